package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side binder that registers itself for the given descriptor and
 * routes incoming transactions to a subclass.
 */
public class BinderStub extends Binder implements IInterface
{
	public final int kind;

	public BinderStub(String descriptor, int kind)
	{
		super();
		this.kind = kind;
		// Registers this object for the descriptor, so a queryLocalInterface call with the same
		// descriptor returns it.
		attachInterface(this, descriptor);
	}

	@Override
	public final IBinder asBinder()
	{
		return switch (kind)
		{
			case 0 -> this;
			default -> this;
		};
	}

	/**
	 * Route an inbound transaction. User codes have their interface token
	 * checked first; other codes go to super and reach the subclass only
	 * when super does not handle them.
	 */
	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	throws RemoteException
	{
		// Both branches treat codes above LAST_CALL_TRANSACTION the same way; only the dispatch
		// method they end in differs.
		return switch (kind)
		{
			// System codes get no token check, and the subclass is reached only when super returns
			// false.
			case 0 -> code > LAST_CALL_TRANSACTION
					? super.onTransact(code, data, reply, flags) || dispatchRequest(code, data, reply)
					: dispatchRequest(enforceDescriptor(data, code), data, reply);
			default -> code > LAST_CALL_TRANSACTION
					? super.onTransact(code, data, reply, flags) || dispatchReply(data, code)
					: dispatchReply(data, enforceDescriptor(data, code));
		};
	}

	/** Subclass routes by code and reads args / writes reply, returning true on match. */
	public boolean dispatchRequest(int code, Parcel data, Parcel reply)
	{
		throw null;
	}

	/** Subclass routes by code and reads args, returning true on match. */
	public boolean dispatchReply(Parcel data, int code)
	{
		throw null;
	}

	/**
	 * Throws SecurityException when the parcel's token does not match this binder's descriptor;
	 * returns code unchanged so the check can sit inline.
	 */
	private int enforceDescriptor(Parcel data, int code)
	{
		data.enforceInterface(getInterfaceDescriptor());
		return code;
	}
}

package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Client-side binder proxy: prepares request parcels carrying the interface
 * token and runs transactions against the remote binder.
 */
public class RemoteProxy implements IInterface
{
	public  final int      kind;
	public  final IBinder  binder;
	public  final String   descriptor;

	public RemoteProxy(IBinder binder, String descriptor, int kind)
	{
		this.kind       = kind;
		this.binder     = binder;
		this.descriptor = descriptor;
	}

	@Override
	public final IBinder asBinder()
	{
		return switch (kind)
		{
			case 0 -> binder;
			default -> binder;
		};
	}

	/**
	 * Obtain a fresh Parcel pre-loaded with the interface token. Callers
	 * append their payload, then call {@link #transact}.
	 */
	public Parcel newRequestParcel()
	{
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		return data;
	}

	/**
	 * Perform a transaction and recycle both parcels afterwards. Any
	 * exception, including a RemoteException, is passed on to the caller.
	 */
	public void transact(Parcel data, int code)
	{
		try
		{
			Parcel reply = Parcel.obtain();
			try
			{
				binder.transact(code, data, reply, 0);
				// Reads any exception the remote side wrote into the reply and rethrows it here,
				// before the reply is recycled.
				reply.readException();
			}
			finally { data.recycle(); reply.recycle(); }
		}
		catch (Throwable thrown)
		{
			// Checked exceptions such as RemoteException reach the caller unwrapped even though
			// none is declared.
			throw rethrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}

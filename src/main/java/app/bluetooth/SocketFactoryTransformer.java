/*
 * Mode 0 maps a BluetoothDevice to a secure RFCOMM socket for the UUID held in target. Other modes
 * take a connection result for a ConnectionSession: on true they notify its listener, on false
 * they close the session. Failures in either mode are rethrown unchecked.
 */
package app.bluetooth;

import session.ConnectionListener;
import session.ConnectionSession;
import core.UnitValue;
import functions.ResultTransformer;
import runtime.Preconditions;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.UUID;

public final class SocketFactoryTransformer implements ResultTransformer
{
	public final   int mode;
	public final   Object target;

	public SocketFactoryTransformer(int mode, Object target)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override public final Object transform(Object each)
	{
		try
		{
			switch(mode)
			{
				case 0 -> {
					UUID uuid = (UUID) target;
					BluetoothDevice device = (BluetoothDevice) each;
					Preconditions.checkNotNullParameter(device, "d");
					BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
					Preconditions.checkNotNullExpressionValue(socket, "createRfcommSocketToServiceRecord(...)");
					return socket;
				}
				default -> {
					ConnectionSession session = (ConnectionSession) target;
					// A null input fails the unboxing, and the resulting NullPointerException is
					// rethrown.
					boolean connected = (Boolean) each;
					if (connected)
					{
						ConnectionListener listener = session.listener;
						// With no listener set, a successful connection causes no call at all.
						if (listener != null) listener.onConnected();
					}
					else
					{
						session.close();
					}
					return UnitValue.INSTANCE;
				}
			}
		}
		catch (Throwable thrown)
		{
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

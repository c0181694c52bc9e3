/*
 * Maps a BluetoothDevice to an insecure RFCOMM socket for the stored UUID.
 */
package app.bluetooth;

import functions.ResultTransformer;
import runtime.Preconditions;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.UUID;

public final class InsecureSocketTransformer implements ResultTransformer
{
	public final UUID uuid;

   public InsecureSocketTransformer(UUID uuid)
   {
	   this.uuid = uuid;
   }

	@Override public final Object transform(Object target)
	{
		try
		{
			BluetoothDevice device = (BluetoothDevice) target;
			Preconditions.checkNotNullParameter(device, "d");
			BluetoothSocket socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
			Preconditions.checkNotNullExpressionValue(socket, "createInsecureRfcommSocketToServiceRecord(...)");
			return socket;
		}
		catch (Throwable thrown)
		{
			// Any throwable, including a checked IOException, propagates unchanged and undeclared;
			// the throw here only satisfies the compiler, since rethrow never returns.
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

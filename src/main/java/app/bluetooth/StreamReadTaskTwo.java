/*
 * Mode 0 reads whatever bytes a named SerialConnection has within its read timeout and reports
 * them on the UI thread. Unlike StreamReadTask, it returns the first chunk without looking for a
 * terminator and does not touch readBuffer. Other modes reuse the fields as a LicenseManager, a
 * product id and a request string, and return the login result directly.
 */
package app.bluetooth;

import messaging.ResultCallback;
import app.licensing.LicenseManager;
import core.UnitValue;
import functions.ResultSupplier;

import android.app.Activity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class StreamReadTaskTwo implements ResultSupplier
{
   public final int mode;
	public final Object source;
	public final String key;
	public final Object callback;

	public StreamReadTaskTwo(Object source, String key, Object callback, int mode)
	{
		this.mode = mode;
		this.source  = source;
		this.key = key;
		this.callback = callback;
	}

	@Override public final Object get()
	{
		switch(mode)
		{
			case 0  -> {
				ConnectionManager service = (ConnectionManager) source;
				final String            slot   = key;
				ResultCallback              callback = (ResultCallback) this.callback;

				try
				{
					// Same 200 ms fallback as StreamReadTask; a missing slot here reports
					// success(null) through CompletionRunnable mode 1.
					int timeout = 200;
					InputStream input = null;
					synchronized(service.connectionsLock)
					{
						final SerialConnection connection = service.connections.get(slot);
						if (connection != null)
							timeout = connection.readTimeoutMs;
						if (connection != null)
							input = connection.input;
					}

					if (input == null)
					{
						final Activity activity = service.activity;
						if (activity != null)
							activity.runOnUiThread(
									new CompletionRunnable(1, callback));
						return UnitValue.INSTANCE;
					}

					final byte[] buffer = new byte[1024];
					final long startTime = System.currentTimeMillis();

					while (System.currentTimeMillis() - startTime < timeout)
					{
						final int available = input.available();
						if (available > 0)
						{
							// Only what is already available is read, capped at 1024 bytes, so a
							// message that arrives in pieces needs repeated calls.
							final int bytesRead = input.read(buffer, 0, Math.min(available, 1024));
							final String chunk = new String(buffer, 0, bytesRead, StandardCharsets.UTF_8);
							final Activity activity = service.activity;
							if (activity != null)
								activity.runOnUiThread(
										new PostResultRunnable(callback, 0, chunk));
							return UnitValue.INSTANCE;
						}
						Thread.sleep(10);
					}
					final Activity activity = service.activity;
					// If nothing arrives before the deadline, the callback gets success(null).
					if (activity != null) activity.runOnUiThread(new CallbackRunnable(callback, 0));
				}
				catch (Exception x)
				{
					final Activity activity = service.activity;
					// Any exception, including an interrupted sleep, becomes a READ_ERROR carrying
					// its message.
					if (activity != null) activity.runOnUiThread(new ErrorRunnable(callback, 0, x));
				}
				return UnitValue.INSTANCE;
			}
			default -> {
				LicenseManager target = (LicenseManager) source;
				String productId = key;
				String request = (String) callback;
				// This mode returns login's value, while mode 0 always returns UnitValue.INSTANCE.
				return target.login(productId, request);
			}
		}
	}
}

/*
 * Writes text to, or reads one terminated line from, a named SerialConnection held by a
 * ConnectionManager, and reports the outcome on the UI thread. The connection is looked up under
 * connectionsLock at each access rather than held across the task. The line reader keeps
 * unconsumed text in the connection's readBuffer, so a later call continues where an earlier one
 * stopped.
 */
package app.bluetooth;

import messaging.ResultCallback;
import core.UnitValue;
import functions.ResultSupplier;
import runtime.Preconditions;
import runtime.StringRef;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Mode 0 writes the text held in {@link #localKey} to the slot named by
 * {@link #terminator}. Mode 1 reads from the slot named by {@link #localKey}
 * until {@link #terminator} is seen.
 */
public final class StreamReadTask implements ResultSupplier
{
	public final        int        mode;
	public final ConnectionManager service;
	public final        String     localKey;
	public final        ResultCallback callback;
	public final        String     terminator;

	/**
	 * Builds the line reader (mode 1): localKey is the slot key and terminator is the line ending
	 * to search for.
	 */
	public StreamReadTask(ConnectionManager service, String localKey, ResultCallback callback, String terminator)
	{
		this.mode       = 1;
		this.service    = service;
		this.localKey   = localKey;
		this.callback   = callback;
		this.terminator = terminator;
	}

	/**
	 * Builds the writer (mode 0): the fields are reused, so localKey holds the text to send and
	 * terminator holds the slot key.
	 */
	public StreamReadTask(ConnectionManager service, String data, String slot, ResultCallback callback)
	{
		this.mode       = 0;
		this.service    = service;
		this.localKey   = data;
		this.terminator = slot;
		this.callback   = callback;
	}

	@Override
	public final Object get()
	{
		switch(mode)
		{
			case 0 ->
			{
				final String data = localKey;
				final String slot = terminator;
				try
				{
					OutputStream output = null;
					synchronized(service.connectionsLock)
					{
						final SerialConnection state = service.connections.get(slot);
						if (state != null) output = state.output;
					}

					// A missing slot reports NOT_CONNECTED through DispatchRunnable mode 0 rather
					// than throwing.
					if (output == null)
					{
						final Activity activity = service.activity;
						if (activity != null)
							activity.runOnUiThread(new DispatchRunnable(callback, 0, slot));
						return UnitValue.INSTANCE;
					}

					final byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
					Preconditions.checkNotNullExpressionValue(bytes, "getBytes(...)");
					// Text is sent as UTF-8 with no terminator added; on success the callback gets
					// true through QueueDrainRunnable mode 0.
					output.write(bytes);
					final Activity activity = service.activity;
					if (activity != null)
						activity.runOnUiThread(new QueueDrainRunnable(0, callback));
				}
				catch (IOException x)
				{
					final Activity activity = service.activity;
					if (activity != null) activity.runOnUiThread(new CallbackTask(callback, 0, x));
				}
				return UnitValue.INSTANCE;
			}
			default ->
			{
				try
				{
					InputStream input = null;
					// 200 ms is the deadline when the slot is absent; a found connection supplies
					// its own readTimeoutMs.
					int timeout = 200;
					synchronized(service.connectionsLock)
					{
						final SerialConnection connection = service.connections.get(localKey);
						if (connection != null) timeout = connection.readTimeoutMs;
						if (connection != null) input = connection.input;
					}

					// A missing slot is reported as success(null), the same result a timeout
					// gives.
					if (input == null)
					{
						final Activity activity = service.activity;
						if (activity != null)
							activity.runOnUiThread(new SuccessRunnable(callback));
						return UnitValue.INSTANCE;
					}

					final byte[] buffer = new byte[256];
					final long startTime = System.currentTimeMillis();
					// The first pass searches the buffer even with no new bytes, since one chunk
					// may have brought several lines.
					boolean firstPass = true;

					// Polls every 10 ms until the deadline; bytes are read only when available()
					// reports them, so read does not wait for more data.
					while (System.currentTimeMillis() - startTime < timeout)
					{
						final int available = input.available();
						if (available > 0 || firstPass)
						{
							firstPass = false;
							// At most 256 bytes are read per pass; on a first pass with nothing
							// available, an empty chunk is appended, so only already-buffered text
							// is searched.
							final int bytesRead = available > 0 ? input.read(buffer, 0, Math.min(available, 256)) : 0;
							final String chunk = new String(buffer, 0, bytesRead, StandardCharsets.UTF_8);
							final StringRef result = new StringRef<>();

							synchronized(service.connectionsLock)
							{
								final SerialConnection state = service.connections.get(localKey);
								if (state != null)
								{
									state.readBuffer.append(chunk);
									final int index = state.readBuffer.indexOf(terminator);
									// Example: buffer "OK\r\nNEXT" with terminator "\r\n" gives
									// index 2, returns "OK" and deletes 4 characters, leaving
									// "NEXT" for the next call.
									if (index != -1)
									{
										result.value = state.readBuffer.substring(0, index);
										state.readBuffer.delete(0, index + terminator.length());
									}
								}
							}

							if (result.value != null)
							{
								final Activity activity = service.activity;
								if (activity != null)
									activity.runOnUiThread(new ValueRunnable(callback, result, 0));
								return UnitValue.INSTANCE;
							}
						}
						Thread.sleep(10);
					}
					// No terminator before the deadline gives success(null) through ActionRunnable
					// mode 0; the partial line stays in readBuffer.
					final Activity activity = service.activity;
					if (activity != null)
						activity.runOnUiThread(new ActionRunnable(0, callback));
				}
				catch (SocketTimeoutException x)
				{
					final Activity activity = service.activity;
					// A socket timeout is also reported as success(null).
					if (activity != null) activity.runOnUiThread(new CompletionRunnable(0, callback));
				}
				catch (IOException x)
				{
					final Activity activity = service.activity;
					if (activity != null) activity.runOnUiThread(new PostResultRunnable(callback, 1, x));
				}
				catch (Exception x)
				{
					final Activity activity = service.activity;
					// Other failures, such as an interrupted sleep, become READLINE_ERROR, the
					// same code an IOException gives.
					if (activity != null) activity.runOnUiThread(new TypefaceRunnable(callback, 0, x));
				}
				return UnitValue.INSTANCE;
			}
		}
	}
}

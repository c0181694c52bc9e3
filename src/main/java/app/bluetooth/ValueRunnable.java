/*
 * Mode 0 completes the callback with the string inside a StringRef, which may be null; other modes
 * send an INTERNAL error with the exception's message.
 */
package app.bluetooth;

import messaging.ResultCallback;
import runtime.StringRef;

import java.io.Serializable;

public final class ValueRunnable implements Runnable
{
	public final int mode;
	public final ResultCallback callback;
	public final Serializable value;

	public ValueRunnable(ResultCallback callback, Serializable value, int mode)
	{
		this.mode = mode;
		this.callback = callback;
		this.value  = value;
	}

	@Override public final void run()
	{
		switch(mode)
		{
			case 0 ->
			{
				Object result = ((StringRef) value).value;
				callback.success(result);
			}
			default -> {
				String message  = ((Exception) value).getMessage();
				callback.error("INTERNAL", message, null);
			}
		}
	}
}

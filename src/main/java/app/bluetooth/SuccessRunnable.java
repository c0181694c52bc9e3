/*
 * UI-thread runnable that completes its callback with success(null); StreamReadTask uses it when
 * the slot is missing.
 */
package app.bluetooth;

import messaging.ResultCallback;

public final class SuccessRunnable implements Runnable
{
	public final ResultCallback callback;

	public SuccessRunnable(ResultCallback callback)
	{
		this.callback = callback;
	}

	@Override public final void run()
	{
		callback.success(null);
	}
}

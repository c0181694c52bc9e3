package app.bluetooth;

import messaging.ResultCallback;

/**
 * Mode 0 sends success(null), mode 1 sends success(true), and any other value calls notImplemented().
 */
public final class CallbackRunnable implements Runnable
{
   public final int mode;
	public final ResultCallback callback;

	public CallbackRunnable(ResultCallback callback, int mode)
	{
		this.mode = mode;
		this.callback = callback;
	}

	@Override public final void run()
	{
		switch(mode)
		{
			case 0 -> callback.success(null);
			case 1 -> callback.success(true);
			default -> callback.notImplemented();
		}
	}
}

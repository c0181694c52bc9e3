/*
 * Mode selects what is delivered: READ_ERROR or CONNECTION_FAILED errors carrying the exception's
 * message, a success carrying the stored object, or, in any other mode, an AuthTask run with the
 * LicenseManager's workerFlag set.
 */
package app.bluetooth;

import messaging.ResultCallback;
import app.licensing.LicenseManager;
import channel.AuthTask;

public final class ErrorRunnable implements Runnable
{
	public final int mode;
	public final Object target;
	public final Object error;

	public ErrorRunnable(Object target, int mode, Object error)
	{
		this.mode = mode;
		this.target  = target;
		this.error = error;
	}

	@Override public final void run()
	{
		switch(mode)
		{
			case 0 -> ((ResultCallback) target).error("READ_ERROR", ((Exception) error).getMessage(), null);
			case 1 -> ((ResultCallback) target).error("CONNECTION_FAILED", ((Exception) error).getMessage(), null);
			case 2 -> ((ResultCallback) target).success(error);
			default -> {
					LicenseManager manager = (LicenseManager) target;
					AuthTask task = (AuthTask) error;
					ThreadLocal flag = manager.workerFlag;
					Boolean wasGuarded = (Boolean) flag.get();
					flag.set(true);
					try
					{
						task.get();
					}
					finally
					{
						// The earlier flag value, possibly null, is restored even when the task
						// throws, so nested calls keep the outer state.
						flag.set(wasGuarded);
					}
				}
		}
	}
}

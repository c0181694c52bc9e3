/*
 * Mode 0 completes a ResultCallback target with success(null); any other mode passes the target to
 * ItemFinalizer.finalizeItem instead.
 */
package app.bluetooth;

import messaging.ResultCallback;
import host.ItemFinalizer;

public final class ActionRunnable implements Runnable
{
   public final int mode;
	public final Object target;

   public ActionRunnable(int mode, Object target)
   {
	   this.mode = mode;
	   this.target  = target;
   }

	@Override public final void run()
	{
		switch(mode)
		{
			case 0 -> ((ResultCallback) target).success(null);
			default -> ItemFinalizer.finalizeItem((ItemFinalizer) target);
		}
	}
}

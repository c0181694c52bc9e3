/*
 * Modes 0 and 1 both complete a ResultCallback with success(null); other modes run a HostState's
 * pending task once, if one is set.
 */
package app.bluetooth;

import messaging.ResultCallback;
import runtime.Preconditions;
import host.OwnerHost.HostState;

public final class CompletionRunnable implements Runnable
{
   public final int mode;
	public final Object target;

   public CompletionRunnable(int mode, Object target)
   {
	   this.mode = mode;
	   this.target = target;
   }

	@Override public final void run()
	{
		switch(mode)
		{
			case 0 -> ((ResultCallback) target).success(null);
			case 1 -> ((ResultCallback) target).success(null);
			default -> {
				HostState container = (HostState) target;
				Preconditions.checkNotNullParameter(container, "this$0");
				Runnable task = container.pending;
				if (task != null)
				{
					task.run();
					// The field is cleared only after the task returns, so a task that throws
					// stays pending.
					container.pending = null;
				}
			}
		}
	}
}

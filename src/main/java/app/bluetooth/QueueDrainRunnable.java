/*
 * Mode 0 sends success(true), mode 1 calls h(false) on its target, and other modes drain a
 * SerialExecutor one task at a time.
 */
package app.bluetooth;

import messaging.ResultCallback;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import concurrent.TaskQueues.SerialExecutor;

public final class QueueDrainRunnable implements Runnable
{
	public final int mode;
	public final Object target;

   public QueueDrainRunnable(int mode, Object target)
   {
	   this.mode = mode;
	   this.target = target;
   }

	@Override public final void run()
	{
		switch(mode)
		{
			case 0 -> ((ResultCallback) target).success(true);
			case 1 -> ((io.flutter.plugin.platform.q_2) target).h(false);
			default -> {
				SerialExecutor serialExecutor = (SerialExecutor) target;
				final Executor delegate = serialExecutor.delegate;
				ConcurrentLinkedQueue<Runnable> queue = serialExecutor.tasks;
				AtomicBoolean isRunning = serialExecutor.running;
				// Only the caller that flips running from false to true drains; a concurrent drain
				// sees true and returns, leaving rescheduling to the active one.
				if (isRunning.compareAndSet(false, true))
				{
					try
					{
						final Runnable      current = queue.poll();
						if (current != null)
							current.run();
					}
					finally
					{
						isRunning.set(false);
						// Each pass runs at most one task, then hands the next pass to the
						// delegate; with tasks A and B queued, A runs here and a new drain runs B.
						if (!queue.isEmpty())
							delegate.execute(new QueueDrainRunnable(2, serialExecutor));
					}
				}
			}
		}
	}
}

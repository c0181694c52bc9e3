/*
 * On the UI thread, mode 0 delivers a read string as success, mode 1 reports READLINE_ERROR with
 * the IOException's message, and other modes apply a fragment operation's effect to its view.
 */
package app.bluetooth;

import messaging.ResultCallback;
import fragment.FragmentTransitions;
import fragment.FragmentTransitions.Operation;
import fragment.FragmentTransitions.OperationChange;
import runtime.Preconditions;

import android.view.View;

import java.io.IOException;

public final class PostResultRunnable implements Runnable
{
	public final int mode;
	public final Object target;
	public final Object payload;

   public PostResultRunnable(Object target, int mode, Object payload)
   {
	   this.mode  = mode;
	   this.target  = target;
	   this.payload = payload;
   }

	@Override public final void run()
	{
		switch(mode)
		{
			case 0 ->
			{
				final ResultCallback callback  = (ResultCallback) target;
				final           String    message   = (String) payload;
				callback.success(message);
			}
			case 1 -> ((ResultCallback) target).error("READLINE_ERROR", ((IOException) payload).getMessage(), null);
			default ->
			{
				FragmentTransitions container = (FragmentTransitions) target;
				final Operation   operation = (Operation) payload;
				// The effect applies only while the operation is still pending; TypefaceRunnable
				// mode 1 removes it from pending, after which this branch does nothing.
				if (container.pending.contains(operation))
				{
					OperationChange.Effect effect = operation.effect;
					final View             view = operation.fragment.mView;
					Preconditions.checkNotNullExpressionValue(view, "operation.fragment.mView");
					effect.apply(view, container.container);
				}
			}
		}
	}
}

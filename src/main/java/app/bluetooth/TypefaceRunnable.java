/*
 * Mode 0 reports READLINE_ERROR with the exception's message, mode 1 removes a fragment operation
 * from the container's pending and changes collections, and other modes hand a loaded Typeface to
 * its callback.
 */
package app.bluetooth;

import messaging.ResultCallback;
import fragment.FragmentTransitions;
import fragment.FragmentTransitions.Operation;
import font.FontLoader.TypefaceCallback;

import android.graphics.Typeface;

public final class TypefaceRunnable implements Runnable
{
   public final int mode;
	public final Object target;
	public final Object argument;

	public TypefaceRunnable(Object target, int mode, Object argument)
	{
		this.mode = mode;
		this.target   = target;
		this.argument = argument;
	}

	@Override public final void run()
	{
		switch(mode)
		{
			case 0 -> ((ResultCallback) target).error("READLINE_ERROR", ((Exception) argument).getMessage(), null);
			case 1 -> {
				FragmentTransitions container = (FragmentTransitions) target;
				final Operation operation = (Operation) argument;
				// Removing the operation from pending makes a later PostResultRunnable effect for
				// it do nothing.
				container.pending.remove(operation);
				container.changes.remove(operation);
			}
			default -> ((TypefaceCallback) target).onLoaded((Typeface) argument);
		}
	}
}

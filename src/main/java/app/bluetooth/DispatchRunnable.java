/*
 * Runs on the UI thread and does one of three things, chosen by mode: send a NOT_CONNECTED error
 * naming a slot, map a license failure to an error with its HTTP status, or post an ItemAction to
 * an OwnerHost's dispatcher.
 */
package app.bluetooth;

import messaging.ResultCallback;
import basetypes.Pair;
import collections.Maps;
import app.licensing.LicenseException;
import host.ItemAction;
import host.OwnerHost;
import host.Payload;

public final class DispatchRunnable implements Runnable
{
	public final int mode;
	public final Object target;
	public final Object argument;

   public DispatchRunnable(Object target, int mode, Object argument)
   {
	   this.mode = mode;
	   this.target  = target;
	   this.argument = argument;
   }

	@Override public final void run()
	{
		switch(mode)
		{
			// Example: slot "printer" yields the message "No socket for slot printer".
			case 0 -> ((ResultCallback) target).error("NOT_CONNECTED", "No socket for slot ".concat((String) argument), null);
			case 1 ->
			{
				ResultCallback callback = (ResultCallback) target;
				LicenseException x = (LicenseException) argument;
				String errorCode = x.errorCode;
				String detail = x.serverMessage;
				// Fall back to the error code when no message is set.
				String message = detail == null ? errorCode : detail;
				Integer httpStatus = x.httpStatus;
				// The details map has one entry, httpCode, whose value is null when httpStatus is
				// unset.
				callback.error(errorCode, message, Maps.mapOf(new Pair<>("httpCode", httpStatus)));
			}
			default -> {
				OwnerHost host = (OwnerHost) target;
				Payload     payload = (Payload) argument;
				host.dispatcher.post(new ItemAction(payload, host));
			}
		}
	}
}

/*
 * Handler subclass bound to a caller-supplied looper, optionally with a message callback.
 */
package app.ipc;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler
{
	public MainHandler(Looper looper)
	{
		super(looper);
		Looper.getMainLooper();
	}

	public MainHandler(Looper looper, Handler.Callback callback)
	{
		super(looper, callback);
	}
}

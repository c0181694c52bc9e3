package app.view;

import fragment.HostActivity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import bridge.ViewBridge;

/**
 * This is a helper class to read and set the content sensitivity of the view
 * with the given ID, registered with a {@link ViewBridge}.
 *
 * <p>Note: content sensitivity is supported on Android 15 and newer. On older
 * devices the view is reported as not sensitive and setting it is rejected.
 */
public final class ContentSensitivityController
{
	public HostActivity         host;
	public final int            viewId;
	public final ViewBridge     bridge;

	public ContentSensitivityController(int viewId, HostActivity host, ViewBridge bridge) {
		this.host      = host;
		this.viewId    = viewId;
		this.bridge    = bridge;
		// Construction links the bridge back to this controller, replacing any controller it held
		// before.
		bridge.controller = this;
	}

	/**
	 * Returns the correct content sensitivity value
	 */
	@SuppressLint("NewApi")
	public final int getContentSensitivity()
	{
		if (Build.VERSION.SDK_INT >= 35)
		{
			final View flutterView = host.findViewById(viewId);
			// The message has no space before "not found", so it reads for example "FlutterView
			// with ID 5not found".
			if (flutterView == null) throw new IllegalArgumentException("FlutterView with ID " + viewId + "not found");
			return flutterView.getContentSensitivity();
		}
		return View.CONTENT_SENSITIVITY_NOT_SENSITIVE;
	}

	/**
	 * Sets the correct content sensitivity value
	 */
	@SuppressLint("NewApi")
	public final void setContentSensitivity(final int contentSensitivityValue)
	{
		// Must be checked before the lookup so older devices fail with IllegalStateException
		// rather than reaching a missing API.
		if (Build.VERSION.SDK_INT < 35) throw new IllegalStateException("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
		final View flutterView = host.findViewById(viewId);
		if (flutterView == null) throw new IllegalArgumentException("FlutterView with ID " + viewId + "not found");
		// An unchanged value returns early, so no invalidate is triggered.
		if (flutterView.getContentSensitivity() == contentSensitivityValue) return;
		flutterView.setContentSensitivity(contentSensitivityValue);
		// Redraw the view after the change.
		flutterView.invalidate();
	}
}

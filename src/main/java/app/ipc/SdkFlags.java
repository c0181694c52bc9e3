package app.ipc;

import android.os.Build;

/** {@code PendingIntent.FLAG_MUTABLE} on API 31 and newer, otherwise 0. */
public final class SdkFlags
{
	/**
	 * 33554432 is 1 << 25.
	 */
	public static final int sdkFlag = Build.VERSION.SDK_INT >= 31 ? 33554432 : 0;
}

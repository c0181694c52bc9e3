package app.ipc;

import android.app.PendingIntent;
import android.os.Build;

/** {@code PendingIntent.FLAG_MUTABLE} on API 31 and newer, otherwise 0. */
public final class SdkFlags
{
	public static final int sdkFlag = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
}

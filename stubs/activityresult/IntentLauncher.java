/* Stand-in for AndroidX's activity-result launcher: launch starts the intent for a result under the
 * launcher's request code, and the activity's onActivityResult receives it. */
package activityresult;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {
    public final Activity activity;
    public final int requestCode;

    public IntentLauncher(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void launch(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }
}

/* Stand-in for Flutter's activity, the host of the Dart side: an Activity whose engine keeps the channels
 * that the app sets up, by name, so that the Dart side (the start example, the tests) can reach them. */
package fragment;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class HostActivity extends Activity {
    public final Map<String, Object> channels = new HashMap<>();
}

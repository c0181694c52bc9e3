/* Stand-in for the shared_preferences plug-in: the SharedPreferences it writes and its list encoder. */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import app.support.SupportUtils;

public final class PreferencesPlugin implements PreferencesMessages.PreferencesApi {
    public final SharedPreferences preferences;
    public final SupportUtils listEncoder = new SupportUtils();

    public PreferencesPlugin(Context context) {
        this.preferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }
}

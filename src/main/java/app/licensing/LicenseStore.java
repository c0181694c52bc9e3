package app.licensing;

import android.content.Context;
import android.content.SharedPreferences;

/** What the licensing keeps on the device: the session, the user and the saved credentials. */
public final class LicenseStore {
    public final SharedPreferences prefs;

    public LicenseStore(Context context) {
        // LicenseManager reads "access_token", "user_type" and "selected_edition" straight from
        // these prefs, so a key renamed here must change there too.
        this.prefs = context.getSharedPreferences("licensing", Context.MODE_PRIVATE);
    }

    public final String userId() {
        return prefs.getString("user_id", null);
    }

    public final void saveEdition(String edition) {
        // apply changes memory at once and writes to disk later.
        prefs.edit().putString("selected_edition", edition).apply();
    }

    public final void saveCredentials(String email, String password) {
        prefs.edit().putString("saved_email", email).putString("saved_password", password).apply();
    }

    /** Drops the access token; the user and the saved credentials stay. */
    public final void clearSession() {
        prefs.edit().remove("access_token").apply();
    }
}

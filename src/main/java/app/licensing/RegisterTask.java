/*
 * Registers a new account by posting the credentials, display name, upper-cased edition and device
 * identity to /auth/register. It then stores the returned user id, the type REGISTERED, the
 * edition and the credentials, clears the access token, and logs in. A LICENSE_PENDING
 * LicenseException from that login is absorbed, and the task returns currentState after syncState.
 * Other failures propagate unchanged.
 */
package app.licensing;

import functions.ResultSupplier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

public final class RegisterTask implements ResultSupplier {
   public final String displayName;
   public final String edition;
   public final String email;
   public final LicenseManager manager;
   public final String password;

   public RegisterTask(LicenseManager licenseManager, String email, String password, String displayName, String edition) {
      super();
      this.manager = licenseManager;
      this.email = email;
      this.password = password;
      this.displayName = displayName;
      this.edition = edition;
   }

   @Override
   public final Object get() {
    try {
     LicenseManager m = this.manager;
     String e = this.email;
     String p = this.password;
     String d = this.displayName;
     String ed = this.edition;
     m.requireInitialized();
     LicenseApi api = m.api();
     Context c = m.context;
        String selectedEdition = ed.toUpperCase(Locale.ROOT);
        String appVersion = m.appVersion;
        JSONObject data = new JSONObject()
                .put("email", e)
                .put("password", p)
                .put("displayName", d)
                .put("selectedEdition", selectedEdition)
                .put("deviceFingerprint", DeviceIdentity.deviceFingerprint(c))
                .put("installationId", DeviceIdentity.installationId(c))
                .put("deviceInfo", LicenseApi.buildDeviceInfo(c, appVersion));
        JSONObject reg = api.post("/auth/register", data);
        LicenseStore s = m.store;
        // With a null default, optString yields null when the response has no userId, and that
        // null is what gets stored as user_id.
        String userId = reg.optString("userId", null);
        SharedPreferences.Editor editor = s.prefs.edit();
        editor.putString("user_id", userId);
        editor.apply();
        SharedPreferences.Editor typeEditor = m.store.prefs.edit();
        typeEditor.putString("user_type", "REGISTERED");
        typeEditor.apply();
        LicenseStore s2 = m.store;
        String selectedEdition2 = ed.toUpperCase(Locale.ROOT);
        // The server's selectedEdition takes precedence; the locally upper-cased value is only the
        // fallback. For example, a request for "basic" with a response lacking the key stores
        // "BASIC".
        selectedEdition2 = reg.optString("selectedEdition", selectedEdition2);
        s2.saveEdition(selectedEdition2);
        SharedPreferences.Editor tokEditor = m.store.prefs.edit();
        // Putting null into SharedPreferences removes the key, so no token from an earlier session
        // survives into the login below.
        tokEditor.putString("access_token", null);
        tokEditor.apply();
        // Credentials are saved before login, so LicenseTask mode 0 can log in with them later
        // even if this login fails.
        m.store.saveCredentials(e, p);
        try {
           // Keeps the catch below legal when login() declares no checked exceptions.
           if (false) {
              throw (LicenseException) null;
           }
           return m.login(e, p);
        } catch (LicenseException e2) {
           // Only a pending license counts as a completed registration; any other code, such as
           // USER_BLOCKED, is rethrown to the caller.
           if (!Objects.equals(e2.errorCode, "LICENSE_PENDING")) {
              throw e2;
           }
           m.syncState();
           return m.currentState();
        }
    } catch (Throwable t) {
       throw sneakyThrow(t);
    }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

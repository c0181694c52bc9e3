/*
 * Mode 0 fails with a 400 NO_SAVED_CREDENTIALS LicenseException when either the saved email or the
 * saved password is missing. Any other mode refreshes only when a user id and a non-blank access
 * token are stored. It applies the response under the stored user type, then calls syncState and
 * returns currentState.
 */
package app.licensing;

import functions.ResultSupplier;
import text.Strings;

import org.json.JSONObject;

/** Mode 0 logs in with the saved credentials; any other mode refreshes the license. */
public final class LicenseTask implements ResultSupplier {
   public final LicenseManager manager;
   public final int mode;

   public LicenseTask(LicenseManager licenseManager, int mode) {
      super();
      this.mode = mode;
      this.manager = licenseManager;
   }

   @Override
   public final Object get() {
    try {
     switch (this.mode) {
       case 0: {
         LicenseManager m = this.manager;
         LicenseStore s = m.store;
         String email = s.prefs.getString("saved_email", null);
         if (email == null) {
            throw new LicenseException(400, "NO_SAVED_CREDENTIALS", "Chưa lưu tài khoản trên thiết bị");
         }
         String password = s.prefs.getString("saved_password", null);
         if (password == null) {
            throw new LicenseException(400, "NO_SAVED_CREDENTIALS", "Chưa lưu tài khoản trên thiết bị");
         }
         return m.login(email, password);
       }
       default: {
         LicenseManager m = this.manager;
         LicenseStore s = m.store;
         String userId = s.userId();
         if (userId != null) {
            String token = s.prefs.getString("access_token", null);
            if (token != null && !Strings.isBlank(token)) {
               m.requireInitialized();
               try {
                  JSONObject res = m.api().refreshLicense(m.context, userId, m.appVersion);
                  String type = m.store.prefs.getString("user_type", null);
                  // An account stored without a user type is treated as REGISTERED.
                  if (type == null) {
                     type = "REGISTERED";
                  }
                  m.applyResponse(type, res);
                  m.syncState();
                  return m.currentState();
               } catch (LicenseException e) {
                  // USER_BLOCKED falls through: it marks the user blocked and then clears the
                  // session, just as the three license codes below do. ACCOUNT_BLOCKED does the
                  // same explicitly, and LICENSE_REVOKED only clears the session. Any other code
                  // is swallowed, and execution continues to the final sync.
                  switch (e.errorCode) {
                     case "USER_BLOCKED": m.userStatus = "BLOCKED";
                        // falls through
                     case "LICENSE_SUSPENDED": 
                     case "LICENSE_EXPIRED": 
                     case "NO_ACTIVE_LICENSE": m.store.clearSession();
                        break;
                     case "ACCOUNT_BLOCKED": 
                        m.userStatus = "BLOCKED";
                        m.store.clearSession();
                        break;
                     case "LICENSE_REVOKED":
                        m.store.clearSession();
                        break;
                     default:
                  }
               }
            }
         }
         // Reached when there is no user, no token, or after a caught LicenseException, so a
         // refresh LicenseException never reaches the caller. IOException and JSONException still
         // propagate through sneakyThrow.
         m.syncState();
         return m.currentState();
       }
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

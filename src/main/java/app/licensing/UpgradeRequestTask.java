/*
 * Posts an edition upgrade request for the stored user, with its device fingerprint and a note,
 * and returns a map of ok=true and the server's requestId. A missing user id fails with a 400
 * NO_USER LicenseException before any request is built.
 */
package app.licensing;

import functions.ResultSupplier;

import basetypes.Pair;
import collections.Maps;

import android.content.Context;

import org.json.JSONObject;

public final class UpgradeRequestTask implements ResultSupplier {
   public final LicenseManager manager;
   public final String note;

   public UpgradeRequestTask(LicenseManager licenseManager, String note) {
      super();
      this.manager = licenseManager;
      this.note = note;
   }

   @Override
   public final Object get() {
    try {
     LicenseManager m = this.manager;
     String userId = m.store.userId();
     if (userId == null) {
        throw new LicenseException(400, "NO_USER", null);
     }
     LicenseApi api = m.api();
     Context c = m.context;
     String n = this.note;
     // The note key is always sent here, as "" when null, and a blank note is sent unchanged,
     // unlike the renewal request, which omits blank notes.
     if (n == null) {
        n = "";
     }
     JSONObject data = new JSONObject()
             .put("userId", userId)
             .put("deviceFingerprint", DeviceIdentity.deviceFingerprint(c))
             .put("note", n);
     JSONObject res = api.post("/license/edition/upgrade-request", data);
     Pair[] arr = new Pair[2];
     arr[0] = new Pair("ok", true);
     // requestId maps to null when the response does not contain it.
     arr[1] = new Pair("requestId", res.optString("requestId", null));
     return Maps.mapOf(arr);
    } catch (Throwable t) {
       throw sneakyThrow(t);
    }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

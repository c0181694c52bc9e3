/*
 * Sends a renewal request for the stored user and returns a map of ok=true, the server's requestId
 * and the requestedDurationMonths value from the response. When no user id is stored, it fails
 * with a 400 NO_USER LicenseException before building any request.
 */
package app.licensing;

import functions.ResultSupplier;
import text.Strings;

import basetypes.Pair;
import collections.Maps;

import android.content.Context;

import org.json.JSONObject;

public final class RenewRequestTask implements ResultSupplier {
   public final LicenseManager manager;
   public final String note;
   public final Integer requestedDurationMonths;

   public RenewRequestTask(LicenseManager licenseManager, String note, Integer requestedDurationMonths) {
      super();
      this.manager = licenseManager;
      this.note = note;
      this.requestedDurationMonths = requestedDurationMonths;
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
     JSONObject data = new JSONObject()
             .put("userId", userId)
             .put("deviceFingerprint", DeviceIdentity.deviceFingerprint(c));
     // A null or blank note is left out of the body entirely.
     if (note != null && !Strings.isBlank(note)) {
        data.put("note", note);
     }
     Integer months = this.requestedDurationMonths;
     // Only a positive month count is sent; null, zero or a negative value leaves the key out. For
     // example, 3 sends 3, and -1 sends nothing.
     if (months != null && months.intValue() > 0) {
        data.put("requestedDurationMonths", months.intValue());
     }
     JSONObject res = api.post("/license/renew-request", data);
     Pair[] arr = new Pair[3];
     arr[0] = new Pair("ok", true);
     arr[1] = new Pair("requestId", res.optString("requestId", null));
     Object rdm = null;
     // isNull is true for both an absent key and JSON null, and in either case rdm stays null. A
     // present non-numeric value makes getInt throw JSONException.
     if(!res.isNull("requestedDurationMonths")) {
       rdm = Integer.valueOf(res.getInt("requestedDurationMonths"));
     }
     arr[2] = new Pair("requestedDurationMonths", rdm);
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

package app.licensing;

import K1.u_2;

import android.content.Context;

import org.json.JSONObject;

public final class RenewRequestTask implements W1.a_2 {
   public final LicenseManager manager;
   public final String note;
   public final Integer requestedDurationMonths;

   public RenewRequestTask(LicenseManager licenseManager, String str, Integer num) {
      super();
      this.manager = licenseManager;
      this.note = str;
      this.requestedDurationMonths = num;
   }

   @Override
   public final Object a() {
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
     if (note != null && !e2.l_2.v(note)) {
        data.put("note", note);
     }
     Integer months = this.requestedDurationMonths;
     if (months != null && months.intValue() > 0) {
        data.put("requestedDurationMonths", months.intValue());
     }
     JSONObject res = api.post("/license/renew-request", data);
     J1.d_2[] arr = new J1.d_2[3];
     arr[0] = new J1.d_2("ok", true);
     arr[1] = new J1.d_2("requestId", res.optString("requestId", null));
     Integer absent = null;
     Object rdm = absent;
     boolean nonNull;
     if(!res.isNull("requestedDurationMonths")) {
       rdm = Integer.valueOf(res.getInt("requestedDurationMonths"));
       nonNull = true;
     } else {
       nonNull = false;
     }
     arr[2] = new J1.d_2("requestedDurationMonths", nonNull ? rdm : absent);
     return u_2.v(arr);
    } catch (Throwable t) {
       throw sneakyThrow(t);
    }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

package app.licensing;

import K1.u_2;

import android.content.Context;

import org.json.JSONObject;

public final class UpgradeRequestTask implements W1.a_2 {
   public final LicenseManager manager;
   public final String note;

   public UpgradeRequestTask(LicenseManager licenseManager, String str) {
      super();
      this.manager = licenseManager;
      this.note = str;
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
     String n = this.note;
     if (n == null) {
        n = "";
     }
     JSONObject data = new JSONObject()
             .put("userId", userId)
             .put("deviceFingerprint", DeviceIdentity.deviceFingerprint(c))
             .put("note", n);
     JSONObject res = api.post("/license/edition/upgrade-request", data);
     J1.d_2[] arr = new J1.d_2[2];
     arr[0] = new J1.d_2("ok", true);
     arr[1] = new J1.d_2("requestId", res.optString("requestId", null));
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

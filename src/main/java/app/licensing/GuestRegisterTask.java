/*
 * Registers the device as a guest for a chosen edition. After requireInitialized it posts the
 * device fingerprint, installation id, upper-cased edition and device info to /guest/register. It
 * then passes the response to applyResponse with the type "GUEST" and returns currentState. Any
 * failure, checked or unchecked, is rethrown unchanged through sneakyThrow.
 */
package app.licensing;

import functions.ResultSupplier;

import android.content.Context;

import java.util.Locale;

import org.json.JSONObject;

public final class GuestRegisterTask implements ResultSupplier {
    public final LicenseManager manager;
    public final String edition;

    public GuestRegisterTask(LicenseManager manager, String edition) {
        this.manager = manager;
        this.edition = edition;
    }

    @Override
    public final Object get() {
        try {
            LicenseManager m = manager;
            String edition = this.edition;
            m.requireInitialized();
            LicenseApi api = m.api();
            Context context = m.context;
            // Locale.ROOT makes the upper-casing independent of the device locale, so "pro" always
            // becomes "PRO", even under a locale with special casing rules for "i".
            String selectedEdition = edition.toUpperCase(Locale.ROOT);
            String appVersion = m.appVersion;
            JSONObject data = new JSONObject()
                    .put("deviceFingerprint", DeviceIdentity.deviceFingerprint(context))
                    .put("installationId", DeviceIdentity.installationId(context))
                    .put("selectedEdition", selectedEdition)
                    .put("deviceInfo", LicenseApi.buildDeviceInfo(context, appVersion));
            m.applyResponse("GUEST", api.post("/guest/register", data));
            return m.currentState();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

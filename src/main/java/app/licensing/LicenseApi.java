package app.licensing;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import q2.t_2;
import q2.u_2;
import q2.v_2;
import q2.x_2;

/** HTTP layer of the licensing backend: JSON requests under /api/v1. */
public final class LicenseApi {

    public final String baseUrl;
    public final q2.r_2 http;

    public final q2.q_2 JSON;

    public LicenseApi(String baseUrl) {
        this.baseUrl = baseUrl;
        this.JSON = q2.q_2.a_2.a("application/json; charset=utf-8");
        q2.r_2.a_2 builder = new q2.r_2.a_2();
        // Connect timeout 20 s, read timeout 30 s.
        builder.r = r2.b_2.b(20L);
        builder.s = r2.b_2.b(30L);
        this.http = new q2.r_2(builder);
    }

    public static JSONObject buildDeviceInfo(Context context, String appVersion) throws JSONException {
        return new JSONObject()
                .put("model", Build.MODEL == null ? "" : Build.MODEL)
                .put("manufacturer", Build.MANUFACTURER == null ? "" : Build.MANUFACTURER)
                .put("androidVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE)
                .put("appVersion", appVersion)
                .put("androidId", orUnknown(Settings.Secure.getString(
                        context.getContentResolver(), Settings.Secure.ANDROID_ID)));
    }

    private static String orUnknown(String value) {
        return (value == null || e2.l_2.v(value)) ? "unknown" : value;
    }

    /** POST /api/v1/auth/login. */
    public JSONObject login(Context context, String appVersion, String email, String password) {
        try {
            JSONObject body = new JSONObject()
                    .put("email", email)
                    .put("password", password)
                    .put("deviceFingerprint", DeviceIdentity.deviceFingerprint(context))
                    .put("installationId", DeviceIdentity.installationId(context))
                    .put("deviceInfo", buildDeviceInfo(context, appVersion));
            return post("/auth/login", body);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** POST /api/v1/license/refresh. */
    public JSONObject refreshLicense(Context context, String userId, String appVersion)
            throws IOException, JSONException, LicenseException {
        JSONObject body = new JSONObject()
                .put("userId", userId)
                .put("deviceFingerprint", DeviceIdentity.deviceFingerprint(context))
                .put("deviceInfo", buildDeviceInfo(context, appVersion));
        return post("/license/refresh", body);
    }

    /** GET /api/v1/license/status?userId= */
    public JSONObject fetchLicenseStatus(String userId) throws IOException, JSONException, LicenseException {
        t_2.a_2 builder = new t_2.a_2();
        builder.d(baseUrl + "/api/v1/license/status?userId=" + userId);
        builder.c("GET", null);
        return execute(builder.a());
    }

    public JSONObject post(String path, JSONObject body) throws IOException, JSONException, LicenseException {
        t_2.a_2 builder = new t_2.a_2();
        builder.d(baseUrl + "/api/v1" + path);
        String json = body.toString();
        // Encode with the media type's charset; a type without one gets utf-8 appended.
        Charset charset = StandardCharsets.UTF_8;
        q2.q_2 mediaType = JSON;
        if (mediaType != null) {
            Charset declared = mediaType.a(null);
            if (declared == null) {
                String withCharset = mediaType + "; charset=utf-8";
                mediaType = null;
                try {
                    mediaType = q2.q_2.a_2.a(withCharset);
                } catch (IllegalArgumentException ignored) {
                }
            } else {
                charset = declared;
            }
        }
        byte[] bytes = json.getBytes(charset);
        long size = bytes.length;
        r2.b_2.c(size, 0, bytes.length);
        builder.c("POST", new u_2(mediaType, bytes.length, bytes));
        return execute(builder.a());
    }

    private JSONObject execute(t_2 request) throws IOException, JSONException, LicenseException {
        try (v_2 response = new u2.e_2(http, request).c()) {
            int code = response.g;
            x_2 responseBody = response.j;
            String text = responseBody != null ? responseBody.h() : "{}";
            boolean ok = code >= 200 && code < 300;
            if (!ok) {
                // Error bodies are not always JSON; fall back to an empty object.
                JSONObject errJson;
                try {
                    errJson = new JSONObject(text);
                } catch (Exception parseError) {
                    errJson = new JSONObject();
                }
                String errorCode = errJson.optString("errorCode", "ERROR");
                String message = errJson.optString("message");
                throw new LicenseException(code, errorCode, message);
            }
            return new JSONObject(text);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

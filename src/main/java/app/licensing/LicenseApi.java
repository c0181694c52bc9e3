/*
 * Sends JSON requests to the licensing backend under baseUrl + "/api/v1", using one OkHttp client
 * with a 20 s connect timeout and a 30 s read timeout. login and refreshLicense build request
 * bodies with the device fingerprint and device info. post sends any body as a JSON POST, and
 * fetchLicenseStatus issues a GET. Both go through execute, which returns the parsed body of a 2xx
 * response and turns any other status into a LicenseException carrying the server's errorCode and
 * message. buildDeviceInfo is static, and the task classes reuse it.
 */
package app.licensing;

import text.Strings;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** HTTP layer of the licensing backend: JSON requests under /api/v1. */
public final class LicenseApi {

    public final String baseUrl;
    public final OkHttpClient http;

    /**
     * Set once in the constructor to application/json with a utf-8 charset, so post normally takes
     * the branch where a charset is declared.
     */
    public final MediaType JSON;

    public LicenseApi(String baseUrl) {
        this.baseUrl = baseUrl;
        this.JSON = MediaType.get("application/json; charset=utf-8");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect timeout 20 s, read timeout 30 s.
        builder.connectTimeout(20L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        this.http = builder.build();
    }

    /**
     * Null Build fields become "", and a null or blank ANDROID_ID becomes "unknown", so those keys
     * are always present. appVersion is put as given, and org.json drops the key if it is null.
     */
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
        return (value == null || Strings.isBlank(value)) ? "unknown" : value;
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
            // Checked IOException, JSONException or LicenseException from post reach the caller
            // unwrapped through sneakyThrow, even though login declares no checked exceptions.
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
        Request.Builder builder = new Request.Builder();
        builder.url(baseUrl + "/api/v1/license/status?userId=" + userId);
        builder.method("GET", null);
        return execute(builder.build());
    }

    /**
     * path is appended after "/api/v1", so "/auth/login" becomes baseUrl + "/api/v1/auth/login".
     */
    public JSONObject post(String path, JSONObject body) throws IOException, JSONException, LicenseException {
        Request.Builder builder = new Request.Builder();
        builder.url(baseUrl + "/api/v1" + path);
        String json = body.toString();
        // Encode with the media type's charset; a type without one gets utf-8 appended.
        Charset charset = StandardCharsets.UTF_8;
        MediaType mediaType = JSON;
        if (mediaType != null) {
            // charset(null) returns null when the type declares no charset. With JSON as built in
            // the constructor it returns UTF-8, and that charset is used for encoding.
            Charset declared = mediaType.charset(null);
            if (declared == null) {
                // When no charset is declared, "application/json" becomes "application/json;
                // charset=utf-8". If that string fails to parse, mediaType stays null and the body
                // goes out without a content type, still encoded as UTF-8.
                String withCharset = mediaType + "; charset=utf-8";
                mediaType = null;
                try {
                    mediaType = MediaType.get(withCharset);
                } catch (IllegalArgumentException ignored) {
                }
            } else {
                charset = declared;
            }
        }
        byte[] bytes = json.getBytes(charset);
        builder.method("POST", RequestBody.create(bytes, mediaType));
        return execute(builder.build());
    }

    private JSONObject execute(Request request) throws IOException, JSONException, LicenseException {
        // try-with-resources closes the response, which releases the connection, even when a
        // LicenseException is thrown below.
        try (Response response = http.newCall(request).execute()) {
            int code = response.code();
            ResponseBody responseBody = response.body();
            // A missing body is treated as "{}", so a 2xx response with no body yields an empty
            // JSONObject.
            String text = responseBody != null ? responseBody.string() : "{}";
            boolean ok = code >= 200 && code < 300;
            if (!ok) {
                // Error bodies are not always JSON; fall back to an empty object.
                JSONObject errJson;
                try {
                    errJson = new JSONObject(text);
                } catch (Exception parseError) {
                    errJson = new JSONObject();
                }
                // errorCode defaults to "ERROR" when absent. optString without a default returns
                // "" for a missing message, so the exception message is then "" rather than the
                // error code.
                String errorCode = errJson.optString("errorCode", "ERROR");
                String message = errJson.optString("message");
                throw new LicenseException(code, errorCode, message);
            }
            // A 2xx body that is not a JSON object makes this constructor throw JSONException.
            return new JSONObject(text);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package app.licensing;

import text.Strings;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/** Stable device fingerprint + persistent installation id. */
public final class DeviceIdentity {

    /**
     * SHA-256 of android_id + "|" + package name, as lowercase hex
     * (hashed and deterministic, never a raw identifier on the wire).
     */
    public static String deviceFingerprint(Context context) {
        String base = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing or blank android_id falls back to "unknown", so all such devices share one
        // fingerprint per package.
        if (base == null || Strings.isBlank(base)) {
            base = "unknown";
        }
        String pkg = context.getPackageName();
        // The package name keeps fingerprints from different apps on the same device apart.
        String joined = base + "|" + pkg;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(joined.getBytes(StandardCharsets.UTF_8));
            // Whole digest, lowercase hex, no separator.
            StringBuilder hex = new StringBuilder();
            ByteHexFormatter formatter = new ByteHexFormatter();
            for (byte b : hash) {
                // 32 digest bytes give a 64-character string.
                hex.append(formatter.transform(b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Rethrows the checked NoSuchAlgorithmException unchanged, without wrapping or
            // declaring it.
            throw sneakyThrow(e);
        }
    }

    /** Persistent random installation id, created and stored on first use. */
    public static String installationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pmnav_licensing_ids", Context.MODE_PRIVATE);
        String id = prefs.getString("installation_id", null);
        // Absent only on first use or after app data is cleared; then a new random id replaces it.
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("installation_id", id).apply();
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception escapes undeclared; the
        // return type only lets callers write "throw".
        throw (T) thrown;
    }
}

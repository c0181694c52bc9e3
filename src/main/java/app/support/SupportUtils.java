package app.support;

import runtime.ClassContainer;
import runtime.Preconditions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.google.crypto.tink.shaded.protobuf.ByteString;

import text.Strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import reflection.ClassReference;

import segments.ConnectionManager;
import segments.SegmentMarkers;

import widget.HintProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import app.licensing.JwtClaims;

public class SupportUtils {
    public static Boolean cachedFlag;
    public static Context appContext = null;
    /** URL_SAFE, NO_WRAP and NO_PADDING match JWT base64url segments. */
    private static final int JWT_BASE64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * Orientations 1, 3, 6 and 8 and unknown values return the source unchanged; only the mirrored
     * cases 2, 4, 5 and 7 are redrawn.
     */
    public static Bitmap rotateBitmap(Bitmap source, int orientation) {
        if (source == null) {
            return null;
        }
        switch (orientation) {
            case 1:
            case 3:
            case 6:
            case 8:
                break;
            case 2:
            case 4:
            case 5:
            case 7:
                int width = source.getWidth();
                int height = source.getHeight();
                Matrix matrix = new Matrix();
                float centerX = width / 2.0f;
                float centerY = height / 2.0f;
                // Cases 5 and 7 get only the flip, with no added rotation.
                switch (orientation) {
                    case 2:
                    case 7:
                        matrix.setScale(-1.0f, 1.0f, centerX, centerY);
                        break;
                    case 4:
                    case 5:
                        matrix.setScale(1.0f, -1.0f, centerX, centerY);
                        break;
                    // Unreachable for the cases above, which all pick a scale.
                    default:
                        return source;
                }
                Bitmap createBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
                // createBitmap may hand back the same instance, and recycling it then would ruin
                // the returned bitmap.
                if (createBitmap != source) {
                    source.recycle();
                }
                return createBitmap;
            default:
                Log.e("ImageUtils", "Unknown EXIF orientation: " + orientation);
                break;
        }
        return source;
    }

    /**
     * Equal to size is allowed, since toIndex is exclusive.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex <= size) {
            return;
        }
        throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
    }

    public static void copyBytes(int destinationOffset, int startIndex, int endIndex, byte[] source, byte[] destination) {
        Preconditions.checkNotNullParameter(source, "<this>");
        Preconditions.checkNotNullParameter(destination, "destination");
        // endIndex is exclusive, so copying 2 to 5 moves three elements; ranges out of bounds
        // throw from arraycopy.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static void copyInts(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
        Preconditions.checkNotNullParameter(source, "<this>");
        Preconditions.checkNotNullParameter(destination, "destination");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static void copyObjects(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        Preconditions.checkNotNullParameter(source, "<this>");
        Preconditions.checkNotNullParameter(destination, "destination");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    // Bit 4 of the mask means no start index was given, so copying starts at 0.
    public static void copyObjectsOffset(Object[] source, Object[] destination, int startIndex, int endIndex, int defaultsMask) {
        boolean useDefaultStart;
        if ((defaultsMask & 4) != 0) {
            useDefaultStart = true;
        } else {
            useDefaultStart = false;
        }
        // The destination offset is always 0 here.
        copyObjects(source, destination, 0, useDefaultStart ? 0 : startIndex, endIndex);
    }

    public static void fillNull(Object[] array, int fromIndex, int toIndex) {
        Preconditions.checkNotNullParameter(array, "<this>");
        Arrays.fill(array, fromIndex, toIndex, (Object) null);
    }

    public void jwtVerifier(boolean value) {
        throw null;
    }

    public String serializeList(List list) throws IOException {
        Preconditions.checkNotNullParameter(list, "list");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(list);
        objectOutputStream.flush();
        // Base64.DEFAULT wraps lines with newlines and pads the output.
        String encodeToString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        Preconditions.checkNotNullExpressionValue(encodeToString, "encodeToString(...)");
        return encodeToString;
    }

    public void setFlag(boolean value) {
    }

    public static final Class toObjectClass(ClassReference reference) {
        Preconditions.checkNotNullParameter(reference, "<this>");
        Class cls = ((ClassContainer) reference).getJavaClass();
        if (!cls.isPrimitive()) {
            return cls;
        }
        // Primitive class objects are mapped to their boxed types, so int.class becomes
        // Integer.class; other classes come back as they are.
        switch (cls.getName()) {
            case "double":
                return Double.class;
            case "int":
                return Integer.class;
            case "byte":
                return Byte.class;
            case "char":
                return Character.class;
            case "long":
                return Long.class;
            case "void":
                return Void.class;
            case "boolean":
                return Boolean.class;
            case "float":
                return Float.class;
            case "short":
                return Short.class;
            default:
                break;
        }
        return cls;
    }

    /**
     * Empty, malformed or badly signed tokens give claims marked invalid rather than throwing; key
     * or JSON errors are rethrown unchecked.
     */
    public static JwtClaims verifyLicense(String jwt, String publicKeyPem) {
        try {
            Preconditions.checkNotNullParameter(publicKeyPem, "publicKeyPem");
            List<String> noFeatures = Collections.emptyList();
            if (jwt == null || Strings.isBlank(jwt)) {
                return new JwtClaims(false, false, null, null, null, noFeatures, null, null);
            }
            List parts = Strings.split(jwt, new char[]{'.'});
            if (parts.size() != 3) {
                return new JwtClaims(false, false, null, null, null, noFeatures, null, null);
            }
            // The signature covers the header and payload exactly as sent, joined by a dot, so
            // they must not be decoded first.
            String signingInput = parts.get(0) + "." + parts.get(1);
            byte[] signatureBytes = Base64.decode((String) parts.get(2), JWT_BASE64);
            // The PEM markers and all whitespace are stripped so only the base64 DER body is
            // decoded.
            String keyBody = publicKeyPem.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "");
            Pattern compile = Pattern.compile("\\s");
            Preconditions.checkNotNullExpressionValue(compile, "compile(...)");
            String replaceAll = compile.matcher(keyBody).replaceAll("");
            Preconditions.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
            byte[] keyBytes = Base64.decode(replaceAll, Base64.DEFAULT);
            Preconditions.checkNotNullExpressionValue(keyBytes, "decode(...)");
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            java.security.PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            byte[] bytes = signingInput.getBytes(StandardCharsets.UTF_8);
            Preconditions.checkNotNullExpressionValue(bytes, "getBytes(...)");
            signature.update(bytes);
            // The payload is read only after the signature checks out.
            if (!signature.verify(signatureBytes)) {
                return new JwtClaims(false, false, null, null, null, noFeatures, null, null);
            }
            byte[] payloadBytes = Base64.decode((String) parts.get(1), JWT_BASE64);
            Preconditions.checkNotNullExpressionValue(payloadBytes, "decode(...)");
            Charset charset = StandardCharsets.UTF_8;
            String payload = new String(payloadBytes, charset);
            JSONObject jSONObject = new JSONObject(payload);
            // exp is in seconds and is scaled to milliseconds; a missing or zero exp never counts
            // as expired.
            long expiresAt = jSONObject.optLong("exp", 0L) * 1000L;
            long currentTimeMillis = System.currentTimeMillis();
            // Expiry is reported as a flag, and the claims are still returned as valid.
            boolean expired = expiresAt > 0L && currentTimeMillis > expiresAt;
            ArrayList<String> features = new ArrayList<>();
            JSONArray optJSONArray = jSONObject.optJSONArray("features");
            if (optJSONArray != null) {
                int length = optJSONArray.length();
                for (int index = 0; index < length; index++) {
                    String stringValue = optJSONArray.getString(index);
                    Preconditions.checkNotNullExpressionValue(stringValue, "getString(...)");
                    features.add(stringValue);
                }
            }
            String optString = jSONObject.optString("endDate", null);
            Long endDate = null;
            if (optString != null && !Strings.isBlank(optString)) {
                try {
                    // An endDate that isn't ISO-8601 is dropped and left null without failing the
                    // whole token.
                    endDate = Instant.parse(optString).toEpochMilli();
                } catch (Exception ignored) {
                }
            }
            return new JwtClaims(true, expired, jSONObject.optString("licenseStatus", null), jSONObject.optString("licenseType", null), jSONObject.optString("selectedEdition", null), features, endDate, jSONObject.optString("sub", null));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static String escapeProtoBytes(ByteString byteString) {
        StringBuilder sb = new StringBuilder(byteString.size());
        for (int i = 0; i < byteString.size(); i++) {
            byte value = byteString.byteAt(i);
            // 34, 39 and 92 are the double quote, single quote and backslash, each escaped with a
            // backslash.
            if (value != 34) {
                if (value != 39) {
                    if (value != 92) {
                        switch (value) {
                            case 7:
                                sb.append("\\a");
                                break;
                            case 8:
                                sb.append("\\b");
                                break;
                            case 9:
                                sb.append("\\t");
                                break;
                            case 10:
                                sb.append("\\n");
                                break;
                            case 11:
                                sb.append("\\v");
                                break;
                            case 12:
                                sb.append("\\f");
                                break;
                            case 13:
                                sb.append("\\r");
                                break;
                            default:
                                // Bytes are signed, so values from 128 to 255 arrive negative and
                                // take the octal branch.
                                if (value >= 32 && value <= 126) {
                                    sb.append((char) value);
                                    break;
                                }
                                // Three-digit octal escape for non-printable bytes.
                                sb.append('\\');
                                // Only two bits are kept for the top digit, so a negative byte
                                // like -1 still prints as \377.
                                sb.append((char) ((value >>> 6 & 3) + '0'));
                                sb.append((char) ((value >>> 3 & 7) + '0'));
                                sb.append((char) ((value & 7) + '0'));
                                break;
                        }
                    } else {
                        sb.append("\\\\");
                    }
                } else {
                    sb.append("\\'");
                }
            } else {
                sb.append("\\\"");
            }
        }
        return sb.toString();
    }

    public static final ConnectionManager checkSegment(Object obj) {
        // A marker object stands in for no segment, so compare it by identity before casting.
        if (obj == SegmentMarkers.NO_SEGMENT) {
            throw new IllegalStateException("Does not contain segment");
        }
        return (ConnectionManager) obj;
    }

    public static final boolean isEmptySegment(Object obj) {
        return obj == SegmentMarkers.NO_SEGMENT;
    }

    public static void setHintFromParent(InputConnection inputConnection, EditorInfo outAttrs, TextView view) {
        if (inputConnection == null) {
            return;
        }
        // A hint the editor already set is kept.
        if (outAttrs.hintText == null) {
            ViewParent parent = view.getParent();
            while (true) {
                // The walk stops at the first HintProvider ancestor, or when the parent is no
                // longer a View, such as the view root.
                if (!(parent instanceof View)) {
                    break;
                } else if (parent instanceof HintProvider) {
                    outAttrs.hintText = ((HintProvider) parent).getHint();
                    break;
                } else {
                    parent = parent.getParent();
                }
            }
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates unchanged; the return
        // type lets callers write throw.
        throw (T) thrown;
    }
}

/*
 * Checked exception for a failed backend call, holding the HTTP status, the server's error code
 * and the raw message. The exception message falls back to the error code when message is null.
 */
package app.licensing;

/** Typed backend failure (API `{errorCode,message}`), carrying the HTTP status. */
public final class LicenseException extends Exception {
    public final String errorCode;
    public final int httpStatus;
    public final String serverMessage;

    public LicenseException(int httpStatus, String errorCode, String message) {
        super(message != null ? message : errorCode);
        this.errorCode = errorCode;
        this.httpStatus = httpStatus;
        this.serverMessage = message;
    }
}

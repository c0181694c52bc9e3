/* Stand-in for Flutter's method-call result: one of these answers each call. */
package messaging;

public interface ResultCallback {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}

package runtime;

import java.util.Objects;

/** Null checks and equality helpers: a null parameter or expression throws NullPointerException naming it. */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            // The message names the parameter, so the failing argument shows in the stack trace.
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static boolean areEqual(Object first, Object second) {
        // This is true when both values are null.
        return Objects.equals(first, second);
    }

    public static void throwUninitialized(String propertyName) {
        // Unlike the checks above, this throws IllegalStateException, not NullPointerException.
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}

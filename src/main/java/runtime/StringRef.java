package runtime;

import java.io.Serializable;

/** A mutable holder that a lambda or task fills in; Serializable so it can travel as a value. */
public final class StringRef<T> implements Serializable {
    /**
     * The field is neither synchronized nor volatile. A value set on one thread needs some other
     * ordering to be seen on another.
     */
    public T value;
}

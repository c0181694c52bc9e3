package runtime;

/** A class reference that is backed by a Java class. */
public interface ClassContainer {
    /**
     * This may be a primitive class such as int.class. Callers box it themselves.
     */
    Class getJavaClass();
}

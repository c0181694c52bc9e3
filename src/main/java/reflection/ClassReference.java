package reflection;

/** A reference to a class, handed in by the caller. */
public interface ClassReference {
}

package basetypes;

/** Two values that travel together, such as a map key and its value. */
public final class Pair<A, B> {
    /**
     * The fields are final. The values they hold may be null and are stored as given.
     */
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}

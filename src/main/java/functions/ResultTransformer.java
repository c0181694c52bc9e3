package functions;

/** Turns one value into another. */
public interface ResultTransformer {
    /**
     * Input and output are untyped. Callers cast the result, as ConnectionManager does to
     * BluetoothSocket.
     */
    Object transform(Object value);
}

package app.licensing;

/** Formats one byte as two lowercase hex digits. */
public final class ByteHexFormatter implements W1.l_2 {
    @Override
    public final Object i(Object value) {
        return String.format("%02x", (Byte) value);
    }
}

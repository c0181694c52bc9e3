package app.licensing;

import functions.ResultTransformer;

/** Formats one byte as two lowercase hex digits. */
public final class ByteHexFormatter implements ResultTransformer {
    @Override
    public final Object transform(Object value) {
        // Negative bytes print unsigned, e.g. -1 gives "ff"; a non-Byte argument throws
        // ClassCastException.
        return String.format("%02x", (Byte) value);
    }
}

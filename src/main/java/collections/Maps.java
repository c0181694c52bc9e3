package collections;

import basetypes.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps {
    private Maps() {
    }

    /** A map of the pairs in their order; values may be null, and a later key replaces an earlier one. */
    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        // LinkedHashMap keeps insertion order. A repeated key keeps its first position but takes
        // the later value.
        Map<K, V> map = new LinkedHashMap<>();
        for (Pair<? extends K, ? extends V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}

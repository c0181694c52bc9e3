package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class UtilTest {
    private static String format(long millis) {
        StringBuilder out = new StringBuilder("t=");
        DurationFormatter.appendDuration(millis, out);
        return out.toString();
    }

    @Test
    public void appendDurationWritesEachUnit() {
        // A zero duration writes no sign and no units after the prefix.
        assertEquals("t=0", format(0));
        // Units that are zero before the first nonzero one are left out, so 1500 gives only
        // seconds and milliseconds.
        assertEquals("t=+1s500ms", format(1500));
        // 86_400_000 + 3_600_000 + 60_000 + 1_000 + 1 = 90_061_001, one of each unit.
        assertEquals("t=+1d1h1m1s1ms", format(90_061_001L));
        // Zero units after the first nonzero one are still written.
        assertEquals("t=+2d0h0m5s0ms", format(2 * 86_400_000L + 5_000));
        assertEquals("t=-1s500ms", format(-1500));
    }

    @Test
    public void releaseKeepsEachInstanceOnceAndDropsWhatDoesNotFit() {
        ObjectPool<Object> pool = new ObjectPool<>(1);
        Object first = new Object();
        pool.release(first);
        // Releasing an instance the pool already holds throws.
        assertThrows(IllegalStateException.class, () -> pool.release(first));
        // A pool of capacity 1 is already full, so this instance is dropped without an error.
        pool.release(new Object());
        assertEquals(1, pool.count);
        assertSame(first, pool.items[0]);
        assertThrows(NullPointerException.class, () -> pool.release(null));
    }
}

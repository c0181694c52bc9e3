/* Stand-in for kotlinx coroutines' segment markers: the object that stands for no segment. */
package segments;

public final class SegmentMarkers {
    public static final Object NO_SEGMENT = new Object();

    private SegmentMarkers() {
    }
}

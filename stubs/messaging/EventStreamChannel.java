/* Stand-in for Flutter's event channel: only its sink, which takes each event for Dart. */
package messaging;

public interface EventStreamChannel {
    interface EventSink {
        void emit(Object event);
    }
}

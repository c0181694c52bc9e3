package app.bluetooth;

import java.io.IOException;

import messaging.EventStreamChannel;
import messaging.ResultCallback;

/**
 * CallbackTask.java
 * Chức năng: Tác vụ Runnable thực hiện một trong hai việc:
 * - Báo lỗi ghi (WRITE_ERROR) qua ResultCallback.
 * - Gửi dữ liệu vào event sink, bỏ qua lỗi.
 */
public final class CallbackTask implements Runnable {
    /**
     * Selects the branch in run(): 0 reports a write error through a ResultCallback, and any other
     * value emits the payload into an event sink.
     */
    public final int kind;
    public final Object target;   // kind 0: ResultCallback. Còn lại: EventStreamChannel.EventSink
    public final Object payload;  // kind 0: IOException. Còn lại: dữ liệu gửi vào sink

    public CallbackTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Trường hợp 1: Báo lỗi ghi qua ResultCallback
                ResultCallback result = (ResultCallback) this.target;
                // The payload must be an IOException when kind is 0, or this cast throws
                // ClassCastException before the error is reported.
                IOException ioException = (IOException) this.payload;
                // A null exception message is passed through unchanged as the error message.
                result.error("WRITE_ERROR", ioException.getMessage(), null);
                return;
            default:
                // Trường hợp 2: Gửi dữ liệu vào event sink, lỗi bị bỏ qua
                EventStreamChannel.EventSink eventSink = (EventStreamChannel.EventSink) this.target;
                // Any exception thrown by emit is swallowed so that it never reaches the thread
                // running this task.
                try {
                    eventSink.emit(this.payload);
                } catch (Exception e) {
                }
                return;
        }
    }
}

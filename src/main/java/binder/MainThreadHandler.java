package binder;

import android.os.Handler;
import android.os.Looper;

/**
 * MainThreadHandler.java
 * Chức năng: Handler gắn với một Looper, có thể kèm Handler.Callback.
 */
public class MainThreadHandler extends Handler {
    public MainThreadHandler(Looper looper) {
        // The looper passed in is used; the main looper is fetched only for that call and then
        // ignored.
        super(looper);
        
        // Gọi Looper.getMainLooper(), kết quả không dùng
        Looper.getMainLooper();
    }

    public MainThreadHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}

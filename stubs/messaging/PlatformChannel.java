/* Stand-in for Flutter's method channel (the engine is not in this project). A channel registers under its
 * name with the host activity, where the Dart side finds it; the Dart side calls handler.onMethodCall, and
 * what the app sends to Dart with invokeMethod is kept in invoked. */
package messaging;

import fragment.HostActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlatformChannel {
    public final String name;
    public CallHandler handler;
    /** The calls that the app made to Dart, in order. */
    public final List<ChannelCall> invoked = new CopyOnWriteArrayList<>();

    public PlatformChannel(HostActivity host, String name) {
        this.name = name;
        host.channels.put(name, this);
    }

    public void setMethodCallHandler(CallHandler handler) {
        this.handler = handler;
    }

    public void invokeMethod(String method, Object arguments, Result result) {
        invoked.add(new ChannelCall(method, arguments));
    }

    public interface CallHandler {
        void onMethodCall(ChannelCall call, Result result);
    }

    /** The reply to one method call. */
    public interface Result extends ResultCallback {
    }
}

/* Stand-in for Flutter's basic message channel: registers under its name with the host activity, where the
 * Dart side finds it and sends a message to handler.onMessage. */
package messaging;

import fragment.HostActivity;

public final class MessageChannel {
    public MessageHandler handler;

    public MessageChannel(HostActivity host, String name) {
        host.channels.put(name, this);
    }

    public void setMessageHandler(MessageHandler handler) {
        this.handler = handler;
    }

    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }
}

/* Stand-in for Flutter's message reply: takes the answer to one message. */
package messaging;

public interface Reply {
    void reply(Object reply);
}

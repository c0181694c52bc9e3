/* Stand-in for a library's connection session: its listener, and close. */
package session;

public class ConnectionSession {
    public ConnectionListener listener;
    public boolean closed;

    public void close() {
        closed = true;
    }
}

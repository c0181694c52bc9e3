/* Stand-in for a library's connection listener. */
package session;

public interface ConnectionListener {
    void onConnected();
}

/* Stand-in for Flutter's view bridge: it holds the controller that last linked itself to it. */
package bridge;

public final class ViewBridge {
    public Object controller;
}

/* Stand-in for Flutter's engine plug-in interface, called as the engine attaches and detaches a plug-in. */
package engine;

public interface EnginePlugin {
    void onAttachedToEngine(Binding binding);

    void onDetachedFromEngine(Binding binding);

    /** What the engine hands a plug-in. */
    interface Binding {
    }
}

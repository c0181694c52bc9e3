package plugin;

import engine.EnginePlugin;

/**
 * NoOpEnginePlugin.java
 * Chức năng: Plugin không làm gì khi gắn vào hoặc tháo khỏi engine.
 */
public class NoOpEnginePlugin implements EnginePlugin {
    /**
     * Both lifecycle callbacks are intentionally empty, so attaching this plugin registers
     * nothing.
     */
    @Override
    public final void onAttachedToEngine(EnginePlugin.Binding binding) {
    }

    @Override
    public final void onDetachedFromEngine(EnginePlugin.Binding binding) {
    }
}

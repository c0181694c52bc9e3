/* Stand-in for a Flutter platform-view class that the engine hands in; only h(boolean) is called. */
package io.flutter.plugin.platform;

public interface q_2 {
    void h(boolean value);
}

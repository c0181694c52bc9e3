package vn.fpt.rtk_app;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LicenseServer;

/**
 * The start: MainActivity under Robolectric, its host, with the licence server stand-in on 127.0.0.1.
 * It plays the Dart side: one call on each channel, each reply printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The try block closes the server after the calls, even when one of them throws.
        try (LicenseServer server = new LicenseServer()) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Arguments go as key, value pairs, which DartSide turns into the call's map.
            System.out.println("app/license init -> " + DartSide.call(activity, "app/license", "init",
                    "baseUrl", server.baseUrl(), "appVersion", "1.0.0"));
            System.out.println("app/bluetooth_serial write -> " + DartSide.call(activity, "app/bluetooth_serial", "write",
                    "slot", "gnss", "data", "hello"));
            System.out.println("app/settings setMeasureKeyCode -> " + DartSide.call(activity, "app/settings",
                    "setMeasureKeyCode", "keyCode", 24));
            // The preferences channels take a message list, not a method call. Send does not run
            // the main looper, so the printed reply is only what the handler gave before
            // returning.
            System.out.println("app/preferences/setString -> " + DartSide.send(activity, "app/preferences/setString",
                    "flutter.mode", "rover"));
            System.out.println("app/preferences/setStringList -> " + DartSide.send(activity, "app/preferences/setStringList",
                    "flutter.emails", new ArrayList<>(List.of("surveyor@example.com"))));
        }
    }
}

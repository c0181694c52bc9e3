package vn.fpt.rtk_app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import activityresult.ActivityOutcome;
import activityresult.IntentLauncher;
import app.bluetooth.ConnectionManager;
import app.licensing.LicenseManager;
import channel.AccountAndLocationHandler;
import channel.MethodCallRouter;
import channel.SettingsChannelHandler;
import fragment.HostActivity;
import messaging.MessageChannel;
import messaging.PlatformChannel;
import messaging.ResultCallback;
import preferences.PreferencesPlugin;

/** The app's activity: it joins each channel that the Dart side calls to its handler. */
public class MainActivity extends HostActivity {
    /** The request code of the account picker. */
    public static final int ACCOUNT_PICKER_REQUEST_CODE = 1001;

    /** The reply of the account picker that is pending, if any. */
    public ResultCallback pendingAccountPick;
    public IntentLauncher activityLauncher;
    /** The key that the app consumes, set by setMeasureKeyCode. */
    public Integer consumedKeyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher uses the same request code that onActivityResult routes to the account
        // handler.
        activityLauncher = new IntentLauncher(this, ACCOUNT_PICKER_REQUEST_CODE);
        // Each channel name must match the one the Dart side uses, or its calls reach no handler.
        new PlatformChannel(this, "app/license").setMethodCallHandler(new MethodCallRouter(new LicenseManager(this), this));
        PlatformChannel serial = new PlatformChannel(this, "app/bluetooth_serial");
        // ConnectionManager gets the channel as well as being its handler.
        serial.setMethodCallHandler(new ConnectionManager(this, serial));
        new PlatformChannel(this, "app/settings").setMethodCallHandler(new SettingsChannelHandler(this));
        PreferencesPlugin preferences = new PreferencesPlugin(this);
        new MessageChannel(this, "app/preferences/setString").setMessageHandler(new SettingsChannelHandler(preferences));
        new MessageChannel(this, "app/preferences/setStringList").setMessageHandler(new AccountAndLocationHandler(preferences));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACCOUNT_PICKER_REQUEST_CODE) {
            // Only the account picker's code is handled here. Every other code goes to the
            // superclass.
            new AccountAndLocationHandler(this).onActivityResult(new ActivityOutcome(resultCode, data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both key-down and key-up are consumed for the key, so the pair stays together and the
        // superclass sees neither.
        return isConsumed(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return isConsumed(keyCode) || super.onKeyUp(keyCode, event);
    }

    private boolean isConsumed(int keyCode) {
        // Null means no key is consumed.
        return consumedKeyCode != null && consumedKeyCode == keyCode;
    }
}

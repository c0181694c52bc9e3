package vn.fpt.rtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The started activity: accounts, the account picker, the measure key and the preferences channels. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String LICENSE = "app/license";
    private static final String SETTINGS = "app/settings";
    /**
     * The text that the preferences channel writes before a Base64 Java-serialized list. The test
     * compares it exactly as given.
     */
    private static final String LIST_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SharedPreferences flutterPreferences() {
        // The preferences file that the preferences channels write to.
        return activity.getSharedPreferences("FlutterSharedPreferences", 0);
    }

    @Test
    public void getDeviceAccountEmailsListsTheEmailAccounts() {
        AccountManager accounts = AccountManager.get(activity);
        // Surrounding spaces are trimmed and capitals lowered, while the account name that is not
        // an e-mail is dropped.
        shadowOf(accounts).addAccount(new Account(" Surveyor@Example.COM ", "com.google"));
        shadowOf(accounts).addAccount(new Account("not an e-mail", "com.google"));
        Map<?, ?> reply = (Map<?, ?>) DartSide.call(activity, LICENSE, "getDeviceAccountEmails").value;
        assertEquals(List.of("surveyor@example.com"), reply.get("emails"));
        // With a single e-mail, that e-mail is also the primary one.
        assertEquals("surveyor@example.com", reply.get("primaryEmail"));
    }

    @Test
    public void pickDeviceAccountEmailAnswersThePickedEmail() {
        DartSide.Answer answer = DartSide.start(activity, LICENSE, "pickDeviceAccountEmail");
        // The pick starts an activity for a result. The test keeps its intent so it can feed the
        // result back.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A second pick while the first is still open is refused at once.
        assertEquals("BUSY", DartSide.call(activity, LICENSE, "pickDeviceAccountEmail").code);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, " Rover@Example.com"));
        assertEquals(Map.of("email", "rover@example.com"), DartSide.await(answer).value);
        // The open pick is cleared after the reply, so a later pick can start.
        assertNull(activity.pendingAccountPick);
    }

    @Test
    public void pickDeviceAccountEmailCancelledAnswersNoEmail() {
        DartSide.Answer answer = DartSide.start(activity, LICENSE, "pickDeviceAccountEmail");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        // A cancelled pick answers a map whose email key maps to null, not an empty map.
        assertTrue(((Map<?, ?>) DartSide.await(answer).value).containsKey("email"));
        assertNull(((Map<?, ?>) answer.value).get("email"));
    }

    @Test
    public void setMeasureKeyCodeConsumesThatKeyOnly() {
        // Success answers null.
        assertNull(DartSide.call(activity, SETTINGS, "setMeasureKeyCode", "keyCode", KeyEvent.KEYCODE_VOLUME_DOWN).value);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Both the down and the up event of the chosen key are consumed, while any other key is
        // left to the default handling.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void setStringWritesThePreference() {
        // The reply is a one-element list holding true.
        assertEquals(List.of(true), DartSide.send(activity, "app/preferences/setString", "flutter.mode", "rover").value);
        assertEquals("rover", flutterPreferences().getString("flutter.mode", null));
    }

    @Test
    public void setStringListWritesTheEncodedList() throws Exception {
        ArrayList<String> emails = new ArrayList<>(List.of("a@b.c", "d@e.f"));
        assertEquals(List.of(true), DartSide.send(activity, "app/preferences/setStringList", "flutter.emails", emails).value);
        String stored = flutterPreferences().getString("flutter.emails", "");
        assertTrue(stored.startsWith(LIST_PREFIX));
        // The stored value is the prefix followed by Base64 of the Java-serialized list, so
        // reading it back gives an equal list.
        byte[] bytes = Base64.decode(stored.substring(LIST_PREFIX.length()), Base64.DEFAULT);
        assertEquals(emails, new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject());
    }

    @Test
    public void anUnknownSettingsMethodIsNotImplemented() {
        // Methods the settings channel does not know are answered as not implemented.
        assertTrue(DartSide.call(activity, SETTINGS, "setTheme").notImplemented);
    }
}

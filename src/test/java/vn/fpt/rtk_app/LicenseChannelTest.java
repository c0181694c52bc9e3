package vn.fpt.rtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LicenseServer;

/** The licence channel, tried as a new user would, against the licence server stand-in, which refuses all. */
@RunWith(RobolectricTestRunner.class)
public class LicenseChannelTest {
    private static final String LICENSE = "app/license";
    private LicenseServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server and a new activity, so nothing stored carries over between
        // tests.
        server = new LicenseServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The refreshIfNeeded test closes the server itself, so this second close must do no harm.
        server.close();
    }

    private DartSide.Answer init() {
        return DartSide.call(activity, LICENSE, "init", "baseUrl", server.baseUrl(), "appVersion", "1.2.3");
    }

    private SharedPreferences store() {
        // The file where the licence channel keeps its keys, such as access_token, user_id and
        // saved_email.
        return activity.getSharedPreferences("licensing", 0);
    }

    private static void assertRefused(DartSide.Answer answer) {
        assertEquals("NO_ACTIVE_LICENSE", answer.code);
        assertEquals("No active licence", answer.message);
        assertEquals(Map.of("httpCode", 403), answer.details);
    }

    @Test
    public void initReportsTheStateOfANewUser() {
        // A new user has no user id, is not valid and has an empty feature list.
        Map<?, ?> state = (Map<?, ?>) init().value;
        assertNull(state.get("userId"));
        assertEquals(false, state.get("valid"));
        assertEquals(java.util.List.of(), state.get("features"));
    }

    @Test
    public void getStateWorksBeforeInit() {
        Map<?, ?> state = (Map<?, ?>) DartSide.call(activity, LICENSE, "getState").value;
        assertEquals(false, state.get("valid"));
        // Before init, no entry of the state is true.
        assertFalse(state.containsValue(true));
    }

    @Test
    public void getConnectPolicyAllowsNothingWithoutALicence() {
        init();
        Map<?, ?> policy = (Map<?, ?>) DartSide.call(activity, LICENSE, "getConnectPolicy").value;
        assertEquals(false, policy.get("allowNtrip"));
        assertEquals(false, policy.get("allowRover"));
        assertEquals(false, policy.get("allowDepth"));
        assertEquals(false, policy.get("allowMapSurvey"));
        assertEquals(false, policy.get("showRenewalToast"));
        // Without a licence, remainingDays is absent rather than 0.
        assertNull(policy.get("remainingDays"));
    }

    @Test
    public void aStoredTokenThatDoesNotVerifyGrantsNothing() {
        init();
        // A token made of three dot-separated parts whose signature does not verify. getStatus
        // fails with INTERNAL, and the policy still grants nothing.
        store().edit().putString("access_token", "e30.eyJsaWNlbnNlU3RhdHVzIjoiQUNUSVZFIn0.c2ln").commit();
        assertEquals("INTERNAL", DartSide.call(activity, LICENSE, "getStatus").code);
        Map<?, ?> policy = (Map<?, ?>) DartSide.call(activity, LICENSE, "getConnectPolicy").value;
        assertFalse(policy.containsValue(true));
    }

    @Test
    public void getStatusReloadsTheStore() {
        init();
        // These keys are written after init, so getStatus must reread the store rather than keep
        // what init loaded.
        store().edit().putString("user_id", "u1").putString("user_type", "GUEST").commit();
        Map<?, ?> state = (Map<?, ?>) DartSide.call(activity, LICENSE, "getStatus").value;
        assertEquals("u1", state.get("userId"));
        assertEquals("GUEST", state.get("userType"));
    }

    @Test
    public void syncLicenseWithServerDropsASessionThatTheServerRefuses() {
        init();
        store().edit().putString("user_id", "u1").putString("access_token", "old").commit();
        // On refusal the session token is removed but the user id is kept.
        Map<?, ?> state = (Map<?, ?>) DartSide.call(activity, LICENSE, "syncLicenseWithServer").value;
        assertEquals("u1", state.get("userId"));
        assertNull(store().getString("access_token", null));
    }

    @Test
    public void refreshIfNeededWithoutASessionAsksNoServer() {
        // The server is closed before init. refreshIfNeeded still answers, so without a token it
        // sends no request.
        server.close();
        init();
        Map<?, ?> state = (Map<?, ?>) DartSide.call(activity, LICENSE, "refreshIfNeeded").value;
        assertEquals(false, state.get("valid"));
    }

    @Test
    public void loginThatTheServerRefusesKeepsNoCredentials() {
        init();
        assertRefused(DartSide.call(activity, LICENSE, "login", "email", "a@b.c", "password", "pw"));
        // A refused login saves no e-mail.
        assertNull(store().getString("saved_email", null));
    }

    @Test
    public void loginBeforeInitIsRefusedLocally() {
        // Without init the call is refused locally, with httpCode 400, before any request.
        DartSide.Answer answer = DartSide.call(activity, LICENSE, "login", "email", "a@b.c", "password", "pw");
        assertEquals("NOT_INITIALIZED", answer.code);
        assertEquals(Map.of("httpCode", 400), answer.details);
    }

    @Test
    public void loginWithSavedCredentialsNeedsSavedOnes() {
        init();
        // Missing saved credentials are reported before any request. Once both are stored, the
        // request is sent and refused.
        assertEquals("NO_SAVED_CREDENTIALS", DartSide.call(activity, LICENSE, "loginWithSavedCredentials").code);
        store().edit().putString("saved_email", "a@b.c").putString("saved_password", "pw").commit();
        assertRefused(DartSide.call(activity, LICENSE, "loginWithSavedCredentials"));
    }

    @Test
    public void registerIsSentAndRefused() {
        init();
        assertRefused(DartSide.call(activity, LICENSE, "register", "email", "a@b.c", "password", "pw", "displayName", "A"));
        // A refused registration stores no user id.
        assertNull(store().getString("user_id", null));
    }

    @Test
    public void guestStartTrialIsSentAndRefused() {
        init();
        assertRefused(DartSide.call(activity, LICENSE, "guestStartTrial", "edition", "rtk"));
    }

    @Test
    public void requestRenewalNeedsAUser() {
        init();
        DartSide.Answer answer = DartSide.call(activity, LICENSE, "requestRenewal", "note", "please");
        // Without a stored user id, the code and the message are both NO_USER and no request is
        // sent.
        assertEquals("NO_USER", answer.code);
        assertEquals("NO_USER", answer.message);
        store().edit().putString("user_id", "u1").commit();
        // With a user id present, the request reaches the server.
        assertRefused(DartSide.call(activity, LICENSE, "requestRenewal", "requestedDurationMonths", 12));
    }

    @Test
    public void requestEditionUpgradeNeedsAUser() {
        init();
        assertEquals("NO_USER", DartSide.call(activity, LICENSE, "requestEditionUpgrade").code);
        store().edit().putString("user_id", "u1").commit();
        assertRefused(DartSide.call(activity, LICENSE, "requestEditionUpgrade", "note", "pro"));
    }

    @Test
    public void anUnknownMethodIsNotImplemented() {
        // An unknown method is answered even before init.
        assertTrue(DartSide.call(activity, LICENSE, "fly").notImplemented);
    }
}

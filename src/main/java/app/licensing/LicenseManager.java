package app.licensing;

import android.content.Context;
import android.content.SharedPreferences;

import app.support.SupportUtils;
import basetypes.Pair;
import collections.Maps;
import functions.ResultSupplier;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/** The licence state of this device, and the tasks that change it, run one at a time on one thread. */
public final class LicenseManager {
    /**
     * The licence server's public key, against which every access token is verified. It is the server
     * maker's and is not part of this project, so no token verifies here.
     */
    public static final String PUBLIC_KEY_PEM = "";
    /** Days before the end date from which the renewal notice shows. */
    public static final int RENEWAL_NOTICE_DAYS = 7;

    public final Context context;
    public final LicenseStore store;
    /**
     * One thread, so tasks sent through runTask run in submission order and never overlap.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new DaemonThreadFactory());
    /**
     * This reads false by default. runTask treats true as being on the licensing thread.
     */
    public final FlagThreadLocal workerFlag = new FlagThreadLocal(new FalseSupplier());
    public String appVersion;
    public String userStatus;
    private LicenseApi api;
    /**
     * Claims are replaced whole and never changed in place. Readers copy the field once into a
     * local so they see one consistent set.
     */
    private volatile JwtClaims claims = SupportUtils.verifyLicense(null, PUBLIC_KEY_PEM);

    public LicenseManager(Context context) {
        this.context = context.getApplicationContext();
        this.store = new LicenseStore(this.context);
    }

    public final void init(String baseUrl, String appVersion) {
        this.api = new LicenseApi(baseUrl);
        this.appVersion = appVersion;
        // The stored token is read at once, so the state is known before any login.
        syncState();
    }

    public final void requireInitialized() throws LicenseException {
        if (api == null) {
            // Until init runs, api is null and every call through api() fails here.
            throw new LicenseException(400, "NOT_INITIALIZED", "init has not been called");
        }
    }

    public final LicenseApi api() throws LicenseException {
        requireInitialized();
        return api;
    }

    /** Runs a task on the licensing thread and waits for it; on that thread it runs in place. */
    public final Object runTask(ResultSupplier task) {
        // Running in place avoids a deadlock. A task that calls runTask from the licensing thread
        // would otherwise wait on a queue that only its own thread drains.
        if ((Boolean) workerFlag.get()) {
            return task.get();
        }
        try {
            return executor.submit(new ManagedCallable(this, task)).get();
        } catch (ExecutionException e) {
            // The task's own exception reaches the caller, not the ExecutionException wrapper.
            throw sneakyThrow(e.getCause());
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    public final Map<String, Object> login(String email, String password) {
        try {
            // The session is stored first. Credentials are saved only after the server accepted
            // them, and syncState then reads the new token. If login throws, nothing is stored.
            applyResponse("REGISTERED", api().login(context, appVersion, email, password));
            store.saveCredentials(email, password);
            syncState();
            return currentState();
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown as it is.
            throw sneakyThrow(t);
        }
    }

    /** Keeps the session that the server sent, and the user type. */
    public final void applyResponse(String userType, JSONObject response) {
        // The user type is always written. The token and the id are written only when the response
        // has them, so missing keys keep their old values.
        SharedPreferences.Editor editor = store.prefs.edit().putString("user_type", userType);
        if (response.has("accessToken")) {
            editor.putString("access_token", response.optString("accessToken", null));
        }
        if (response.has("userId")) {
            editor.putString("user_id", response.optString("userId", null));
        }
        // apply updates the in-memory prefs at once, so the syncState that login runs next sees
        // the new token.
        editor.apply();
        if (response.has("selectedEdition")) {
            store.saveEdition(response.optString("selectedEdition", null));
        }
    }

    /** Reads the stored access token's claims anew. */
    public final void syncState() {
        claims = SupportUtils.verifyLicense(store.prefs.getString("access_token", null), PUBLIC_KEY_PEM);
    }

    public final Map<String, Object> currentState() {
        JwtClaims c = claims;
        return Maps.mapOf(
                new Pair<>("userId", store.userId()),
                new Pair<>("userType", store.prefs.getString("user_type", null)),
                new Pair<>("userStatus", userStatus),
                new Pair<>("edition", store.prefs.getString("selected_edition", null)),
                new Pair<>("valid", c.valid),
                new Pair<>("expired", c.expired),
                new Pair<>("licenseStatus", c.licenseStatus),
                new Pair<>("licenseType", c.licenseType),
                new Pair<>("features", c.features),
                new Pair<>("endDate", c.endDateMs));
    }

    public final ConnectPolicy getConnectPolicy() {
        JwtClaims c = claims;
        // All feature flags below need this: valid, not expired, and status ACTIVE.
        boolean active = c.valid && !c.expired && "ACTIVE".equals(c.licenseStatus);
        List<?> features = (List<?>) c.features;
        Integer remainingDays = null;
        if (c.endDateMs != null) {
            long left = c.endDateMs - System.currentTimeMillis();
            // Days round up. 1 ms left gives 1, exactly 86,400,000 ms gives 1, 86,400,001 ms gives
            // 2. A past end date gives 0.
            remainingDays = (int) Math.max(0L, (left + 86_399_999L) / 86_400_000L);
        }
        // The notice shows from 7 days left down to 0, only while active, and never without an end
        // date.
        boolean renewalNotice = active && remainingDays != null && remainingDays <= RENEWAL_NOTICE_DAYS;
        return new ConnectPolicy(active && features.contains("NTRIP"), active && features.contains("ROVER"),
                active && features.contains("DEPTH"), active && features.contains("MAP_SURVEY"),
                renewalNotice, remainingDays);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

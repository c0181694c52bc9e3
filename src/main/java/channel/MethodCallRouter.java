/*
 * Dispatches platform-channel method calls by name. Five names are answered on the calling thread:
 * getDeviceAccountEmails, init, pickDeviceAccountEmail, getConnectPolicy and getState. Every other
 * name, including a null one, is wrapped in an AuthTask and queued on the license manager's
 * executor, which answers later. LicenseManager errors are reported with the exception's error
 * code, its server message or that code again, and a {"httpCode": status} details map. Other
 * exceptions become "INTERNAL" with the exception message.
 */
package channel;

import messaging.ChannelCall;
import messaging.PlatformChannel;
import messaging.ResultCallback;

import basetypes.Pair;

import collections.Lists;
import collections.Maps;

import runtime.Preconditions;

import android.accounts.AccountManager;
import android.content.Intent;

import app.bluetooth.ErrorRunnable;

import app.compat.DeviceAccounts;

import app.licensing.LicenseException;
import app.licensing.LicenseManager;

import activityresult.IntentLauncher;

import java.util.List;
import java.util.Map;

import vn.fpt.rtk_app.MainActivity;

/**
 * MethodCallRouter.java
 * Chức năng: Bộ điều hướng lệnh của MethodChannel.
 * - Xử lý trực tiếp: "getDeviceAccountEmails", "init", "pickDeviceAccountEmail", "getConnectPolicy", "getState".
 * - Các lệnh còn lại được giao cho AuthTask chạy trên executor của LicenseManager.
 */
public final class MethodCallRouter implements PlatformChannel.CallHandler {
    /**
     * Shared with every AuthTask created here; its executor runs the queued commands.
     */
    public final LicenseManager manager;
    public final MainActivity activity;

    public MethodCallRouter(LicenseManager manager, MainActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(ChannelCall call, PlatformChannel.Result result) {
        Preconditions.checkNotNullParameter(call, "call");
        String method = call.method;
        
        if (method != null) {
            // Each case confirms its hash with equals; a colliding name breaks out and is queued
            // as an AuthTask.
            switch (method.hashCode()) {
                case -1353780488:
                    if (method.equals("getDeviceAccountEmails")) {
                        try {
                            List emails = DeviceAccounts.getEmails(this.activity);
                            // Both keys come from one getEmails call, so primaryEmail is taken
                            // from the same list it is returned with.
                            Map resultMap = Maps.mapOf(new Pair[]{
                                    new Pair<>("emails", emails),
                                    new Pair<>("primaryEmail", Lists.firstOrNull(emails))
                            });
                            ((ResultCallback) result).success(resultMap);
                        } catch (Exception e) {
                            ((ResultCallback) result).error("INTERNAL", e.getMessage(), null);
                        }
                        return;
                    }
                    break;
                case 3237136:
                    if (method.equals("init")) {
                        try {
                            // Cho phép bắt LicenseException (mã gọi không khai báo throws)
                            if (false) {
                                throw (LicenseException) null;
                            }
                            String baseUrl = (String) call.argument("baseUrl");
                            String appVer = (String) call.argument("appVersion");
                            // A missing appVersion becomes "0.0.0"; baseUrl is passed to init even
                            // when it is null.
                            if (appVer == null) appVer = "0.0.0";
                            LicenseManager svc = this.manager;
                            svc.init(baseUrl, appVer);
                            // The reply is the manager's state read right after init, not a value
                            // returned by init.
                            Map state = svc.currentState();
                            ((ResultCallback) result).success(state);
                        } catch (LicenseException e) {
                            String msg = e.errorCode;
                            // The message falls back to the error code when the server message is
                            // null; for example, code X with no server message replies error(X, X,
                            // {httpCode: status}).
                            String detail = e.serverMessage;
                            Integer code = e.httpStatus;
                            Map detailMap = Maps.mapOf(new Pair<>("httpCode", code));
                            ((ResultCallback) result).error(msg, detail != null ? detail : msg, detailMap);
                        } catch (Exception e) {
                            ((ResultCallback) result).error("INTERNAL", e.getMessage(), null);
                        }
                        return;
                    }
                    break;
                case 686333158:
                    if (method.equals("pickDeviceAccountEmail")) {
                        // Only one account pick may be pending; a second call gets BUSY while the
                        // first is still waiting for its activity result.
                        if (this.activity.pendingAccountPick != null) {
                            ((ResultCallback) result).error("BUSY", "Đang chọn tài khoản", null);
                            return;
                        }
                        try {
                            // Restricts the chooser to accounts of type com.google.
                            String[] types = new String[]{"com.google"};
                            Intent pickIntent = AccountManager.newChooseAccountIntent(null, null, types, false, null, null, null, null);
                            // The callback is stored before launching so the activity-result
                            // handler can find it and answer it.
                            this.activity.pendingAccountPick = (ResultCallback) result;
                            IntentLauncher launcher = this.activity.activityLauncher;
                            if (launcher == null) {
                                Preconditions.throwUninitialized("pickGoogleAccountLauncher");
                                throw null;
                            }
                            Preconditions.checkNotNull(pickIntent);
                            launcher.launch(pickIntent);
                        } catch (Exception e) {
                            // On any exception the slot is cleared so later picks are not blocked,
                            // and the caller gets the same null-email reply that a cancelled pick
                            // produces.
                            this.activity.pendingAccountPick = null;
                            Map emptyMap = Maps.mapOf(new Pair<>("email", null));
                            ((ResultCallback) result).success(emptyMap);
                        }
                        return;
                    }
                    break;
                case 1948184326:
                    if (method.equals("getConnectPolicy")) {
                        try {
                            if (false) {
                                throw (LicenseException) null;
                            }
                            // The policy object is turned into a map before replying.
                            Map policy = this.manager.getConnectPolicy().toMap();
                            ((ResultCallback) result).success(policy);
                        } catch (LicenseException e) {
                            String msg = e.errorCode;
                            String detail = e.serverMessage;
                            Integer code = e.httpStatus;
                            Map detailMap = Maps.mapOf(new Pair<>("httpCode", code));
                            ((ResultCallback) result).error(msg, detail != null ? detail : msg, detailMap);
                        } catch (Exception e) {
                            ((ResultCallback) result).error("INTERNAL", e.getMessage(), null);
                        }
                        return;
                    }
                    break;
                case 1965583067:
                    if (method.equals("getState")) {
                        try {
                            if (false) {
                                throw (LicenseException) null;
                            }
                            // Reads the current state without calling init here.
                            Map state = this.manager.currentState();
                            ((ResultCallback) result).success(state);
                        } catch (LicenseException e) {
                            String msg = e.errorCode;
                            String detail = e.serverMessage;
                            Integer code = e.httpStatus;
                            Map detailMap = Maps.mapOf(new Pair<>("httpCode", code));
                            ((ResultCallback) result).error(msg, detail != null ? detail : msg, detailMap);
                        } catch (Exception e) {
                            ((ResultCallback) result).error("INTERNAL", e.getMessage(), null);
                        }
                        return;
                    }
                    break;
            }
        }
        
        // Every unmatched or null method name ends here. The reply comes from AuthTask.get, so
        // this method returns without answering the call itself.
        this.manager.executor.execute(new ErrorRunnable(this.manager, 3, new AuthTask(call, this.manager, this.activity, (ResultCallback) result)));
    }
}

/*
 * Runs one license or account command and posts its outcome to the UI thread. get() picks the
 * command by method name and reads optional arguments with defaults. It then passes a task object
 * to LicenseManager.runTask and hands the returned map to runOnUiThread, inside an ErrorRunnable
 * of kind 2 together with the channel callback. A LicenseException, any other Exception and an
 * unknown method name each post a different runnable instead.
 */
package channel;

import messaging.ChannelCall;
import messaging.ResultCallback;

import functions.ResultSupplier;

import core.UnitValue;

import app.bluetooth.CallbackRunnable;
import app.bluetooth.DispatchRunnable;
import app.bluetooth.ErrorRunnable;
import app.bluetooth.StreamReadTaskTwo;
import app.bluetooth.ValueRunnable;

import app.licensing.GuestRegisterTask;
import app.licensing.LicenseException;
import app.licensing.LicenseManager;
import app.licensing.LicenseTask;
import app.licensing.RefreshStateTask;
import app.licensing.RegisterTask;
import app.licensing.RenewRequestTask;
import app.licensing.UpgradeRequestTask;

import android.app.Activity;

import java.util.Map;

import vn.fpt.rtk_app.MainActivity;

/**
 * AuthTask.java
 * Chức năng: Tác vụ nền xử lý các lệnh license/xác thực (dùng thử, đồng bộ, nâng cấp, gia hạn, đăng ký, đăng nhập, trạng thái)
 * qua LicenseManager và trả kết quả về trên UI thread.
 */
public final class AuthTask implements ResultSupplier {
    /**
     * The call's method name and arguments choose the task and its inputs.
     */
    public final ChannelCall call;
    public final LicenseManager service;
    public final MainActivity activity;
    public final ResultCallback result;

    public AuthTask(ChannelCall methodCall, LicenseManager licenseManager, MainActivity mainActivity, ResultCallback resultCallback) {
        this.call = methodCall;
        this.service = licenseManager;
        this.activity = mainActivity;
        this.result = resultCallback;
    }

    @Override
    public final Object get() {
        // Always returns UnitValue.INSTANCE; the real result reaches the callback only through the
        // runnables posted to the UI thread.
        ChannelCall methodCall = this.call;
        Activity activity = this.activity;
        ResultCallback resultCallback = this.result;
        try {
            // Cho phép bắt LicenseException (mã gọi không khai báo throws)
            if (false) {
                throw (LicenseException) null;
            }
            String str = methodCall.method;
            if (str != null) {
                LicenseManager licenseManager = this.service;
                // Cases match on hash code first and then confirm with equals. A different name
                // that shares a hash breaks out of the switch and reaches the unknown-method path.
                switch (str.hashCode()) {
                    case -2143919156:
                        if (str.equals("guestStartTrial")) {
                            String edition = (String) methodCall.argument("edition");
                            // A missing edition falls back to "RTK"; for example, guestStartTrial
                            // with no arguments runs GuestRegisterTask(manager, "RTK").
                            Map map = (Map) licenseManager.runTask(new GuestRegisterTask(licenseManager, edition != null ? edition : "RTK"));
                            activity.runOnUiThread(new ErrorRunnable(resultCallback, 2, map));
                            return UnitValue.INSTANCE;
                        }
                        break;
                    case -2101038737:
                        if (str.equals("syncLicenseWithServer")) {
                            // syncLicenseWithServer and refreshIfNeeded run the same LicenseTask
                            // with kind 1, while loginWithSavedCredentials uses kind 0.
                            Map map2 = (Map) licenseManager.runTask(new LicenseTask(licenseManager, 1));
                            activity.runOnUiThread(new ErrorRunnable(resultCallback, 2, map2));
                            return UnitValue.INSTANCE;
                        }
                        break;
                    case -1974099155:
                        if (str.equals("refreshIfNeeded")) {
                            Map map2 = (Map) licenseManager.runTask(new LicenseTask(licenseManager, 1));
                            activity.runOnUiThread(new ErrorRunnable(resultCallback, 2, map2));
                            return UnitValue.INSTANCE;
                        }
                        break;
                    case -1673428243:
                        if (str.equals("requestEditionUpgrade")) {
                            String rawNote = (String) methodCall.argument("note");
                            // The note is passed on as received and may be null.
                            Map map2 = (Map) licenseManager.runTask(new UpgradeRequestTask(licenseManager, rawNote));
                            activity.runOnUiThread(new ErrorRunnable(resultCallback, 2, map2));
                            return UnitValue.INSTANCE;
                        }
                        break;
                    case -763683351:
                        if (str.equals("requestRenewal")) {
                            String reqNote = (String) methodCall.argument("note");
                            // requestedDurationMonths is cast to Integer. A non-integer value
                            // raises ClassCastException, which the generic catch posts through
                            // ValueRunnable; a missing value is passed on as null.
                            Integer reqDuration = (Integer) methodCall.argument("requestedDurationMonths");
                            Map map2 = (Map) licenseManager.runTask(new RenewRequestTask(licenseManager, reqNote, reqDuration));
                            activity.runOnUiThread(new ErrorRunnable(resultCallback, 2, map2));
                            return UnitValue.INSTANCE;
                        }
                        break;
                    case -690213213:
                        if (str.equals("register")) {
                            // Each missing register field becomes an empty string and a missing
                            // edition becomes "RTK", so RegisterTask gets no null argument from
                            // this call.
                            String emailArg = (String) methodCall.argument("email");
                            if (emailArg == null) emailArg = "";
                            String passwordArg = (String) methodCall.argument("password");
                            if (passwordArg == null) passwordArg = "";
                            String displayName = (String) methodCall.argument("displayName");
                            if (displayName == null) displayName = "";
                            String ed = (String) methodCall.argument("edition");
                            if (ed == null) ed = "RTK";
                            Map map2 = (Map) licenseManager.runTask(new RegisterTask(licenseManager, emailArg, passwordArg, displayName, ed));
                            activity.runOnUiThread(new ErrorRunnable(resultCallback, 2, map2));
                            return UnitValue.INSTANCE;
                        }
                        break;
                    case 103149417:
                        if (str.equals("login")) {
                            String eVal = (String) methodCall.argument("email");
                            if (eVal == null) eVal = "";
                            String pVal = (String) methodCall.argument("password");
                            // Login goes through StreamReadTaskTwo with kind 1, with empty-string
                            // defaults for both email and password.
                            Map map2 = (Map) licenseManager.runTask(new StreamReadTaskTwo(licenseManager, eVal, pVal != null ? pVal : "", 1));
                            activity.runOnUiThread(new ErrorRunnable(resultCallback, 2, map2));
                            return UnitValue.INSTANCE;
                        }
                        break;
                    case 803533544:
                        if (str.equals("getStatus")) {
                            // getStatus runs RefreshStateTask and replies with its map.
                            Map map2 = (Map) licenseManager.runTask(new RefreshStateTask(licenseManager));
                            activity.runOnUiThread(new ErrorRunnable(resultCallback, 2, map2));
                            return UnitValue.INSTANCE;
                        }
                        break;
                    case 1039519716:
                        if (str.equals("loginWithSavedCredentials")) {
                            Map map2 = (Map) licenseManager.runTask(new LicenseTask(licenseManager, 0));
                            activity.runOnUiThread(new ErrorRunnable(resultCallback, 2, map2));
                            return UnitValue.INSTANCE;
                        }
                        break;
                }
            }
            
            // Reached only when the method name is null or matches no case, because every matched
            // branch returns right after posting its result.
            activity.runOnUiThread(new CallbackRunnable(resultCallback, 2));
        } catch (LicenseException e) {
            // LicenseException is caught first so it gets its own runnable: kind 1 with the
            // exception, rather than the generic handler below.
            activity.runOnUiThread(new DispatchRunnable(resultCallback, 1, e));
        } catch (Exception e) {
            // Any other exception, including a failed cast of an argument or of runTask's result,
            // is posted through ValueRunnable with kind 1.
            activity.runOnUiThread(new ValueRunnable(resultCallback, e, 1));
        }
        return UnitValue.INSTANCE;
    }
}

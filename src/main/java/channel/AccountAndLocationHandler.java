/*
 * Routes three kinds of callbacks into one host object. An account-chooser result becomes a single
 * {"email": ...} success reply to the callback parked in MainActivity.pendingAccountPick. A
 * channel message [key, list] is serialized into one SharedPreferences string. Position updates
 * are passed straight to PositionChangedCallback. The same stored object is cast to a different
 * type in each method, so it must implement whatever the called method casts it to.
 */
package channel;

import messaging.MessageChannel;
import messaging.Reply;
import messaging.ResultCallback;

import activityresult.ActivityOutcome;
import activityresult.OutcomeCallback;

import basetypes.Pair;

import collections.Maps;

import runtime.Preconditions;

import location.LocationUpdateListener;

import preferences.PreferencesMessages;
import preferences.PreferencesPlugin;

import text.Strings;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.util.Patterns;

import com.baseflow.geolocator.location.PositionChangedCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vn.fpt.rtk_app.MainActivity;

/**
 * AccountAndLocationHandler.java
 * Chức năng:
 * - Nhận kết quả chọn tài khoản và trả email (chuẩn hóa chữ thường, đã kiểm tra định dạng) cho callback đang chờ.
 * - Lưu danh sách chuỗi vào SharedPreferences.
 * - Chuyển tiếp cập nhật vị trí cho PositionChangedCallback.
 */
public final class AccountAndLocationHandler implements OutcomeCallback, MessageChannel.MessageHandler, LocationUpdateListener {
    /**
     * Held untyped; a host of the wrong type fails with ClassCastException only when the method
     * that casts it runs.
     */
    public final Object activity;

    public AccountAndLocationHandler(Object obj) {
        this.activity = obj;
    }

    @Override
    public void onActivityResult(Object arg) {
        MainActivity mainActivity = (MainActivity) this.activity;
        ActivityOutcome outcome = (ActivityOutcome) arg;
        Preconditions.checkNotNullParameter(outcome, "activityResult");
        // The pending callback is cleared before the null check, so one result answers at most one
        // request and a new pick can start afterwards.
        ResultCallback resultCallback = mainActivity.pendingAccountPick;
        mainActivity.pendingAccountPick = null;
        
        if (resultCallback == null) {
            return;
        }
        
        // Any result code other than RESULT_OK counts as cancelled, and the reply is a null
        // email.
        if (outcome.resultCode != Activity.RESULT_OK) {
            Map emailMap = Maps.mapOf(new Pair<>("email", null));
            resultCallback.success(emailMap);
            return;
        }
        
        Intent data = outcome.data;
        String email = null;
        if (data != null) {
            String extra = data.getStringExtra("authAccount");
            String normalized = extra != null ? Strings.trim(extra).toString() : null;
            email = normalized != null ? normalized.toLowerCase(Locale.ROOT) : null;
            if (email != null) {
                Preconditions.checkNotNullExpressionValue(email, "toLowerCase(...)");
            }
        }
        // A value that trims to empty, or that fails Patterns.EMAIL_ADDRESS (for example "ann"),
        // is sent back as a null email.
        if (email != null) {
            String trimmed = Strings.trim(email).toString();
            if (trimmed.length() <= 0) {
                email = null;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(trimmed).matches()) {
                email = null;
            }
        }
        Map payload = Maps.mapOf(new Pair<>("email", email));
        resultCallback.success(payload);
    }

    @Override
    public void onLocationUpdated(Object obj) {
        ((PositionChangedCallback) this.activity).onPositionChanged((Location) obj);
    }

    @Override
    public void onMessage(Object arg, Reply reply) {
        PreferencesMessages.PreferencesApi api = (PreferencesMessages.PreferencesApi) this.activity;
        ArrayList replyList = new ArrayList();
        ArrayList list = (ArrayList) arg;
        String key = (String) list.get(0);
        List emails = (List) list.get(1);
        try {
            PreferencesPlugin prefsManager = (PreferencesPlugin) api;
            // The stored string is the fixed prefix followed by the list encoder's output.
            String serialized = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" + prefsManager.listEncoder.serializeList(emails);
            // The reply holds commit()'s boolean. Any throwable in the block makes the reply the
            // wrapError list instead, and reply is called once either way.
            replyList.add(0, Boolean.valueOf(prefsManager.preferences.edit().putString(key, serialized).commit()));
        } catch (Throwable th) {
            replyList = PreferencesMessages.wrapError(th);
        }
        reply.reply(replyList);
    }
}

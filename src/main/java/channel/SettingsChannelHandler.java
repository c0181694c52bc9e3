/*
 * Serves two channels from one host object. A "setMeasureKeyCode" method call stores its "keyCode"
 * argument in MainActivity.consumedKeyCode. A message [key, value] writes the value string
 * unchanged to SharedPreferences.
 */
package channel;

import messaging.ChannelCall;
import messaging.MessageChannel;
import messaging.PlatformChannel;
import messaging.Reply;
import messaging.ResultCallback;

import runtime.Preconditions;

import preferences.PreferencesMessages;
import preferences.PreferencesPlugin;

import java.util.ArrayList;

import vn.fpt.rtk_app.MainActivity;

/**
 * SettingsChannelHandler.java
 * Chức năng:
 * - Xử lý lệnh "setMeasureKeyCode": lưu mã phím đo vào MainActivity.
 * - Nhận tin nhắn [key, value] và ghi chuỗi vào SharedPreferences.
 */
public final class SettingsChannelHandler implements PlatformChannel.CallHandler, MessageChannel.MessageHandler {
    /**
     * Cast to MainActivity for method calls and to PreferencesPlugin for messages, so it must be
     * both when both handlers are used.
     */
    public final Object activity;

    public SettingsChannelHandler(Object obj) {
        this.activity = obj;
    }

    @Override
    public void onMessage(Object arg, Reply reply) {
        PreferencesMessages.PreferencesApi api = (PreferencesMessages.PreferencesApi) this.activity;
        ArrayList<Object> replyList = new ArrayList<>();
        ArrayList list = (ArrayList) arg;
        String key = (String) list.get(0);
        String value = (String) list.get(1);
        try {
            // The reply carries commit()'s boolean. Any throwable is replaced by the wrapError
            // list, and reply is sent once in both cases.
            replyList.add(0, Boolean.valueOf(((PreferencesPlugin) api).preferences.edit().putString(key, value).commit()));
        } catch (Throwable th) {
            replyList = PreferencesMessages.wrapError(th);
        }
        reply.reply(replyList);
    }

    @Override
    public void onMethodCall(ChannelCall methodCall, PlatformChannel.Result channelResult) {
        MainActivity mainActivity = (MainActivity) this.activity;
        Preconditions.checkNotNullParameter(methodCall, "call");
        // Any other method name is answered with notImplemented.
        if (!Preconditions.areEqual(methodCall.method, "setMeasureKeyCode")) {
            ((ResultCallback) channelResult).notImplemented();
        } else {
            // The argument is cast to Integer; when it is absent, null is stored.
            mainActivity.consumedKeyCode = (Integer) methodCall.argument("keyCode");
            ((ResultCallback) channelResult).success(null);
        }
    }
}

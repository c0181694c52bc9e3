package app.bluetooth;

import messaging.PlatformChannel;
import messaging.ResultCallback;

import basetypes.Pair;

import runtime.Preconditions;

import collections.Maps;

import intents.IntentExtras;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;

/**
 * DeviceDiscoveryReceiver.java
 * Chức năng: BroadcastReceiver dùng để quét tìm các thiết bị bluetooth:
 * - Bắt các thông báo FOUND của thiết bị.
 * - Gửi notify thiết bị vừa tìm thấy qua channel 'onDeviceFound'.
 * - Kết thúc giao dịch quét bằng ResultCallback khi ngừng tìm kiếm.
 */
public final class DeviceDiscoveryReceiver extends BroadcastReceiver {
    public final ConnectionManager manager; // Giữ tham chiếu tới channel
    public final Context context;
    public final ResultCallback callback;
    /**
     * This list is shared with the caller, collects one map per unique address, and is handed to
     * the callback when discovery finishes.
     */
    public final ArrayList devices;

    public DeviceDiscoveryReceiver(ArrayList devices, ConnectionManager manager, Context context, ResultCallback callback) {
        this.devices = devices;
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        
        // Any action other than FOUND or DISCOVERY_FINISHED is ignored.
        if ("android.bluetooth.device.action.FOUND".equals(action)) {
            // === TRƯỜNG HỢP: TÌM THẤY THIẾT BỊ BLUETOOTH MỚI ===
            BluetoothDevice device = (BluetoothDevice) IntentExtras.getDevice(intent);
            // A FOUND intent without a device extra is skipped.
            if (device == null) return;

            String deviceName = device.getName();
            if (deviceName == null) {
                // Devices without a name are still reported, with this placeholder string as the
                // name.
                deviceName = "Desconhecido";
            }

            // Đóng gói thông tin thiết bị thành Map
            Map<String, String> deviceMap = Maps.mapOf(new Pair[]{
                    new Pair<>("name", deviceName),
                    new Pair<>("address", device.getAddress())
            });

            // Kiểm tra tránh trùng lặp thiết bị (đã tìm thấy trước đó)
            boolean isDuplicate = false;
            // Duplicates are detected only by address, so the same device reported again under a
            // different name is still skipped.
            if (!devices.isEmpty()) {
                for (Object obj : devices) {
                    Map<?, ?> existing = (Map<?, ?>) obj;
                    if (Preconditions.areEqual(existing.get("address"), device.getAddress())) {
                        isDuplicate = true;
                        break;
                    }
                }
            }

            if (!isDuplicate) {
                devices.add(deviceMap);
                // The channel is read on every found device, so it must be set before discovery
                // starts or the first new device throws.
                PlatformChannel channel = this.manager.channel;
                if (channel != null) {
                    // Gửi "onDeviceFound" qua channel
                    channel.invokeMethod("onDeviceFound", deviceMap, null);
                } else {
                    Preconditions.throwUninitialized("channel");
                    throw null;
                }
            }
        } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
            // === TRƯỜNG HỢP: KẾT THÚC TIẾN TRÌNH QUÉT THIẾT BỊ ===
            this.context.unregisterReceiver(this); // Hủy đăng ký nhận sự kiện
            // The receiver unregisters itself first, so success is sent at most once for each
            // registration.
            this.callback.success(this.devices); // Trả danh sách thiết bị tìm được qua callback
        }
    }
}

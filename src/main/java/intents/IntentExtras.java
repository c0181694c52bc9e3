package intents;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

public final class IntentExtras {
    private IntentExtras() {
    }

    /** The BluetoothDevice that a Bluetooth broadcast carries in EXTRA_DEVICE, or null. */
    public static BluetoothDevice getDevice(Intent intent) {
        // This is the untyped getParcelableExtra, which newer API levels deprecate in favour of a
        // typed overload.
        return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    }
}

package app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;

import functions.ResultSupplier;
import messaging.ChannelCall;
import messaging.PlatformChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The Bluetooth serial channel: discovery, and connections kept by slot name. */
public final class ConnectionManager implements PlatformChannel.CallHandler {
    /**
     * The adapter comes last because it is read from the system service in the constructor.
     */
    public final Activity activity;
    public final BluetoothAdapter adapter;
    public final PlatformChannel channel;
    public final Object connectLock = new Object();
    public final Object connectionsLock = new Object();
    /**
     * Slot name to open connection. Every read or change of this map holds connectionsLock.
     */
    public final Map<String, SerialConnection> connections = new HashMap<>();
    /**
     * A cached pool adds threads as needed, so a blocking connect or read on one slot does not
     * hold back a task for another slot.
     */
    private final ExecutorService tasks = Executors.newCachedThreadPool();

    public ConnectionManager(Activity activity, PlatformChannel channel) {
        this.activity = activity;
        this.channel = channel;
        BluetoothManager bluetooth = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null when no BluetoothManager is returned.
        this.adapter = bluetooth != null ? bluetooth.getAdapter() : null;
    }

    /** A connected RFCOMM socket: a secure one, or else an insecure one. */
    public static BluetoothSocket createSocket(BluetoothDevice device, UUID uuid) throws IOException {
        try {
            // The secure socket is tried first. Any IOException from creating or connecting it
            // falls through to the insecure socket. An IOException from that socket reaches the
            // caller.
            return connected((BluetoothSocket) new SocketFactoryTransformer(0, uuid).transform(device));
        } catch (IOException secureFailed) {
            return connected((BluetoothSocket) new InsecureSocketTransformer(uuid).transform(device));
        }
    }

    private static BluetoothSocket connected(BluetoothSocket socket) throws IOException {
        socket.connect();
        return socket;
    }

    public final void disconnect(String slot) {
        synchronized (connectionsLock) {
            // The entry leaves the map before its socket closes, so no later lookup by slot finds
            // the closing socket. An unknown slot does nothing.
            SerialConnection connection = connections.remove(slot);
            if (connection != null && connection.socket != null) {
                try {
                    connection.socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public final void onMethodCall(ChannelCall call, PlatformChannel.Result result) {
        // Slot may be null for methods that do not send it. It is passed on as is.
        String slot = call.argument("slot");
        switch (call.method) {
            case "startDiscovery" -> {
                IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                // The receiver is registered before discovery starts, so no ACTION_FOUND broadcast
                // comes before anyone listens.
                activity.registerReceiver(new DeviceDiscoveryReceiver(new ArrayList(), this, activity, result), filter);
                adapter.startDiscovery();
            }
            case "connect" -> {
                Integer timeoutMs = call.argument("timeoutMs");
                run(new ConnectTask(this, call.argument("address"), call.argument("uuid"), slot,
                        timeoutMs != null ? timeoutMs : 200, result));
            }
            case "write" -> run(new StreamReadTask(this, call.<String>argument("data"), slot, result));
            case "readLine" -> run(new StreamReadTask(this, slot, result, call.<String>argument("terminator")));
            case "read" -> run(new StreamReadTaskTwo(this, slot, result, 0));
            case "disconnect" -> {
                disconnect(slot);
                // This replies true even when the slot had no connection.
                result.success(true);
            }
            default -> result.notImplemented();
        }
    }

    /** Runs a task off the main thread; it replies on the main thread. */
    private void run(ResultSupplier task) {
        tasks.execute(task::get);
    }
}

package vn.fpt.rtk_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bluetooth.ConnectionManager;
import messaging.PlatformChannel;

/** The Bluetooth serial channel, with Robolectric's Bluetooth shadows as the device. */
@RunWith(RobolectricTestRunner.class)
public class SerialChannelTest {
    private static final String SERIAL = "app/bluetooth_serial";
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * The standard Serial Port Profile UUID.
     */
    private static final String SPP = "00001101-0000-1000-8000-00805F9B34FB";
    private MainActivity activity;
    private ConnectionManager manager;

    @Before
    public void setUp() {
        // Both permissions are granted before the activity is built, since Bluetooth calls need
        // them from Android 12 on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The serial channel's handler is the ConnectionManager. The tests read its state
        // directly.
        manager = (ConnectionManager) ((PlatformChannel) activity.channels.get(SERIAL)).handler;
    }

    private BluetoothSocket connect(int timeoutMs) {
        DartSide.Answer answer = DartSide.call(activity, SERIAL, "connect",
                "address", ADDRESS, "uuid", SPP, "slot", "gnss", "timeoutMs", timeoutMs);
        assertEquals(true, answer.value);
        // A connection is kept under its slot name.
        return manager.connections.get("gnss").socket;
    }

    private static void feed(BluetoothSocket socket, String text) throws IOException {
        // Fed bytes become readable from the socket's input stream.
        shadowOf(socket).getInputStreamFeeder().write(text.getBytes(StandardCharsets.UTF_8));
    }

    private void found(String address, String name) {
        BluetoothDevice device = manager.adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Idling delivers the broadcast on the main thread, where the discovery receiver handles
        // it.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void discoveryReportsEachDeviceOnce() {
        DartSide.Answer answer = DartSide.start(activity, SERIAL, "startDiscovery");
        found(ADDRESS, "Rover");
        // A device with no name is reported as "Desconhecido".
        found("66:77:88:99:AA:BB", null);
        // An address already found is not reported again, and the first name stays.
        found(ADDRESS, "Rover again");
        // Discovery ending completes the call, with the devices in the order found.
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        List<?> devices = (List<?>) DartSide.await(answer).value;
        assertEquals(List.of(Map.of("name", "Rover", "address", ADDRESS),
                Map.of("name", "Desconhecido", "address", "66:77:88:99:AA:BB")), devices);
        PlatformChannel channel = (PlatformChannel) activity.channels.get(SERIAL);
        // onDeviceFound is sent once per new device, with the same map as in the reply list.
        assertEquals(2, channel.invoked.size());
        assertEquals("onDeviceFound", channel.invoked.get(0).method);
        assertEquals(devices.get(1), channel.invoked.get(1).arguments);
    }

    @Test
    public void connectKeepsTheSocketInItsSlot() {
        BluetoothSocket socket = connect(500);
        // timeoutMs is kept as the slot's read timeout.
        assertEquals(500, manager.connections.get("gnss").readTimeoutMs);
        assertTrue(socket.isConnected());
    }

    @Test
    public void writeReachesTheDeviceOrReportsTheFailure() throws IOException {
        BluetoothSocket socket = connect(500);
        assertEquals(true, DartSide.call(activity, SERIAL, "write", "slot", "gnss", "data", "$GPGGA,1\r\n").value);
        // "$GPGGA,1\r\n" is 10 bytes: eight characters, then CR and LF.
        byte[] sent = new byte[10];
        assertEquals(10, shadowOf(socket).getOutputStreamSink().read(sent));
        assertEquals("$GPGGA,1\r\n", new String(sent, StandardCharsets.UTF_8));
        // Closing the sink makes the next write fail, which the channel reports as WRITE_ERROR.
        shadowOf(socket).getOutputStreamSink().close();
        assertEquals("WRITE_ERROR", DartSide.call(activity, SERIAL, "write", "slot", "gnss", "data", "x").code);
    }

    @Test
    public void readLineWaitsForATerminatorInALaterChunk() throws Exception {
        BluetoothSocket socket = connect(3000);
        feed(socket, "ab");
        DartSide.Answer answer = DartSide.start(activity, SERIAL, "readLine", "slot", "gnss", "terminator", "\r\n");
        // Waits up to 1000 × 5 ms for the reader to take "ab", so the rest arrives in a separate
        // chunk.
        for (int i = 0; i < 1000 && socket.getInputStream().available() > 0; i++) {
            Thread.sleep(5);
        }
        // The terminator completes in this later chunk, and the bytes after it stay buffered.
        feed(socket, "c\r\nde");
        assertEquals("abc", DartSide.await(answer).value);
        assertEquals("de", manager.connections.get("gnss").readBuffer.toString());
    }

    @Test
    public void twoLinesInOneChunkAnswerTwoReads() throws IOException {
        BluetoothSocket socket = connect(500);
        // Two lines in one chunk: the second read is served from what the first read left
        // buffered.
        feed(socket, "a\nb\n");
        assertEquals("a", DartSide.call(activity, SERIAL, "readLine", "slot", "gnss", "terminator", "\n").value);
        assertEquals("b", DartSide.call(activity, SERIAL, "readLine", "slot", "gnss", "terminator", "\n").value);
    }

    @Test
    public void readReturnsWhatHasArrived() throws IOException {
        BluetoothSocket socket = connect(3000);
        feed(socket, "xyz");
        assertEquals("xyz", DartSide.call(activity, SERIAL, "read", "slot", "gnss").value);
    }

    @Test
    public void readsThatTimeOutAnswerNull() {
        // Nothing is fed, so both reads time out after 50 ms. Each answers success with null, not
        // an error.
        connect(50);
        assertNull(DartSide.call(activity, SERIAL, "readLine", "slot", "gnss", "terminator", "\n").value);
        DartSide.Answer answer = DartSide.call(activity, SERIAL, "read", "slot", "gnss");
        assertNull(answer.code);
        assertNull(answer.value);
    }

    @Test
    public void disconnectClosesTheSocket() {
        BluetoothSocket socket = connect(500);
        assertEquals(true, DartSide.call(activity, SERIAL, "disconnect", "slot", "gnss").value);
        // Disconnect both removes the slot and closes its socket.
        assertFalse(manager.connections.containsKey("gnss"));
        assertFalse(socket.isConnected());
    }

    @Test
    public void connectFailsWhenNeitherSocketConnects() throws IOException {
        manager.adapter.getRemoteDevice(ADDRESS).createRfcommSocketToServiceRecord(UUID.fromString(SPP)).close();
        manager.adapter.disable();
        // With the adapter disabled no socket connects, and the failure leaves the slot empty.
        assertEquals("CONNECTION_FAILED", DartSide.call(activity, SERIAL, "connect",
                "address", ADDRESS, "uuid", SPP, "slot", "gnss", "timeoutMs", 500).code);
        assertFalse(manager.connections.containsKey("gnss"));
        // A malformed UUID is also reported as CONNECTION_FAILED.
        assertEquals("CONNECTION_FAILED", DartSide.call(activity, SERIAL, "connect",
                "address", ADDRESS, "uuid", "not-a-uuid", "slot", "gnss", "timeoutMs", 500).code);
    }

    @Test
    public void anUnknownSlotIsNotConnected() {
        DartSide.Answer answer = DartSide.call(activity, SERIAL, "write", "slot", "nope", "data", "x");
        // An unknown slot is named in the message. A read on it answers null rather than an error.
        assertEquals("NOT_CONNECTED", answer.code);
        assertEquals("No socket for slot nope", answer.message);
        assertNull(DartSide.call(activity, SERIAL, "read", "slot", "nope").value);
    }
}

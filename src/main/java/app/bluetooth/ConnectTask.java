/*
 * Opens a Bluetooth RFCOMM connection for a string key on a worker and reports the outcome on the
 * UI thread. get looks up the remote device, parses the UUID, stops any discovery and builds the
 * socket under connectLock. Then, under connectionsLock, it swaps a new SerialConnection into
 * service.connections. The callback gets success(true) through CallbackRunnable mode 1, or a
 * CONNECTION_FAILED error through ErrorRunnable mode 1.
 */
package app.bluetooth;

import messaging.ResultCallback;
import core.UnitValue;
import functions.ResultSupplier;
import runtime.Preconditions;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class ConnectTask implements ResultSupplier
{
	public final ConnectionManager service;
	public final String       remoteAddress;
	public final String       uuid;
	public final String       key;
	public final int          timeoutMs;
	public final ResultCallback    callback;

	public ConnectTask(ConnectionManager service, String remoteAddress, String uuid, String key, int timeoutMs, ResultCallback callback)
	{
		this.service = service;
		this.remoteAddress = remoteAddress;
		this.uuid    = uuid;
		this.key = key;
		this.timeoutMs = timeoutMs;
		this.callback   = callback;
	}

	@Override public final Object get()
	{
      try
      {
			BluetoothDevice device = null;
			if (service.adapter != null) device = service.adapter.getRemoteDevice(remoteAddress);
			// A malformed address or UUID throws IllegalArgumentException, which is reported
			// as CONNECTION_FAILED like an IOException.
			UUID     uuid    = UUID.fromString(this.uuid);
			BluetoothAdapter adapter = service.adapter;
			if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();
			BluetoothSocket socket;
			// connectLock serializes socket creation across connect tasks that share this service.
			synchronized(service.connectLock)
			{
				Preconditions.checkNotNull(uuid);
				socket = ConnectionManager.createSocket(device, uuid);
			}
			InputStream input  = socket.getInputStream();
			OutputStream output = socket.getOutputStream();
			synchronized(service.connectionsLock)
			{
				// Any connection already stored under the same key goes through disconnect first,
				// so the put replaces it; doing both under one lock keeps readers from seeing the
				// key mid-swap.
				service.disconnect(key);
				// This entry is what StreamReadTask and StreamReadTaskTwo look up by key to reach
				// the streams.
				service.connections.put(key, (new SerialConnection(socket, input, output, timeoutMs, 8)));
			}
			final Activity activity = service.activity;
			// Results reach the callback only while an activity is attached; with none, the
			// outcome is dropped.
			if (activity != null) activity.runOnUiThread(new CallbackRunnable(callback, 1));
		}
      catch (IOException | IllegalArgumentException x)
      {
			final Activity activity = service.activity;
			if (activity != null) activity.runOnUiThread(new ErrorRunnable(callback, 1, x));
		}
		// The return value carries no result; outcomes travel only through the callback.
		return UnitValue.INSTANCE;
	}
}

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
		ConnectionManager touch    = service;
		String from  = remoteAddress;
		String sourceLength = uuid;
		String color = key;
		int                 timeout  = timeoutMs;
		ResultCallback      callback = this.callback;
      try
      {
			BluetoothDevice device = null;
			// device stays null when there is no adapter; what happens then depends on
			// createSocket.
			if (touch.adapter != null) device = touch.adapter.getRemoteDevice(from);
			// A malformed address or UUID throws IllegalArgumentException, which is reported
			// as CONNECTION_FAILED like an IOException.
			UUID     uuid    = UUID.fromString(sourceLength);
			BluetoothAdapter adapter = touch.adapter;
			// Discovery is cancelled first, since an ongoing scan slows down the connection.
			if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();
			BluetoothSocket socket;
			// connectLock lets only one socket be created at a time across tasks.
			synchronized(touch.connectLock)
			{
				Preconditions.checkNotNull(uuid);
				socket = ConnectionManager.createSocket(device, uuid);
			}
			InputStream payload  = socket.getInputStream();
			OutputStream result = socket.getOutputStream();
			synchronized(touch.connectionsLock)
			{
				// Any previous connection in the same slot is dropped before the new one is
				// stored. Both steps happen under one lock, so readers never see the slot empty in
				// between.
				touch.disconnect(color);
				// The timeout becomes that slot's readTimeoutMs for later reads.
				touch.connections.put(color, (new SerialConnection(socket, payload, result, timeout, 8)));
			}
			final Activity activity = touch.activity;
			if (activity != null) activity.runOnUiThread(new CallbackRunnable(callback, 1));
		}
      catch (IOException | IllegalArgumentException x)
      {
			final Activity activity = touch.activity;
			if (activity != null) activity.runOnUiThread(new ErrorRunnable(callback, 1, x));
		}
		return UnitValue.INSTANCE;
	}
}

package app.bluetooth;

import runtime.Preconditions;

import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * SerialConnection.java
 * Chức năng: Lớp mô hình dữ liệu đại diện cho một kết nối Bluetooth Serial đang hoạt động, chứa socket và các thuộc tính đọc/ghi dữ liệu (InputStream, OutputStream).
 */
public final class SerialConnection {
    public final BluetoothSocket socket;     // Ổ cắm kết nối Bluetooth hiện tại
    public final InputStream input;          // Luồng nhận dữ liệu từ thiết bị ngoại vi
    public final OutputStream output;        // Luồng gửi dữ liệu đến thiết bị ngoại vi
    public final StringBuilder readBuffer;   // Bộ đệm đọc tạm thời
    public final int readTimeoutMs;          // Thời gian chờ tối đa khi đọc dữ liệu (ms)

    public SerialConnection() {
        // A mask of 31 sets bits 1, 2, 4, 8 and 16, so every stream is null and the read timeout
        // is 200 ms.
        this(null, null, null, 0, 31);
    }

    // Mỗi bit của defaultsMask bật giá trị mặc định cho tham số tương ứng
    public SerialConnection(BluetoothSocket bluetoothSocket, InputStream inputStream, OutputStream outputStream, 
                            int readTimeoutMs, int defaultsMask) {
        this.socket = (defaultsMask & 1) != 0 ? null : bluetoothSocket;
        this.input = (defaultsMask & 2) != 0 ? null : inputStream;
        this.output = (defaultsMask & 4) != 0 ? null : outputStream;
        this.readBuffer = new StringBuilder();
        // Bit 8 has no effect on any field; only bits 1, 2, 4 and 16 are checked.
        this.readTimeoutMs = (defaultsMask & 16) != 0 ? 200 : readTimeoutMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SerialConnection)) return false;
        SerialConnection otherConn = (SerialConnection) other;
        // The read buffer is compared like any other field, so two connections with different
        // buffered text are not equal.
        return Preconditions.areEqual(this.socket, otherConn.socket) &&
                Preconditions.areEqual(this.input, otherConn.input) &&
                Preconditions.areEqual(this.output, otherConn.output) &&
                Preconditions.areEqual(this.readBuffer, otherConn.readBuffer) &&
                this.readTimeoutMs == otherConn.readTimeoutMs;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier hash over the same fields compared in equals, so equal
        // objects always get equal hashes.
        int hash = (this.socket == null ? 0 : this.socket.hashCode()) * 31;
        hash = (hash + (this.input == null ? 0 : this.input.hashCode())) * 31;
        hash = (hash + (this.output == null ? 0 : this.output.hashCode())) * 31;
        hash = (hash + this.readBuffer.hashCode()) * 31;
        hash += Integer.hashCode(this.readTimeoutMs);
        return hash;
    }

    @Override
    public final String toString() {
        return "SerialConnection(socket=" + this.socket +
                ", input=" + this.input +
                ", output=" + this.output +
                ", readBuffer=" + this.readBuffer +
                ", readTimeoutMs=" + this.readTimeoutMs + ")";
    }
}

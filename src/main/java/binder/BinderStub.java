package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * BinderStub.java
 * Chức năng: Triển khai Android Stub IPC, xác thực interface descriptor khi chuyển dữ liệu qua RPC.
 */
public class BinderStub extends Binder implements IInterface {
    
    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public boolean handleTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Mã lớn hơn 0xFFFFFF là giao dịch hệ thống, giao cho Binder xử lý trước
        if (code <= LAST_CALL_TRANSACTION) {
            // For user transaction codes, the caller's interface descriptor must match, otherwise
            // enforceInterface throws.
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, data, reply, flags)) {
            return true;
        }
        // Subclasses handle codes by overriding this method; the default reports every code as not
        // handled.
        return handleTransaction(code, data, reply);
    }
}

package binder;

import android.os.IBinder;
import android.os.IInterface;

/**
 * BinderProxy.java
 * Chức năng: Bọc một IBinder trong đối tượng IInterface (phía proxy).
 */
public class BinderProxy implements IInterface {
    public final IBinder binder;

    public BinderProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}

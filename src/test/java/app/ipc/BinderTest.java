package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A transaction with the binder's own descriptor reaches the subclass; any other is refused. */
@RunWith(RobolectricTestRunner.class)
public class BinderTest {
    private static final String DESCRIPTOR = "app.ipc.IEcho";

    private static final class Echo extends BinderStub {
        String received;

        Echo() {
            super(DESCRIPTOR, 0);
        }

        @Override
        public boolean dispatchRequest(int code, Parcel data, Parcel reply) {
            received = code + ":" + data.readString();
            // writeNoException lets the caller's readException pass.
            reply.writeNoException();
            return true;
        }
    }

    private static final class Plain extends binder.BinderStub {
        int handled = -1;

        Plain() {
            super(DESCRIPTOR);
        }

        @Override
        public boolean handleTransaction(int code, Parcel data, Parcel reply) {
            handled = code;
            return true;
        }
    }

    @Test
    public void remoteProxyReachesTheStubWithItsDescriptorOnly() {
        Echo echo = new Echo();
        // With its own descriptor, queryLocalInterface returns the stub itself.
        assertSame(echo, echo.queryLocalInterface(DESCRIPTOR));
        RemoteProxy proxy = new RemoteProxy(echo, DESCRIPTOR, 0);
        Parcel data = proxy.newRequestParcel();
        data.writeString("ping");
        proxy.transact(data, 1);
        assertEquals("1:ping", echo.received);

        // A proxy with another descriptor is refused with SecurityException.
        RemoteProxy stranger = new RemoteProxy(echo, "app.ipc.IOther", 0);
        assertThrows(SecurityException.class, () -> stranger.transact(stranger.newRequestParcel(), 2));
    }

    private static void transact(binder.BinderStub stub, int code, String token) throws RemoteException {
        Parcel data = Parcel.obtain();
        // The token written first is what the stub checks against its descriptor.
        data.writeInterfaceToken(token);
        Parcel reply = Parcel.obtain();
        stub.transact(code, data, reply, 0);
        reply.readException();
    }

    @Test
    public void binderStubChecksTheTokenOfUserCodes() throws RemoteException {
        Plain stub = new Plain();
        transact(stub, 3, DESCRIPTOR);
        assertEquals(3, stub.handled);
        assertThrows(SecurityException.class, () -> transact(stub, 4, "app.ipc.IOther"));
        // handled is unchanged, so the refused call never reached handleTransaction.
        assertEquals(3, stub.handled);
    }
}

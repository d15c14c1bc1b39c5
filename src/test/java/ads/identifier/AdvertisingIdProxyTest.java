/*
 * Drives AdvertisingIdProxy against local Binder objects under Robolectric: one service checks the
 * interface token and answers by transaction code, and another writes only an exception, so the
 * tests cover both the reply path and the error path.
 */
package ads.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdProxyTest {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /** A local service: getId answers "id-42"; isLimitAdTrackingEnabled answers the negation of its flag. */
    private final Binder service = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface fails the call unless the proxy wrote the expected descriptor as
            // the interface token first.
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            if (code == 1) {
                reply.writeString("id-42");
            } else {
                reply.writeInt(data.readInt() == 0 ? 1 : 0);
            }
            return true;
        }
    };

    @Test
    public void callsReachTheServiceAndReturnItsReply() throws Exception {
        AdvertisingIdProxy proxy = new AdvertisingIdProxy(service);
        assertEquals("id-42", proxy.getId());
        assertTrue(proxy.isLimitAdTrackingEnabled(false));
        // The flag is checked both ways: an answer that ignored the sent value could not pass both
        // assertions.
        assertFalse(proxy.isLimitAdTrackingEnabled(true));
    }

    @Test
    public void exceptionWrittenByServiceComesOut() {
        AdvertisingIdProxy proxy = new AdvertisingIdProxy(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // readException on the proxy side turns this back into a SecurityException
                // carrying the same message.
                reply.writeException(new SecurityException("not allowed"));
                return true;
            }
        });
        SecurityException e = assertThrows(SecurityException.class, proxy::getId);
        assertEquals("not allowed", e.getMessage());
    }
}

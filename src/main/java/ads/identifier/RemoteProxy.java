package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of a Binder client proxy: keeps the remote binder and its interface descriptor, and sends
 * one transaction at a time.
 */
public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A data parcel with the interface token already written. */
    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        // The service checks this token before reading any argument, so it must be the first thing
        // written.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Sends data under code and recycles it; returns the reply after reading its exception, which
     * the caller recycles.
     */
    protected Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes a two-way call that blocks until the reply is filled.
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the service wrote into the reply, so callers never read
            // results from a failed call.
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            // On failure the reply never reaches the caller, so it is recycled here; data is
            // recycled on every path.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}

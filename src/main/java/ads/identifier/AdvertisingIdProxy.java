/*
 * Client proxy for the advertising identifier service. Each call fills a data parcel, sends it
 * under a fixed transaction code, reads the result from the reply and then recycles the reply.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxy implements AdvertisingIdInterface {
    AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        // Transaction code 1 sends a parcel with no extra arguments.
        Parcel reply = transact(1, obtainData());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean defaultHint) throws RemoteException {
        Parcel data = obtainData();
        ParcelUtils.writeBoolean(data, defaultHint);
        // Code 2 carries the caller's default hint as its only argument.
        Parcel reply = transact(2, data);
        boolean limited = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return limited;
    }
}

/*
 * Binder interface for an advertising identifier service that fetches the identifier and the
 * limit-ad-tracking flag.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface {
    String getId() throws RemoteException;
    boolean isLimitAdTrackingEnabled(boolean defaultHint) throws RemoteException;
}

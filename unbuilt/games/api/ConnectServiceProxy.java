/*
 * Client-side binder proxy that sends a connect request to the connect service along with the
 * callbacks that receive its result.
 */
package games.api;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.games_v2.zzq;

public final class ConnectServiceProxy extends ProxyBase implements IInterface {
  ConnectServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.games.internal.connect.IGamesConnectService");
  }

  public final void connect(ConnectCallbacks connectCallbacks, zzq request) throws RemoteException {
    Parcel parcel = obtainParcel();
    // The callbacks binder goes first and the request second, and both are sent as transaction
    // code 2.
    ParcelUtils.writeStrongInterface(parcel, connectCallbacks);
    ParcelUtils.writeParcelable(parcel, request);
    transact(2, parcel);
  }
}

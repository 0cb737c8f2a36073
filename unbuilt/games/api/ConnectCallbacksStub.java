/*
 * Binder stub that decodes connect-result transactions and forwards them to onConnectResult.
 */
package games.api;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.games_v2.zzs;

public abstract class ConnectCallbacksStub extends StubBase implements ConnectCallbacks {
  public ConnectCallbacksStub() {
    super("com.google.android.gms.games.internal.connect.IGamesConnectCallbacks");
  }

  @Override
  protected final boolean dispatchTransaction(int what, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    // Only code 2 is handled. It reads a Status and then a zzs, in that order, checks that the
    // parcel holds nothing more, and returns true. Any other code returns false.
    if (what == 2) {
      Status status = (Status) ParcelUtils.readParcelable(data, Status.CREATOR);
      zzs config = (zzs) ParcelUtils.readParcelable(data, zzs.CREATOR);
      ParcelUtils.assertFullyRead(data);
      onConnectResult(status, config);
      return true;
    }
    return false;
  }
}

/*
 * Binder interface through which a connect request reports a Status and a zzs value that may be
 * null.
 */
package games.api;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.games_v2.zzs;

public interface ConnectCallbacks extends IInterface {
  void onConnectResult(Status status, @Nullable zzs config) throws RemoteException;
}

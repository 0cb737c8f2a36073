/*
 * Connect callbacks that ignore every result; subclasses override onConnectResult to react.
 */
package games.api;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.games_v2.zzs;

public class DefaultConnectCallbacks extends ConnectCallbacksStub {
  @Override
  public void onConnectResult(Status status, @Nullable zzs config) {}
}

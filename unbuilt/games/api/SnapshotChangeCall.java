/*
 * Forwards a snapshot and its metadata change to the games service, together with the task
 * completion source.
 */
package games.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.TaskCompletionSource;

import games.internal.GamesClientService;

final class SnapshotChangeCall implements RemoteCall {
  private final Snapshot snapshot;
  private final SnapshotMetadataChange metadataChange;

  SnapshotChangeCall(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
    this.snapshot = snapshot;
    this.metadataChange = metadataChange;
  }

  @Override
  public final void accept(Object client, Object source) throws RemoteException {
    // client and source arrive untyped and are cast here, so a wrong type fails with
    // ClassCastException before anything is sent.
    GamesClientService gamesClient = (GamesClientService) client;
    TaskCompletionSource taskCompletionSource = (TaskCompletionSource) source;
    // No result is set here; the completion source goes to changeSnapshot with both arguments.
    gamesClient.changeSnapshot(taskCompletionSource, this.snapshot, this.metadataChange);
  }
}

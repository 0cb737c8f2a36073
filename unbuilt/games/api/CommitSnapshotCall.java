/*
 * Commits a snapshot's contents through the games service, then completes the task with null.
 */
package games.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.tasks.TaskCompletionSource;

import games.internal.GamesClientService;
import games.internal.SnapshotClientService;

final class CommitSnapshotCall implements RemoteCall {
  private final Snapshot snapshot;

  CommitSnapshotCall(Snapshot snapshot) {
    this.snapshot = snapshot;
  }

  @Override
  public final void accept(Object client, Object source) throws RemoteException {
    GamesClientService gamesClient = (GamesClientService) client;
    TaskCompletionSource<?> taskCompletionSource = (TaskCompletionSource) source;
    // The contents must still be open. The Contents object is taken with zza() and zzb() is called
    // before anything is sent, so changing this order changes what the service receives.
    SnapshotContents contents = this.snapshot.getSnapshotContents();
    // Throws IllegalStateException on closed contents before any remote call is made.
    Preconditions.checkState(!contents.isClosed(), "Snapshot already closed");
    Contents driveContents = contents.zza();
    contents.zzb();
    ((SnapshotClientService) gamesClient.getService()).commitSnapshotContents(driveContents);
    // Reached only if commitSnapshotContents returns normally; a RemoteException propagates out of
    // accept instead.
    taskCompletionSource.setResult(null);
  }
}

/*
 * Completes a snapshot commit task. On success it tells the close listener. On failure it first
 * has the client discard the snapshot's changes and close it, then hands the exception's message
 * to the close listener. The client and snapshot are held only for that failure path.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Reports SnapshotLoader.commitSnapshot; a failed commit discards the snapshot. */
public final class CommitSnapshotListener implements OnCompleteListener<SnapshotMetadata> {

    public final ICloudServices.ICloseSnapshotListener closeListener;
    public final SnapshotsClient snapshotClient;
    public final Snapshot snapshot;

    public CommitSnapshotListener(ICloudServices.ICloseSnapshotListener closeListener, SnapshotsClient snapshotClient,
                                  Snapshot snapshot) {
        this.closeListener = closeListener;
        this.snapshotClient = snapshotClient;
        this.snapshot = snapshot;
    }

    @Override
    public void onComplete(Task<SnapshotMetadata> task) {
        if (task.isSuccessful()) {
            closeListener.onSuccess();
        } else {
            // Discarding comes before the report, so by the time the caller hears of the failure,
            // the snapshot is already closed with its changes dropped.
            snapshotClient.discardAndClose(snapshot);
            closeListener.onFailure(task.getException().getMessage());
        }
    }
}

/*
 * Completes an open task. A failure passes its message on, and data goes to the open listener as a
 * Snapshot. A conflict is resolved with the conflict's own snapshot, and this same listener is
 * attached to the resolution task. A resolution that conflicts again goes through the same branch,
 * so the loop ends only with data or a failure.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;

/**
 * Reports SnapshotLoader.openSnapshot. A conflict is resolved by keeping the version that the
 * server holds, and the resolution's result is heard here again.
 */
public final class LoaderOpenListener implements OnCompleteListener {

    public final SnapshotsClient snapshotClient;
    public final IOpenSnapshotListener openListener;

    public LoaderOpenListener(SnapshotsClient snapshotClient, IOpenSnapshotListener openListener) {
        this.snapshotClient = snapshotClient;
        this.openListener = openListener;
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            openListener.onFailure(task.getException().getMessage());
            return;
        }
        // The raw task's result is cast to DataOrConflict, the type that opening a snapshot
        // yields.
        SnapshotsClient.DataOrConflict result = (SnapshotsClient.DataOrConflict) task.getResult();
        if (result.isConflict()) {
            SnapshotsClient.SnapshotConflict conflict = result.getConflict();
            snapshotClient.resolveConflict(conflict.getConflictId(), conflict.getSnapshot()).addOnCompleteListener(this);
        } else {
            openListener.onSuccess((Snapshot) result.getData());
        }
    }
}

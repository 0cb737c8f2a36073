/*
 * Handles the result of committing and closing the snapshot that CloudServices.closeSnapshot
 * started. On success it records the sync time, clears the dirty flags on the local copy and
 * notifies the close listener. On failure it restores the tag the local copy had before the
 * commit, discards the snapshot and reports the task's error message.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.cloudservices.ICloudServices.ICloseSnapshotListener;
import com.priterex.essentialkit.utilities.Logger;

public final class CloseSnapshotTaskListener implements OnCompleteListener {

    public final CloudServices cloudServices;

    public final ICloseSnapshotListener closeListener;

    /**
     * Tag the local copy had before closeSnapshot stamped a new one; it is put back on failure so
     * a failed attempt leaves the tag unchanged.
     */
    public final long previousTag;

    public final SnapshotsClient snapshotClient;
    public final Snapshot snapshot;

    public CloseSnapshotTaskListener(CloudServices cloudServices, ICloseSnapshotListener closeListener, long previousTag,
                              SnapshotsClient snapshotClient, Snapshot snapshot) {
        this.cloudServices = cloudServices;
        this.closeListener = closeListener;
        this.previousTag = previousTag;
        this.snapshotClient = snapshotClient;
        this.snapshot = snapshot;
    }

    @Override
    public final void onComplete(Task commitTask) {
        Logger.debug("Finished closing snapshot...");

        if (commitTask.isSuccessful()) {
            cloudServices.lastSyncTimestamp = System.currentTimeMillis();
            // Dirty flags are cleared only after a successful commit, so changes from a failed
            // attempt stay pending for the next close.
            cloudServices.localSnapshot.clearDirtyFlags();
            closeListener.onSuccess();
        } else {
            Logger.debug("Error committing to snapshot");
            cloudServices.localSnapshot.setTag(previousTag);
            snapshotClient.discardAndClose(snapshot);
            closeListener.onFailure(commitTask.getException().getMessage());
        }
    }
}

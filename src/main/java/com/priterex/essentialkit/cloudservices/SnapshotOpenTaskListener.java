/*
 * Receives the result of the snapshot open that CloudServices.openSnapshot starts. A plain result
 * goes on to continueOpeningSnapshot. A conflict is resolved by keeping the version with the
 * longer played time and handing the outcome to ResolveConflictListener. A failed task passes its
 * exception message to the open listener.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;
import com.priterex.essentialkit.utilities.Logger;

public final class SnapshotOpenTaskListener implements OnCompleteListener {

    public final CloudServices cloudServices;

    public final SnapshotsClient snapshotClient;

    public final IOpenSnapshotListener openListener;

    public SnapshotOpenTaskListener(CloudServices cloudServices, SnapshotsClient snapshotClient,
                             IOpenSnapshotListener openListener) {
        this.cloudServices = cloudServices;
        this.snapshotClient = snapshotClient;
        this.openListener = openListener;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            // The listener is raw, so the result is cast; a successful open yields either data or
            // a conflict.
            SnapshotsClient.DataOrConflict result = (SnapshotsClient.DataOrConflict) task.getResult();
            if (result.isConflict()) {
                SnapshotsClient.SnapshotConflict conflict = result.getConflict();
                Snapshot snapshotA = conflict.getSnapshot();
                Snapshot snapshotB = conflict.getConflictingSnapshot();

                try {
                    // The contents of both versions and the suggested resolution are logged only
                    // for debugging; a read error here is printed and does not stop the
                    // resolution.
                    Logger.debug("SnapshotA :" + new String(snapshotA.getSnapshotContents().readFully()));
                    Logger.debug("SnapshotB :" + new String(snapshotB.getSnapshotContents().readFully()));
                    Logger.debug("SnapshotConflict :" + new String(conflict.getResolutionSnapshotContents().readFully()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The version with the longer played time wins. On a tie, snapshotB is kept.
                boolean keepA = snapshotA.getMetadata().getPlayedTime() > snapshotB.getMetadata().getPlayedTime();

                // For example, played times of 120000 for A and 90000 for B keep A, while equal
                // times keep B.
                Snapshot resolvedSnapshot = keepA ? snapshotA : snapshotB;
                // The resolution again produces data or a conflict, and ResolveConflictListener
                // receives it together with the chosen snapshot.
                Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveTask = snapshotClient.resolveConflict(conflict.getConflictId(), resolvedSnapshot);
                resolveTask.addOnCompleteListener(new ResolveConflictListener(this, resolvedSnapshot));
            } else {
                Snapshot snapshot = (Snapshot) result.getData();
                cloudServices.continueOpeningSnapshot(snapshot, openListener);
            }
        } else {
            // Handle errors
            Logger.error("Error while loading: " + task.getException().getMessage());

            openListener.onFailure(task.getException().getMessage());
        }

    }
}

package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;

/**
 * Hears the result of resolving an open's conflict, which is again a snapshot or a conflict, and
 * hands it to the open's listener to go on with.
 */
public final class ResolveConflictListener implements OnCompleteListener {

    public final SnapshotOpenTaskListener openTaskListener;
    public final Snapshot resolvedSnapshot;

    public ResolveConflictListener(SnapshotOpenTaskListener openTaskListener, Snapshot resolvedSnapshot) {
        this.openTaskListener = openTaskListener;
        this.resolvedSnapshot = resolvedSnapshot;
    }

    @Override
    public void onComplete(Task task) {
        Logger.debug("Resolved conflict keeping played time : " + resolvedSnapshot.getMetadata().getPlayedTime());
        openTaskListener.onComplete(task);
    }
}

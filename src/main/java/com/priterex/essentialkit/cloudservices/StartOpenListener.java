package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.snapshot.Snapshot;
import com.priterex.essentialkit.cloudservices.ICloudServices.ICloseSnapshotListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;

/**
 * A sync's open and close steps: the opened (and merged) snapshot is closed with the time played
 * since the last sync, and the outcome of either step finishes the sync.
 */
public final class StartOpenListener implements IOpenSnapshotListener, ICloseSnapshotListener {

    public final CloudServices cloudServices;

    public StartOpenListener(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    @Override
    public void onSuccess(Snapshot snapshot) {
        long sessionTime = System.currentTimeMillis() - cloudServices.lastSyncTimestamp;
        cloudServices.closeSnapshot(sessionTime, this);
    }

    @Override
    public void onSuccess() {
        cloudServices.onSyncronizeFinished(null);
    }

    @Override
    public void onFailure(String error) {
        cloudServices.onSyncronizeFinished(error);
    }
}

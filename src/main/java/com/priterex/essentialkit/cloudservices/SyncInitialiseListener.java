package com.priterex.essentialkit.cloudservices;

import com.priterex.essentialkit.cloudservices.ICloudServices.IInitialiseListener;

/** A sync's sign-in step: once signed in, the player's snapshot is opened; else the sync fails. */
public final class SyncInitialiseListener implements IInitialiseListener {

    public final CloudServices cloudServices;

    public SyncInitialiseListener(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    @Override
    public void onSuccess() {
        cloudServices.startOpeningSnapshot();
    }

    @Override
    public void onFailed(String reason) {
        cloudServices.onSyncronizeFinished(reason);
    }
}

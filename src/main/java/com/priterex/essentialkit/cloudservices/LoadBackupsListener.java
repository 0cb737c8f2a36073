/*
 * Chains the two steps of loading backups. The snapshot list arrives in the list callback, which
 * asks CloudServices to load their contents into a fresh JSON object. The contents arrive in the
 * JSON callback, which stores them as text and marks the backups fetched. Only the listing step
 * can fail here; its message goes straight to the caller's listener.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.priterex.essentialkit.cloudservices.ICloudServices.IActionCompleteListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.ILoadSnapshotsContentsListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.ILoadSnapshotsListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * loadSnapshotsBackup's steps: the listed snapshots' contents are loaded, and the resulting JSON
 * becomes the backup that getString serves.
 */
public final class LoadBackupsListener implements ILoadSnapshotsListener, ILoadSnapshotsContentsListener {

    public final CloudServices cloudServices;
    public final IActionCompleteListener listener;

    public LoadBackupsListener(CloudServices cloudServices, IActionCompleteListener listener) {
        this.cloudServices = cloudServices;
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<SnapshotMetadata> snapshots) {
        // The list is copied before being handed on, and this object is passed as the contents
        // listener, so the result returns to the JSONObject onSuccess below.
        cloudServices.loadSnapshotContents(new JSONObject(), new ArrayList<SnapshotMetadata>(snapshots), this);
    }

    @Override
    public void onSuccess(JSONObject snapshotContents) {
        cloudServices.backupData = snapshotContents.toString();
        // Both fields are set before the caller hears success, so code run from that callback
        // already sees the backup.
        cloudServices.fetchedBakcups = true;
        listener.onSuccess();
    }

    @Override
    public void onFailure(String error) {
        listener.onFailure(error);
    }
}

/*
 * Handles opening one snapshot during the chained walk in CloudServices.loadSnapshotContents. On
 * success it reads the whole snapshot and stores its bytes as Base64 text in the shared JSON
 * object. On failure it adds nothing. In both cases it asks CloudServices to load the next
 * snapshot, so the walk goes on until the remaining list is empty.
 */
package com.priterex.essentialkit.cloudservices;

import android.util.Base64;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.priterex.essentialkit.cloudservices.ICloudServices.ILoadSnapshotsContentsListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;
import com.priterex.essentialkit.utilities.Logger;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoadContentsListener implements IOpenSnapshotListener {

    public final CloudServices cloudServices;
    /**
     * Source of the unique name used as this snapshot's key in contentsObject.
     */
    public final SnapshotMetadata metadata;
    /**
     * One object shared by every listener in the walk, filling up as snapshots load and finally
     * passed to the contents listener.
     */
    public final JSONObject contentsObject;
    /**
     * The same list that loadSnapshotContents removes items from, so it already excludes this
     * snapshot.
     */
    public final List remainingMetadata;
    public final ILoadSnapshotsContentsListener contentsListener;

    public LoadContentsListener(CloudServices cloudServices, SnapshotMetadata metadata, JSONObject contentsObject,
            List remainingMetadata, ILoadSnapshotsContentsListener listener) {
        this.cloudServices = cloudServices;
        this.metadata = metadata;
        this.contentsObject = contentsObject;
        this.remainingMetadata = remainingMetadata;
        this.contentsListener = listener;
    }

    @Override
    public final void onFailure(String error) {
        // A failed open skips this snapshot instead of ending the walk, so the result only lacks
        // this one entry.
        cloudServices.loadSnapshotContents(contentsObject, remainingMetadata, contentsListener);
    }

    @Override
    public final void onSuccess(Snapshot snapshot) {
        try {
            byte[] byteValue = snapshot.getSnapshotContents().readFully();
            // Contents are Base64 encoded so arbitrary bytes fit in a JSON string value keyed by
            // metadata.getUniqueName().
            String dataString = Base64.encodeToString(byteValue, Base64.DEFAULT);
            Logger.debug("Byte value : " + dataString);
            Logger.debug("Contents of : " + metadata.getUniqueName() + " => (Byte64 encoded : ) " + dataString);
            contentsObject.put(metadata.getUniqueName(), dataString);
        } catch (JSONException | IOException e) {
            // Like a snapshot that fails to open, an unreadable one is skipped.
            e.printStackTrace();
        }
        cloudServices.loadSnapshotContents(contentsObject, remainingMetadata, contentsListener);
    }
}

/*
 * Wraps the Play Games SnapshotsClient of the current activity with calls to open, commit, discard
 * and list snapshots. Each call hands its Task to a dedicated listener object that reports to the
 * caller's interface. It keeps no state besides the context, so each call fetches the client
 * again.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.cloudservices.ICloudServices.ICloseSnapshotListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.ILoadSnapshotsListener;
import com.priterex.essentialkit.cloudservices.ICloudServices.IOpenSnapshotListener;

public class SnapshotLoader {
    private Context context;

    public SnapshotLoader(Context context) {
        this.context = context;
    }

    private SnapshotsClient getSnapshotClient() {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        return PlayGames.getSnapshotsClient((Activity) context);
    }

    public void commitSnapshot(Snapshot snapshot, SnapshotMetadataChange metadata, byte[] binaryData,
                               ICloseSnapshotListener closeListener) {
        SnapshotsClient snapshotClient = getSnapshotClient();

        // With null data only the metadata change is committed, and the contents stay as they
        // were.
        if (binaryData != null)
            snapshot.getSnapshotContents().writeBytes(binaryData);

        Task<SnapshotMetadata> task = snapshotClient.commitAndClose(snapshot, metadata);
        task.addOnCompleteListener(new CommitSnapshotListener(closeListener, snapshotClient, snapshot));
    }

    public void discardSnapshot(Snapshot snapshot, ICloseSnapshotListener closeListener) {
        getSnapshotClient().discardAndClose(snapshot).addOnCompleteListener(new DiscardSnapshotListener(closeListener));
    }

    public void loadSnapshots(String[] prefixes, ILoadSnapshotsListener loadSnapshotsListener) {
        // Passing true makes the load fetch from the server instead of returning cached metadata.
        boolean forceReload = true;
        SnapshotsClient snapshotClient = getSnapshotClient();
        Task<?> task = snapshotClient.load(forceReload);
        task.addOnCompleteListener(new LoadSnapshotsCompleteListener(prefixes, loadSnapshotsListener));
    }

    public void openSnapshot(String snapshotName, boolean createIfMissing, int conflictPolicy, final IOpenSnapshotListener openListener) {

        // Exceptions thrown while getting the client or starting the open reach the caller through
        // onFailure, the same path a failed task takes.
        try {
            final SnapshotsClient snapshotClient = getSnapshotClient();
            Task<?> task = snapshotClient.open(snapshotName, createIfMissing, conflictPolicy);
            task.addOnCompleteListener(new LoaderOpenListener(snapshotClient, openListener));
        } catch (Exception exception) {
            openListener.onFailure(exception.getMessage());
        }
    }
}

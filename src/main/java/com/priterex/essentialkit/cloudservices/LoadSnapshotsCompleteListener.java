/*
 * Completes a snapshot listing task. On failure it passes the exception's message on. On success
 * it keeps the metadata whose unique names match the prefixes and reports that list, which may be
 * empty.
 */
package com.priterex.essentialkit.cloudservices;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.cloudservices.ICloudServices.ILoadSnapshotsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports SnapshotLoader.loadSnapshots: the snapshots whose names start with one of the prefixes,
 * or every snapshot when no prefix is given.
 */
public final class LoadSnapshotsCompleteListener implements OnCompleteListener {

    public final String[] prefixes;
    public final ILoadSnapshotsListener loadSnapshotsListener;

    public LoadSnapshotsCompleteListener(String[] prefixes, ILoadSnapshotsListener loadSnapshotsListener) {
        this.prefixes = prefixes;
        this.loadSnapshotsListener = loadSnapshotsListener;
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            loadSnapshotsListener.onFailure(task.getException().getMessage());
            return;
        }
        List<SnapshotMetadata> snapshots = new ArrayList<SnapshotMetadata>();
        // The task is raw, so its result is cast to a List and each item to SnapshotMetadata; a
        // result of another shape throws ClassCastException here.
        for (Object item : (List<?>) task.getResult()) {
            SnapshotMetadata metadata = (SnapshotMetadata) item;
            if (matches(metadata.getUniqueName()))
                snapshots.add(metadata);
        }
        loadSnapshotsListener.onSuccess(snapshots);
    }

    private boolean matches(String name) {
        // No prefixes, null or empty, keeps every snapshot.
        if (prefixes == null || prefixes.length == 0)
            return true;
        // startsWith is case-sensitive and any one prefix is enough: with {"save_", "auto"} the
        // names "save_1" and "autosave" are kept, while "Save_1" and "backup" are not. An empty
        // prefix matches every name.
        for (String prefix : prefixes) {
            if (name.startsWith(prefix))
                return true;
        }
        return false;
    }
}

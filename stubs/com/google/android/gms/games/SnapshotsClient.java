// Stand-in for the games services library's SnapshotsClient (not served here): saved games kept in
// a small in-process store, one per application. A commit through a handle opened before another
// commit of the same snapshot leaves the two versions in conflict until resolveConflict keeps one.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SnapshotsClient {

    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SELECT_SNAPSHOT";

    private static final Map<Context, Store> STORES = new WeakHashMap<>();

    private final Store store;

    SnapshotsClient(Context application) {
        synchronized (STORES) {
            Store existing = STORES.get(application);
            if (existing == null) {
                existing = new Store();
                STORES.put(application, existing);
            }
            store = existing;
        }
    }

    /**
     * conflictPolicy is ignored, so a conflict always comes back to the caller for manual
     * resolution, while the real client resolves it itself under the automatic policies.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        synchronized (store) {
            Entry entry = store.entries.get(fileName);
            if (entry == null) {
                if (!createIfNotFound)
                    return Tasks.forException(new IOException("Snapshot not found: " + fileName));
                entry = new Entry(fileName);
                store.entries.put(fileName, entry);
            }
            Snapshot current = store.openHandle(entry, entry.current);
            if (entry.conflicting == null)
                return Tasks.forResult(new DataOrConflict<>(current, null));
            Snapshot conflicting = store.openHandle(entry, entry.conflicting);
            SnapshotContents resolution = new SnapshotContents(entry.current.contents);
            return Tasks.forResult(new DataOrConflict<Snapshot>(null,
                    new SnapshotConflict(entry.conflictId, current, conflicting, resolution)));
        }
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        synchronized (store) {
            Handle handle = store.handles.remove(snapshot);
            if (handle == null)
                return Tasks.forException(new IllegalStateException("Snapshot is not open."));
            long playedTime = change.getPlayedTimeMillis() != null ? change.getPlayedTimeMillis()
                    : snapshot.getMetadata().getPlayedTime();
            Version version = new Version(read(snapshot), playedTime);
            Entry entry = handle.entry;
            if (entry.conflicting != null || handle.revision != entry.revision) {
                entry.conflicting = version;
                entry.conflictId = entry.name + "#" + (++store.conflictCount);
            } else {
                entry.current = version;
                entry.revision++;
            }
            return Tasks.forResult(metadata(entry, version));
        }
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        synchronized (store) {
            if (store.handles.remove(snapshot) == null)
                return Tasks.forException(new IllegalStateException("Snapshot is not open."));
            return Tasks.forResult(null);
        }
    }

    /**
     * forceReload is ignored, since the in-process store is the only copy; in the real client,
     * true bypasses the local cache.
     */
    public Task<List<SnapshotMetadata>> load(boolean forceReload) {
        synchronized (store) {
            List<SnapshotMetadata> list = new ArrayList<>();
            for (Entry entry : store.entries.values())
                list.add(metadata(entry, entry.current));
            return Tasks.forResult(list);
        }
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        synchronized (store) {
            Handle handle = store.handles.get(snapshot);
            if (handle == null || handle.entry.conflicting == null || !conflictId.equals(handle.entry.conflictId))
                return Tasks.forException(new IllegalStateException("No such conflict: " + conflictId));
            Entry entry = handle.entry;
            entry.current = new Version(read(snapshot), snapshot.getMetadata().getPlayedTime());
            entry.conflicting = null;
            entry.conflictId = null;
            entry.revision++;
            // Handles opened on either version of the conflict are closed by the resolution.
            store.handles.values().removeIf(h -> h.entry == entry);
            return Tasks.forResult(new DataOrConflict<>(store.openHandle(entry, entry.current), null));
        }
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete,
                                                int maxSnapshots) {
        Intent intent = new Intent(ACTION_SELECT_SNAPSHOT)
                .putExtra("title", title)
                .putExtra("allowAddButton", allowAddButton)
                .putExtra("allowDelete", allowDelete)
                .putExtra("maxSnapshots", maxSnapshots);
        return Tasks.forResult(intent);
    }

    private static byte[] read(Snapshot snapshot) {
        try {
            return snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SnapshotMetadata metadata(Entry entry, Version version) {
        return new SnapshotMetadata(entry.name, version.playedTime);
    }

    public static final class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static final class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;
        private final SnapshotContents resolutionContents;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot,
                         SnapshotContents resolutionContents) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
            this.resolutionContents = resolutionContents;
        }

        public String getConflictId() {
            return conflictId;
        }

        /** The version that the store holds. */
        public Snapshot getSnapshot() {
            return snapshot;
        }

        /** The version committed through a stale handle. */
        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public SnapshotContents getResolutionSnapshotContents() {
            return resolutionContents;
        }
    }

    private static final class Version {
        final byte[] contents;
        final long playedTime;

        Version(byte[] contents, long playedTime) {
            this.contents = contents;
            this.playedTime = playedTime;
        }
    }

    private static final class Entry {
        final String name;
        Version current = new Version(new byte[0], -1);
        int revision;
        Version conflicting;
        String conflictId;

        Entry(String name) {
            this.name = name;
        }
    }

    private static final class Handle {
        final Entry entry;
        final int revision;

        Handle(Entry entry, int revision) {
            this.entry = entry;
            this.revision = revision;
        }
    }

    private static final class Store {
        final Map<String, Entry> entries = new LinkedHashMap<>();
        final Map<Snapshot, Handle> handles = new IdentityHashMap<>();
        int conflictCount;

        Snapshot openHandle(Entry entry, Version version) {
            Snapshot snapshot = new Snapshot(metadata(entry, version), new SnapshotContents(version.contents));
            handles.put(snapshot, new Handle(entry, entry.revision));
            return snapshot;
        }
    }
}

// Stand-in for the games services library's SnapshotMetadata (not served here).
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {

    private final String uniqueName;
    private final long playedTime;

    public SnapshotMetadata(String uniqueName, long playedTime) {
        this.uniqueName = uniqueName;
        this.playedTime = playedTime;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    /** Milliseconds played, or -1 when unknown. */
    public long getPlayedTime() {
        return playedTime;
    }
}

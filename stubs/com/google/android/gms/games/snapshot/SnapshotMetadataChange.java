// Stand-in for the games services library's SnapshotMetadataChange (not served here).
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {

    private final Long playedTimeMillis;

    private SnapshotMetadataChange(Long playedTimeMillis) {
        this.playedTimeMillis = playedTimeMillis;
    }

    /** Null when the change leaves the played time as it is. */
    public Long getPlayedTimeMillis() {
        return playedTimeMillis;
    }

    public static final class Builder {
        private Long playedTimeMillis;

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            this.playedTimeMillis = playedTimeMillis;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(playedTimeMillis);
        }
    }
}

/*
 * Mutable builder for GamesOptions; each setter returns the builder for chaining, and build
 * captures the current values.
 */
package games.api;

import androidx.annotation.Nullable;

public final class GamesOptionsBuilder {
  @Nullable private String leaderboardId;
  /**
   * Used as the time span unless setTimeSpan is called.
   */
  private int timeSpan = 9;

  GamesOptionsBuilder(byte[] unused) {}

  public final GamesOptionsBuilder setTimeSpan(int timeSpan) {
    this.timeSpan = timeSpan;
    return this;
  }

  public final GamesOptionsBuilder setLeaderboardId(@Nullable String leaderboardId) {
    this.leaderboardId = leaderboardId;
    return this;
  }

  public final GamesOptions build() {
    return new GamesOptions(this.timeSpan, this.leaderboardId, null);
  }
}

/*
 * Immutable API options holding a time-span code and an optional leaderboard id, created through
 * GamesOptionsBuilder.
 */
package games.api;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class GamesOptions implements Api.ApiOptions.Optional {
  public final int timeSpan;
  @Nullable public final String leaderboardId;

  GamesOptions(int timeSpan, String leaderboardId, byte[] unused) {
    this.timeSpan = timeSpan;
    this.leaderboardId = leaderboardId;
  }

  public static GamesOptionsBuilder builder() {
    // Each call returns a fresh builder.
    return new GamesOptionsBuilder(null);
  }

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof GamesOptions)) {
      return false;
    }
    GamesOptions other = (GamesOptions) obj;
    // Both fields take part in equals and hashCode, and Objects.equal treats two null ids as
    // equal. Options built from the same values therefore match and hash alike.
    return this.timeSpan == other.timeSpan
        && Objects.equal(this.leaderboardId, other.leaderboardId);
  }

  @Override
  public final int hashCode() {
    return Objects.hashCode(timeSpan, leaderboardId);
  }
}

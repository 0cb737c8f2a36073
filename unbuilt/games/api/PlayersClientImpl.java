/*
 * Players client that turns each call into a request object and runs it through the shared
 * GamesApiClient, returning its Task. Friend loads go through a helper that fixes the list name.
 */
package games.api;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;

import games.common.DataBufferResult;
import games.common.Friend;
import games.common.PlayersClient;

public final class PlayersClientImpl implements PlayersClient {
  private final GamesApiClient api;

  public PlayersClientImpl(GamesApiClient api) {
    this.api = api;
  }

  private final Task loadPlayerList(String name, int timeSpan, boolean forceReload) {
    FriendsLoadRequest loadRequest = new FriendsLoadRequest(name, timeSpan, forceReload);
    return api.execute(loadRequest);
  }

  @Override
  public final Task<DataBufferResult<Player>> loadPlayer(@NonNull String playerId) {
    // The flag is always passed as false here.
    PlayerLoadRequest loadRequest = new PlayerLoadRequest(playerId, false);
    return api.execute(loadRequest);
  }

  @Override
  public final Task<DataBufferResult<Friend>> loadFriends(int timeSpan, boolean forceReload) {
    // Loads the list named friends_all with the caller's time span and reload flag.
    return loadPlayerList("friends_all", timeSpan, forceReload);
  }

  @Override
  public final Task<Player> loadCurrentPlayer() {
    // Reuses one shared request instance on every call.
    return api.execute(CurrentPlayerRequest.INSTANCE);
  }

  @Override
  public final Task<Intent> getPlayerIntent(String playerId) {
    // Only the player id is set; the other two arguments are null.
    PlayerIntentRequest intentRequest = new PlayerIntentRequest(playerId, null, null);
    return api.execute(intentRequest);
  }
}

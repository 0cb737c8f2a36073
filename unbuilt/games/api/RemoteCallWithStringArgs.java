/*
 * Defers a leaderboard score load. The constructor stores the leaderboard id and four load
 * settings, and accept later passes them, with the task source, to GamesClientService.loadScores
 * in the same order.
 */
package games.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import games.internal.GamesClientService;

/**
 * Captures leaderboard score-load arguments for a later call on the connected client.
 */
final class RemoteCallWithStringArgs implements RemoteCall {
  /**
   * All five fields are final and set once, so every accept call sends the same arguments.
   */
  private final String leaderboardId;
  private final int colectionId;
  private final int timeSpan;
  private final int pageSize;
  private final boolean forceReload;

  RemoteCallWithStringArgs(
      String leaderboardId, int colectionId, int timeSpan, int pageSize, boolean forceReload) {
    this.leaderboardId = leaderboardId;
    this.colectionId = colectionId;
    this.timeSpan = timeSpan;
    this.pageSize = pageSize;
    this.forceReload = forceReload;
  }

  /**
   * A RemoteException from loadScores propagates unchanged, and this method never sets a task
   * result itself.
   */
  @Override
  public final void accept(Object client, Object source) throws RemoteException {
    // The casts assume a GamesClientService client and a TaskCompletionSource source.
    TaskCompletionSource taskCompletionSource = (TaskCompletionSource) source;
    ((GamesClientService) client)
        .loadScores(
            taskCompletionSource, leaderboardId, colectionId, timeSpan, pageSize, forceReload);
  }
}

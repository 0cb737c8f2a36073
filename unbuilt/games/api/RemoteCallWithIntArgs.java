/*
 * Asks the games service to load a page for a LoadRequest with a time span and a result cap, and
 * passes the task completion source along so the result can be delivered.
 */
package games.api;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import games.internal.GamesClientService;
import games.request.LoadRequest;

final class RemoteCallWithIntArgs implements RemoteCall {
  private final LoadRequest loadRequest;
  private final int timeSpan;
  private final int maxResults;

  RemoteCallWithIntArgs(LoadRequest loadRequest, int timeSpan, int maxResults) {
    this.loadRequest = loadRequest;
    this.timeSpan = timeSpan;
    this.maxResults = maxResults;
  }

  @Override
  public final void accept(Object client, Object source) throws RemoteException {
    // accept sets no result itself; it hands the completion source to loadPage with the request
    // and both integers.
    TaskCompletionSource taskCompletionSource = (TaskCompletionSource) source;
    ((GamesClientService) client).loadPage(taskCompletionSource, loadRequest, timeSpan, maxResults);
  }
}

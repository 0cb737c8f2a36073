/*
 * Wraps a TaskExecutor created for the application and runs each ApiCall through it, returning the
 * resulting Task.
 */
package games.api;

import android.app.Application;

import com.google.android.gms.tasks.Task;

public final class GamesApiClient {
  private final TaskExecutor delegate;

  private GamesApiClient(TaskExecutor delegate) {
    this.delegate = delegate;
  }

  public static GamesApiClient create(Application scope) {
    return new GamesApiClient(ClientComponentFactory.createExecutor(scope));
  }

  public final Task execute(ApiCall apiCall) {
    // Adapts the ApiCall to TaskCall by delegating to invoke.
    TaskCall delegateMethod = (TaskCall) apiCall::invoke;
    return this.delegate.run(delegateMethod);
  }
}

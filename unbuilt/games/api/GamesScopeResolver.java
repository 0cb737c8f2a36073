/*
 * Scope resolver that returns a one-element list holding the games scope, whatever options are
 * passed, null included.
 */
package games.api;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Scope;

import java.util.List;

final class GamesScopeResolver extends ScopeResolver {
  GamesScopeResolver() {
    super(null);
  }

  @Override
  public final List getImpliedScopes(@Nullable Object options) {
    return ImmutableList.of(new Scope("https://www.googleapis.com/auth/games"));
  }
}

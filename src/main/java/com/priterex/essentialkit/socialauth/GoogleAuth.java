package com.priterex.essentialkit.socialauth;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;
import com.priterex.essentialkit.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the player in to the games services, one instance per app. Listeners hear every outcome;
 * a listener added while a player is signed in hears that player at once.
 */
public class GoogleAuth {

    private static GoogleAuth instance;

    private final Context context;
    private final List<IAuthenticationListener> listeners = new ArrayList<IAuthenticationListener>();
    private Player player;

    private GoogleAuth(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAuth getInstance(Context context) {
        if (instance == null || instance.context.getApplicationContext() != context.getApplicationContext())
            instance = new GoogleAuth(context);
        return instance;
    }

    public synchronized void AddListener(IAuthenticationListener listener) {
        listeners.add(listener);
        if (player != null)
            listener.onSigninSuccessful(player);
    }

    public boolean isSignedIn() {
        return player != null;
    }

    public String getPlayerId() {
        return player != null ? player.getPlayerId() : null;
    }

    /** Signs in interactively when forceRelogin is true, else only checks for an existing sign-in. */
    public void Authenticate(boolean forceRelogin) {
        final Activity activity = (Activity) context;
        GamesSignInClient client = PlayGames.getGamesSignInClient(activity);
        Task<AuthenticationResult> task = forceRelogin ? client.signIn() : client.isAuthenticated();
        task.addOnCompleteListener(signIn -> {
            if (!signIn.isSuccessful() || !signIn.getResult().isAuthenticated()) {
                onFailed(signIn.getException() != null ? signIn.getException().getMessage() : "Not signed in.");
                return;
            }
            PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(playerTask -> {
                if (playerTask.isSuccessful())
                    onSignedIn(playerTask.getResult());
                else
                    onFailed(playerTask.getException().getMessage());
            });
        });
    }

    private void onSignedIn(Player signedInPlayer) {
        Logger.debug("Signed in : " + signedInPlayer.getPlayerId());
        player = signedInPlayer;
        for (IAuthenticationListener listener : copyOfListeners())
            listener.onSigninSuccessful(signedInPlayer);
    }

    private void onFailed(String reason) {
        Logger.error("Sign in failed : " + reason);
        player = null;
        for (IAuthenticationListener listener : copyOfListeners())
            listener.onSigninFailed(reason);
    }

    private synchronized List<IAuthenticationListener> copyOfListeners() {
        return new ArrayList<IAuthenticationListener>(listeners);
    }
}

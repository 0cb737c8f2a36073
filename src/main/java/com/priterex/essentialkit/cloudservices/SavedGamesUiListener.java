/*
 * Starts the saved games screen for a result. The context held by CloudServices must be an
 * Activity, or the cast throws ClassCastException.
 */
package com.priterex.essentialkit.cloudservices;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

/** Shows the saved games selection screen. */
public final class SavedGamesUiListener implements OnSuccessListener<Intent> {

    /**
     * The screen's result comes back to the activity under this request code.
     */
    static final int RC_SAVED_GAMES = 9009;

    public final CloudServices cloudServices;

    public SavedGamesUiListener(CloudServices cloudServices) {
        this.cloudServices = cloudServices;
    }

    @Override
    public void onSuccess(Intent intent) {
        ((Activity) cloudServices.context).startActivityForResult(intent, RC_SAVED_GAMES);
    }
}

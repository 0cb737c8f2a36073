package com.priterex.essentialkit.socialauth;

import com.google.android.gms.games.Player;

/** Hears the outcome of GoogleAuth's sign-in. */
public interface IAuthenticationListener {
    void onSigninFailed(String reason);

    void onSigninSuccessful(Player player);

    void onSignoutSuccessful();
}

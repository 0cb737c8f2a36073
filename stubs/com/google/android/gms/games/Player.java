// Stand-in for the games services library's Player (not served here): the signed-in player.
package com.google.android.gms.games;

public class Player {

    private final String playerId;

    public Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }
}

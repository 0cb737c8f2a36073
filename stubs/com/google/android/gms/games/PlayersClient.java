// Stand-in for the games services library's players client (not served here): a plain stand-in
// whose current player is the device's local player.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    static final String LOCAL_PLAYER_ID = "local-player";

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player(LOCAL_PLAYER_ID));
    }
}

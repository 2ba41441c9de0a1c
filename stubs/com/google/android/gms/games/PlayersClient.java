// Stand-in for Play Games' PlayersClient: the local player, whose id is generated once per install
// and kept in the app's preferences.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class PlayersClient {
    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<Player> getCurrentPlayer() {
        SharedPreferences sp = context.getSharedPreferences("stub_play_games", Context.MODE_PRIVATE);
        String id = sp.getString("player_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("player_id", id).apply();
        }
        // The display name is always "Player" here, not the name of a signed-in account.
        return Tasks.forResult(new Player(id, "Player"));
    }
}

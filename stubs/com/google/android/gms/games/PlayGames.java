// Stand-in for Play Games' PlayGames: clients for the one local player.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {

    /**
     * Test hook: whether the local player is signed in (default true). While false,
     * GamesSignInClient.isAuthenticated() answers not authenticated; signIn() signs the player in.
     */
    public static void setSignedIn(boolean isSignedIn) {
        signedIn = isSignedIn;
    }

    static boolean signedIn = true;

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }
}

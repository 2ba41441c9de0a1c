/*
 * Wraps Play Games Services sign-in behind one shared instance created lazily by the holder class.
 * initialize sets up the Play Games SDK and should run before fetchCurrentPlayer uses its clients.
 * fetchCurrentPlayer checks authentication, starts sign-in when needed, then reports either the
 * current player or an error message to the callback passed to it.
 */
package com.pribevia.sdk.core.own.google;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleSignInHelper {


    private static final String GOOGLE_PACKAGE = "com.google";


    /**
     * Package-visible so SignInErrorDialogs can forward a confirmed error message to it;
     * fetchCurrentPlayer reports to its own argument instead.
     */
    SignInCallback callback;
    private Activity activity;
    private GoogleApiClient apiClient;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized = false;

    private GoogleSignInHelper() {
    }

    /**
     * The holder class loads on the first call, so the instance is built once and lazily, with
     * thread safety from class initialization.
     */
    public static GoogleSignInHelper getInstance() {
        return GoogleSignInHelper.InstanceHolder.INSTANCE;
    }

    /**
     * Call before fetchCurrentPlayer so the Play Games clients it obtains are usable.
     */
    public void initialize(Context context) {
        PlayGamesSdk.initialize(context);
    }
    /**
     * 获取当前登录的用户
     */
    public void  fetchCurrentPlayer(final Activity activity, SignInCallback signInCallback){

        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);

        // A failed isAuthenticated task counts as not signed in, so it leads to the explicit
        // sign-in flow rather than to an error.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
            if (isAuthenticated) {
                // Continue with Play Games Services

                PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(Task<Player> task) {
                        if (!task.isSuccessful()) {
                            signInCallback.onSignInError("get current player failed.");
                            return;
                        }
                        Player player = task.getResult();
                        PlayerInfo.Builder builder = new PlayerInfo.Builder();
                        builder.setPlayerId(player.getPlayerId());
                        builder.setDisplayName(player.getDisplayName());
                        // googleName is always empty here; only the player id and display name
                        // come from Play Games.
                        builder.setGoogleName("");
                        signInCallback.onSignedIn(builder.build());

                    }
                });

            } else {
                // Not authenticated: start the sign-in flow, then fetch the player it signed in.
                gamesSignInClient.signIn().addOnCompleteListener(signIn -> {
                    if (signIn.isSuccessful() && signIn.getResult().isAuthenticated()) {
                        // After a successful sign-in the method runs again from the top, so the
                        // player is fetched through the authenticated branch. A failed or
                        // unauthenticated result ends with "sign in failed.".
                        fetchCurrentPlayer(activity, signInCallback);
                    } else {
                        signInCallback.onSignInError("sign in failed.");
                    }
                });
            }
        });

    }
    /**
     * Holder
     */
    private static class InstanceHolder {
        private final static GoogleSignInHelper INSTANCE = new GoogleSignInHelper();
    }

}

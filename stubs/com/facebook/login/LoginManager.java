// Stand-in for the Facebook SDK's LoginManager: a login signs one local user in (whose id is generated
// once per install and kept in the app's preferences), unless a test has asked for a cancel or a failure.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.UUID;

public class LoginManager {

    /** Test hook: the next login is cancelled by the user (onCancel). */
    public static void cancelNext() {
        cancelNext = true;
    }

    /** Test hook: the next login fails with this message (onError). */
    public static void failNext(String message) {
        failNext = message;
    }

    private static boolean cancelNext;
    private static String failNext;
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored here; in the real SDK, results reach this callback
        // through it from onActivityResult.
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * Sets the current token and profile and reports success to the registered callback on the
     * main looper (or reports the cancel or failure a test asked for).
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        Handler main = new Handler(Looper.getMainLooper());
        // Each test hook holds for one login only and is cleared before the callback runs; a
        // cancel wins when both were set.
        if (cancelNext) {
            cancelNext = false;
            main.post(cb::onCancel);
            return;
        }
        if (failNext != null) {
            final FacebookException error = new FacebookException(failNext);
            failNext = null;
            main.post(() -> cb.onError(error));
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("stub_facebook", Context.MODE_PRIVATE);
        String id = sp.getString("user_id", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            sp.edit().putString("user_id", id).apply();
        }
        long now = System.currentTimeMillis();
        final AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                new HashSet<>(permissions), new Date(now), new Date(now + 60L * 24 * 3600 * 1000));
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(id, "Local", "", "User", "Local User",
                Uri.parse("https://www.facebook.com/" + id)));
        main.post(() -> cb.onSuccess(new LoginResult(token)));
    }
}

/*
 * Receives either the built PlayerInfo or an error message string.
 */
package com.pribevia.sdk.core.own.google;

public interface SignInCallback {
    void onSignedIn(PlayerInfo playerInfo);

    void onSignInError(String error);
}

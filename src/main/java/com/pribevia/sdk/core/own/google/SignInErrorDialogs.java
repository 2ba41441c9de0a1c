/*
 * Turns Google sign-in failures into a tips dialog with a fixed English message. Once the user
 * confirms the dialog, the same message goes to the callback held by the GoogleSignInHelper
 * instance. resolveConnectionResult first tries the library's own resolution, while
 * showSignInFailure maps an activity result code to a message.
 */
package com.pribevia.sdk.core.own.google;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pribevia.sdk.framework.view.common.TipsDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;

/**
 * description 登录失败对话框
 */
public class SignInErrorDialogs {
    private final static String SIGN_IN_ISSUE_MSG = "There was an issue with sign-in, please try again later.";
    private final static String MISCONFIGURED_MSG = "The application is incorrectly configured.";
    private final static String LICENSE_FAILED_MSG = "License check failed.";
    private final static String SIGN_IN_FAILED_MSG = "Failed to sign in. Please check your network connection and try again.";
    private final static String LOGIN_CANCELED_MSG = "Login user canceled.";
    static final int REQUEST_CODE_RESOLVE = 1880;

    /**
     * A resolvable result launches its resolution for requestCode, so the outcome arrives in the
     * activity's onActivityResult with that code. If sending fails, the client reconnects to get a
     * fresh result; an unresolvable result shows the generic issue message.
     */
    static void resolveConnectionResult(Activity activity, GoogleApiClient client,
                                        ConnectionResult result, int requestCode) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                client.connect();
            }
        } else {
            // not resolvable... so show an error message
            showErrorDialog(activity, SIGN_IN_ISSUE_MSG);
        }
    }

    /**
     * Cancellation is checked before the switch and has its own message. 10002, 10003 and 10004
     * select their matching messages, and any other code falls back to the generic one, so 10003
     * shows "License check failed.".
     */
    static void showSignInFailure(Activity activity, int requestCode, int responseCode) {
        if (activity == null) {
            Log.e("BaseGameUtils",
                    "*** No Activity. Can't show failure dialog!");
            return;
        }
        if (responseCode == Activity.RESULT_CANCELED) {
            showErrorDialog(activity, LOGIN_CANCELED_MSG);
            return;
        }
        switch (responseCode) {
            // sign-in failed
            case 10002:
                showErrorDialog(activity, SIGN_IN_FAILED_MSG);
                break;
            // license check failed
            case 10003:
                showErrorDialog(activity, LICENSE_FAILED_MSG);
                break;
            // app misconfigured
            case 10004:
                showErrorDialog(activity, MISCONFIGURED_MSG);
                break;
            default:
                showErrorDialog(activity, SIGN_IN_ISSUE_MSG);
                break;
        }
    }

    /**
     * The callback is read when the user confirms, not when the dialog opens, and nothing is
     * forwarded if it is null at that moment.
     */
    private static void showErrorDialog(Activity activity, String msg) {
        ViewUtils.showTipsConfirm(activity,  msg, new TipsDialog.TipsConfirmCallback() {
            @Override
            public void onConfirm() {
                SignInCallback signInCallback = GoogleSignInHelper.getInstance().callback;
                if(signInCallback!=null){
                    signInCallback.onSignInError(msg);
                }
            }
        });
    }

}

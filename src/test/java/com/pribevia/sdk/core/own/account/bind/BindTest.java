/*
 * Exercises the bindAccount SDK call, which opens the bind dialog for the logged-in guest. Its
 * Google and Facebook rows bind the account and answer through the game's callback list, and
 * bound() parses the JSON after the "callback onSuccess " prefix. A failure from the Facebook
 * LoginManager or from the bind request shows a toast and answers onFail with its own code.
 * Closing the dialog answers nothing, and after logout the call answers not-login without opening
 * the dialog.
 */
package com.pribevia.sdk.core.own.account.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** `sdk bindAccount`: the bind dialog, Google and Facebook binds, failures and closing. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    /**
     * The bind request path that failNext targets to make the server refuse one bind.
     */
    private static final String BIND = "https://api.sdk.example/pTdNN/WmCwA4";

    private static Device loggedIn() throws Exception {
        return new Device().launch().guestLogin();
    }

    /**
     * Asserts that the i-th callback line is a success, using the line itself as the failure
     * message, and parses the JSON after the prefix.
     */
    private static JSONObject bound(Device device, int i) throws Exception {
        String line = device.callbacks.get(i);
        assertTrue(line, line.startsWith("callback onSuccess "));
        return new JSONObject(line.substring("callback onSuccess ".length()));
    }

    @Test
    public void bindingGoogleOrFacebookSendsTheIdentityAndAnswersTheBoundInfo() throws Exception {
        Device device = loggedIn();
        // The uid the login replied to the game; the bind answer must name the same user.
        String userId = new JSONObject(Device.reply("login")).getString("uid");
        device.sdk("bindAccount");
        device.tap("google_ll");
        // Each bind closes the dialog, so it is opened again before the Facebook row is tapped.
        device.sdk("bindAccount");
        device.tap("fb_ll");

        assertEquals(2, device.callbacks.size());
        JSONObject google = bound(device, 0);
        JSONObject facebook = bound(device, 1);
        assertEquals(userId, google.getString("userId"));
        // bindType is 1 for the Google bind and 2 for the Facebook bind.
        assertEquals("1", google.getString("bindType"));
        assertEquals("2", facebook.getString("bindType"));
        assertTrue(facebook.getString("bindId").length() > 0);
        assertNull(device.find("fb_ll")); // the dialog has closed
    }

    @Test
    public void aFailureShowsItsTipAndAnswersTheFailure() throws Exception {
        Device device = loggedIn();
        device.sdk("bindAccount");
        // The next Facebook login fails. The toast and the callback answer code 103 with a
        // user-cancel message, not the text given here.
        LoginManager.failNext("no network");
        device.tap("fb_ll");
        assertEquals("綁定Facebook失敗", String.valueOf(device.newToast()));

        device.sdk("bindAccount");
        // A server refusal of the bind shows its message as the toast and answers 101 with that
        // message.
        device.server.failNext(BIND, 0, "this identity is taken");
        device.tap("google_ll");
        assertEquals("this identity is taken", String.valueOf(device.newToast()));
        assertEquals("[callback onFail 103 facebook bind fail, user cancel., callback onFail 101 this identity is taken]",
                device.callbacks.toString());
    }

    @Test
    public void closingTheDialogCancelsAndAfterLogoutItAnswersNotLogin() throws Exception {
        Device device = loggedIn();
        device.sdk("bindAccount");
        // Closing removes the dialog and answers nothing.
        device.tap("close_rl");
        assertNull(device.find("google_ll"));
        assertTrue(device.callbacks.isEmpty());

        device.js("logout", "{}");
        device.sdk("bindAccount");
        assertEquals("[callback onFail 102 sdk not login.]", device.callbacks.toString());
        assertNull(device.find("google_ll"));
    }
}

/*
 * Plays the SDK's login dialog through Device: registering, guest, Facebook and Google logins, the
 * agreement checkbox, saved accounts, quick login, switching account and logout. loginDialog()
 * inits the SDK and opens the dialog. Device.reply reads what the SDK answered the game for a
 * call, and stays null until a login completes. register() walks the registration form through to
 * the credentials confirmation. Names come from unique(), so accounts saved by earlier tests
 * against the same server don't collide.
 */
package com.pribevia.sdk.core.own.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.pribevia.sdk.core.main.SDKData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.userstore.UserInfo;
import app.userstore.UserStore;
import device.Device;
import layaair.game.browser.ExportJavaFunction;
import sjs.hw.GameJSBridge;

/** The game logs in through the SDK's login dialog, switches account and logs out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Starts the game, inits the SDK and opens the login dialog. */
    private static Device loginDialog() throws Exception {
        Device device = new Device().launch();
        device.js("init", "{}");
        device.js("login", "{}");
        return device;
    }

    /**
     * Appends System.nanoTime to the prefix, so each call gives a name that neither the server nor
     * the saved-account store has seen.
     */
    private static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    private static String text(Device device, String id) {
        // Casts the found view to TextView, so an id naming another view type fails with
        // ClassCastException.
        return ((TextView) device.find(id)).getText().toString();
    }

    /** Whether a window on the screen shows the view with that id name. */
    private static boolean onScreen(Device device, String id) {
        int res = device.app.getResources().getIdentifier(id, "id", device.app.getPackageName());
        // Searches every window Device lists, so views in dialogs count, not only the activity's.
        return Device.windows().stream().anyMatch(window -> window.findViewById(res) != null);
    }

    /** Registers NAME with password PWD from the login dialog and confirms its credentials. */
    private static void register(Device device, String name, String pwd) {
        device.tap("account_reg_tv");
        device.type("reg_user_et", name);
        device.type("reg_pwd_et", pwd);
        device.type("reg_repwd_et", pwd);
        device.tap("reg_btn");
        // Confirming the shown credentials completes the login and sends the reply to the game.
        device.tap("flow_confirm_btn");
    }

    @Test
    public void registerShowsTheNewCredentialsThenTheGameIsLoggedIn() throws Exception {
        Device device = loginDialog();
        // horse_tv shows the server's welcome text twice over.
        assertEquals("Welcome! This is the game server on this machine.Welcome! This is the game server on this machine.",
                text(device, "horse_tv"));
        String name = unique("reg");
        device.tap("account_reg_tv");
        device.type("reg_user_et", name);
        device.type("reg_pwd_et", "secret1");
        // With mismatched passwords the form toasts its error and no credentials view opens.
        device.type("reg_repwd_et", "secret2");
        device.tap("reg_btn");
        assertEquals("兩次輸入的密碼不一致", ShadowToast.getTextOfLatestToast());
        assertNull(device.find("flow_name_tv"));

        // Only the repeat field is retyped; the other fields keep their values.
        device.type("reg_repwd_et", "secret1");
        device.tap("reg_btn");
        assertEquals("帳號：" + name, text(device, "flow_name_tv"));
        assertEquals("密碼：secret1", text(device, "flow_pwd_tv"));
        // Until the credentials are confirmed, the game has no login reply.
        assertNull(Device.reply("login"));
        device.tap("flow_confirm_btn");

        JSONObject login = new JSONObject(Device.reply("login"));
        assertEquals(name, login.getString("userName"));
        // The reply carries the SDK's partner and game ids, and extra repeats uid and token as
        // userId and token.
        assertEquals("1", login.getString("partner_id"));
        assertEquals("1001", login.getString("game_id"));
        JSONObject extra = new JSONObject(login.getString("extra"));
        assertEquals(login.getString("uid"), extra.getString("userId"));
        assertEquals(login.getString("token"), extra.getString("token"));
        // The stored last login records user type 0 for an account just created.
        assertEquals("0", UserInfo.parseJson(SDKData.getUserLastLogin()).getUserType()); // a new account
    }

    @Test
    public void aFailedLoginAnswersTheGameWithItsMessage() throws Exception {
        Device device = loginDialog();
        // The next Facebook login cancels, and the game gets a status 0 reply with the cancel
        // message.
        LoginManager.cancelNext();
        device.tap("tn_ova_fb_ll");
        JSONObject reply = new JSONObject(Device.reply("login"));
        assertEquals(0, reply.getInt("status"));
        assertEquals("facebook login fail, user cancel.", reply.getString("msg"));
    }

    @Test
    public void aNetworkErrorHidesTheLoadingOfAccountAndThirdPartyLogins() throws Exception {
        Device device = loginDialog();
        device.type("user_et", unique("n"));
        device.type("pwd_et", "pw");
        // The next account login request fails. The toast reads "network anomaly" rather than the
        // given text, and the loading indicator must be gone.
        device.server.failNext("/api.gamesdk.example/Xff/Xzt", 2, "timeout");
        device.tap("login_btn");
        assertEquals("network anomaly", ShadowToast.getTextOfLatestToast());
        assertFalse(onScreen(device, "loading_helper_avi"));
        // The same holds for the Google login's request path, and neither failure sends a login
        // reply.
        device.server.failNext("/api.sdk.example/azM/7MRHD", 2, "timeout");
        device.tap("tn_ova_google_ll");
        assertFalse(onScreen(device, "loading_helper_avi"));
        assertNull(Device.reply("login"));
    }

    @Test
    public void accountLoginChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        Device device = loginDialog();
        // Empty fields are caught before any request, first the account and then the password.
        device.tap("login_btn");
        assertEquals("請輸入帳號", ShadowToast.getTextOfLatestToast());
        device.type("user_et", unique("nobody"));
        device.tap("login_btn");
        assertEquals("請輸入密碼", ShadowToast.getTextOfLatestToast());
        device.type("pwd_et", "whatever");
        device.tap("login_btn");
        // An unknown account gets the server's refusal as the toast, and the dialog stays open.
        assertEquals("account not found", ShadowToast.getTextOfLatestToast());
        assertNull(Device.reply("login"));
        assertNotNull(device.find("login_btn"));
    }

    @Test
    public void guestLoginShowsTheGeneratedCredentials() throws Exception {
        Device device = loginDialog();
        device.tap("gust_bt");
        // The guest name is read from the credentials view by stripping its label prefix.
        String name = text(device, "flow_name_tv").replace("帳號：", "");
        assertTrue(name, name.startsWith("guest"));
        device.tap("flow_confirm_btn");
        assertEquals(name, new JSONObject(Device.reply("login")).getString("userName"));
    }

    @Test
    public void facebookLoginLogsInTheBoundAccount() throws Exception {
        Device device = loginDialog();
        device.tap("tn_ova_fb_ll");
        JSONObject extra = new JSONObject(new JSONObject(Device.reply("login")).getString("extra"));
        // A Facebook login answers with bindType 2 in extra.
        assertEquals("2", extra.getString("bindType"));
    }

    @Test
    public void agreementMustBeAcceptedBeforeAnyLogin() throws Exception {
        Device device = loginDialog();
        CheckBox agree = (CheckBox) device.find("tn_ova_agree_checkbox");
        // One tap unchecks the box, so the agreement starts accepted.
        device.tap("tn_ova_agree_checkbox");
        assertFalse(agree.isChecked());

        // With the box unchecked, a login opens the agreement prompt; refusing keeps the box
        // unchecked and logs nothing in.
        device.tap("gust_bt");
        device.tap("tn_ova_refuse_btn");
        assertFalse(agree.isChecked());
        assertNull(device.find("flow_name_tv"));
        // Opening the agreement from its text and accepting it checks the box.
        device.tap("tn_ova_agree_tv");
        device.tap("tn_ova_accept_btn");
        assertTrue(agree.isChecked());

        device.tap("tn_ova_agree_checkbox");
        // Accepting the prompt raised by a login checks the box and lets that login go on to the
        // guest credentials.
        device.tap("gust_bt");
        device.tap("tn_ova_accept_btn");
        assertTrue(agree.isChecked());
        assertTrue(text(device, "flow_name_tv").startsWith("帳號：guest"));
    }

    @Test
    public void savedAccountsPopupFillsTheFieldsAndDeletes() throws Exception {
        Device device = loginDialog();
        String first = unique("a");
        String second = unique("b");
        // Saves first, a guest, then second; sdkSwitchAccount reopens the login dialog each time.
        register(device, first, "pw-a");
        device.sdk("sdkSwitchAccount");
        device.tap("gust_bt"); // a guest login keeps the accounts saved before it
        device.tap("flow_confirm_btn");
        device.sdk("sdkSwitchAccount");
        register(device, second, "pw-b");
        device.sdk("sdkSwitchAccount");
        // The account field starts with the last saved account.
        assertEquals(second, text(device, "user_et"));

        device.tap("user_ext_ibtn");
        // The popup lists the saved names, and tapping first fills in both its name and its
        // password.
        device.tap(first);
        assertEquals(first, text(device, "user_et"));
        assertEquals("pw-a", text(device, "pwd_et"));

        device.tap("user_ext_ibtn");
        // Deleting from the popup leaves two saved users, with first as the last of them.
        device.tap("del_img");
        assertEquals(2, UserStore.loadUsers().size()); // the guest and the first account
        assertEquals(first, UserStore.loadUsers().getLast().getUserName());
    }

    @Test
    public void laterLoginIsQuickAndItsSwitchButtonOpensTheLoginDialog() throws Exception {
        Device device = loginDialog();
        String name = unique("q");
        register(device, name, "pw-q");
        String uid = new JSONObject(Device.reply("login")).getString("uid");
        device.js("logout", "{}");
        device.js("login", "{}");
        // With a saved account, a later login answers the same uid without the dialog.
        assertEquals(uid, new JSONObject(Device.reply("login")).getString("uid"));

        device.js("logout", "{}");
        // Counts the replies so far, to show later that the switch button stops the pending quick
        // login from answering.
        int replies = ExportJavaFunction.replies.size();
        // Calls the bridge directly, then waits a second for the quick login view to name the
        // saved user.
        GameJSBridge.login("{}");
        device.waitSeconds(1);
        assertEquals(name, text(device, "user_name_tv"));
        device.tap("switch_account_btn");
        assertNotNull(device.find("login_btn"));
        device.waitSeconds(3);
        // Three more seconds pass with no reply added, so switching cancelled the quick login's
        // answer.
        assertEquals(replies, ExportJavaFunction.replies.size());
        device.tap("gust_bt");
        device.tap("flow_confirm_btn");
        assertTrue(new JSONObject(Device.reply("login")).getString("userName").startsWith("guest"));
    }

    @Test
    public void anExpiredQuickLoginGivesWayToTheLoginDialog() throws Exception {
        Device device = loginDialog();
        register(device, unique("e"), "pw-e");
        device.js("logout", "{}");
        // The quick login's request is refused, so a second later the login dialog is up and the
        // quick login view is gone.
        device.server.failNext("/api.sdk.example/HpEK/HR2a", 2, "account expired");
        device.js("login", "{}");
        device.waitSeconds(1);
        assertNotNull(device.find("login_btn"));
        assertFalse(onScreen(device, "user_name_tv"));
    }

    @Test
    public void switchAccountAnswersTheNewUserOrCancel() throws Exception {
        Device device = loginDialog();
        device.tap("gust_bt");
        device.tap("flow_confirm_btn");
        String guest = new JSONObject(Device.reply("login")).getString("uid");

        device.sdk("sdkSwitchAccount");
        // A Google switch answers a new user with bindType 1 and a userId other than the guest's.
        device.tap("tn_ova_google_ll");
        String line = device.callbacks.get(device.callbacks.size() - 1);
        assertTrue(line, line.startsWith("callback onSuccess "));
        JSONObject user = new JSONObject(line.substring("callback onSuccess ".length()));
        assertEquals("1", user.getString("bindType"));
        assertFalse(guest.equals(user.getString("userId")));

        device.sdk("sdkSwitchAccount");
        // A cancelled Facebook switch answers onFail 103 with the cancel message.
        LoginManager.cancelNext();
        device.tap("tn_ova_fb_ll");
        assertEquals("callback onFail 103 facebook login fail, user cancel.",
                device.callbacks.get(device.callbacks.size() - 1));
    }

    @Test
    public void logoutAnswersTheGameAndHidesTheFloatBall() throws Exception {
        Device device = loginDialog();
        device.tap("gust_bt");
        device.tap("flow_confirm_btn");
        // The float ball shows once logged in; logout replies an empty string and hides it.
        View ball = device.floatWindows().get(0);
        assertTrue(ball.isShown());

        device.js("logout", "{}");
        assertEquals("", Device.reply("logout"));
        assertFalse(ball.isShown());
    }
}

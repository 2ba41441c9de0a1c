/*
 * Calls OpenUtils.loginToServer in each of its overloads, as a channel adapter would, and checks
 * the account strings collected in answers. settle() after each call lets the request and its
 * callback run before the next one starts. Only the overloads that take a callback add to answers.
 * The refusal test checks that the server's message is shown in a web view and that the callback
 * hears nothing.
 */
package com.pribevia.sdk.core.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/**
 * The open platform's server login, as a channel's adapter calls it (no script makes it): the
 * channel's user is logged in to the game server and the answer reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenUtilsTest {

    /**
     * Collects each account string the callback receives, in order. JUnit makes a new instance per
     * test, so the list starts empty each time.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void everyFormLogsTheChannelsUserInAndTheCallbackHearsTheAccount() throws Exception {
        Device device = new Device().launch();
        device.js("init", "{}");
        // nanoTime makes a name new to the server, so the first three calls create the accounts
        // and the two callback calls meet existing ones.
        String user = "channel-user-" + System.nanoTime();
        OpenUtils.loginToServer(user);
        OpenUtils.loginToServer(user, "s1");
        OpenUtils.loginToServer("9", "app", user + "-b", "s1");
        device.settle();
        OpenUtils.loginToServer(user, "extra", answers::add);
        device.settle();
        OpenUtils.loginToServer("9", "app", user + "-b", "extra", answers::add);
        device.settle();

        // Only the two overloads that take a callback add answers.
        assertEquals(2, answers.size());
        JSONObject first = new JSONObject(answers.get(0));
        JSONObject second = new JSONObject(answers.get(1));
        // Both users had logged in before: the server answers their existing accounts.
        assertEquals("1", first.getString("utype"));
        assertEquals("1", second.getString("utype"));
        // cbyafup echoes the channel user given, while azmvf differs between the two users'
        // answers.
        assertEquals(user, first.getString("cbyafup"));
        assertNotEquals(first.getString("azmvf"), second.getString("azmvf"));
        assertTrue(first.getString("buihc").length() > 0);
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndTheCallbackHearsNothing() throws Exception {
        Device device = new Device().launch();
        device.js("init", "{}");
        // The server refuses the next login request with code 0, and its message is shown as the
        // web view's loaded data.
        device.server.failNext("https://api.gamesdk.example/8pFa/n7nT", 0, "channel closed");
        OpenUtils.loginToServer("someone", "extra", answers::add);
        device.settle();
        assertEquals("channel closed", shadowOf(Device.webView()).getLastLoadDataWithBaseURL().data);
        assertTrue(answers.isEmpty());
    }
}

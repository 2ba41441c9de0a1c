/*
 * Checks the float ball the SDK adds to the activity after login. loggedIn() hides the game's
 * loading view and logs in a guest, ball() finds the view by its id name, and touch() sends single
 * MotionEvents to drive a drag. The tests cover the menu built from the server's items, docking at
 * the nearer screen edge with the last x kept in SDKData, and hiding while an SDK dialog is up or
 * the activity is paused.
 */
package com.pribevia.sdk.core.own.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.pribevia.sdk.core.main.SDKData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** The float ball after login: showing, dragging, hiding for SDK dialogs and its menu. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    private static Device loggedIn() throws Exception {
        Device device = new Device().launch();
        device.js("hideLoadingView", "{}");
        return device.guestLogin();
    }

    private static View ball(Device device) {
        return device.activity().findViewById(device.app.getResources()
                .getIdentifier("float_ball", "id", device.app.getPackageName()));
    }

    private static void touch(View view, int action, float x, float y) {
        // Builds an event with down and event time 0, dispatches it straight to the view and
        // recycles it afterwards.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTapOpensTheMenuFromTheServersDataAndItsItemsAct() throws Exception {
        Device device = new Device().launch();
        // init runs twice, here and in guestLogin, yet floatWindows must still hold exactly one
        // ball.
        device.js("init", "{}"); // a second init (guestLogin inits again) still gives one ball
        device.js("hideLoadingView", "{}");
        device.guestLogin();
        assertEquals(1, device.floatWindows().size());
        View ball = ball(device);
        View red = ball.findViewById(device.app.getResources().getIdentifier("red_view", "id", device.app.getPackageName()));
        assertTrue(ball.isShown());
        // red_view marks an unread item and shows at first.
        assertTrue(red.isShown()); // the notice item is unread

        device.tap("float_ball");
        // Each menu title from the server's data is a view found by its text.
        for (String title : new String[]{"Notice", "Service", "Forum", "More games", "Fan page"}) {
            assertTrue(title, device.find(title).isShown());
        }
        device.tap("Notice");
        String user = new JSONObject(Device.reply("login")).getString("uid");
        // Notice opens the notice page with the login's uid as the user parameter; going back
        // clears the unread mark.
        assertEquals(device.server.url() + "/page/notice?user=" + user, shadowOf(Device.webView()).getLastLoadedUrl());
        device.back();
        assertFalse(red.isShown());

        device.tap("float_ball");
        device.tap("Forum");
        // Forum leaves the SDK as an ACTION_VIEW intent for the server's forum page.
        Intent link = shadowOf(device.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(device.server.url() + "/page/forum", link.getDataString());
    }

    @Test
    public void aDraggedBallDocksToTheNearerEdgeAndKeepsIt() throws Exception {
        Device device = loggedIn();
        View ball = ball(device);
        int width = DisplayUtils.getScreenWidth(device.activity());
        // The drag starts near the ball's left side and ends at 70% of the width, past the middle,
        // so the right edge is nearer.
        float y = ball.getY() + 10;
        touch(ball, MotionEvent.ACTION_DOWN, 10, y);
        touch(ball, MotionEvent.ACTION_MOVE, width * 0.7f, y + 50);
        touch(ball, MotionEvent.ACTION_UP, width * 0.7f, y + 50);
        device.settle();

        // The docked x kept is width minus ball width, for example 480 - 60 = 420. The shown x
        // lies further right, half hidden, at alpha 0.5.
        assertEquals(width - ball.getWidth(), SDKData.getFWLastX());
        assertTrue(ball.getX() > width - ball.getWidth()); // half hidden past the right edge
        assertEquals(0.5f, ball.getAlpha(), 0.01f);

        // Pressed while docked, it comes out and follows the finger from there.
        touch(ball, MotionEvent.ACTION_DOWN, width * 0.7f, y + 50);
        touch(ball, MotionEvent.ACTION_MOVE, width * 0.7f - 100, y + 50);
        // Coming out at width - ballWidth, a 100-pixel move left puts it at width - ballWidth -
        // 100, within half a pixel.
        assertEquals(width - ball.getWidth() - 100, ball.getX(), 0.5f);
    }

    @Test
    public void theBallHidesWhileAnSdkDialogIsUpAndWhilePaused() throws Exception {
        Device device = loggedIn();
        View ball = ball(device);
        // The game's exitGame opens the SDK exit dialog, which hides the ball until it is
        // cancelled.
        device.js("exitGame", "{}");
        assertFalse(ball.isShown());
        device.tap("取消");
        assertTrue(ball.isShown());

        // Pausing the activity hides the ball, and resuming shows it again.
        device.controller.pause();
        assertFalse(ball.isShown());
        device.controller.resume();
        assertTrue(ball.isShown());
    }
}

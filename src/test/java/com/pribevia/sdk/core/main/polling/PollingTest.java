/*
 * Robolectric tests of role polling: after a guest login and a role-enter submitData, the server
 * is polled at once and then every INTERVAL seconds, and each answer code shows its dialog. The
 * tests advance time with waitSeconds, move the activity between background and foreground with
 * its controller, and detect a poll by the upgrade guide that code 3 shows. LifecycleMonitor's
 * static instance is cleared before each launch, and pollCode is reset after each test.
 */
package com.pribevia.sdk.core.main.polling;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** Polling of the game server once a role has entered: its answers, background, foreground and logout. */
@RunWith(RobolectricTestRunner.class)
public class PollingTest {

    /**
     * submitData payload sent by enterRole; polling starts once it arrives.
     */
    static final String ROLE_ENTER = "{\"roleId\":\"r1\",\"sex\":1,\"level\":3,\"roleName\":\"Hero\",\"serverId\":1,"
            + "\"createTime\":1700000000000,\"serverName\":\"S1\",\"vipLevel\":0,\"dataType\":3,\"power\":10}";
    static final String UPGRADE = "A new version is ready.";
    /** The poll interval the stand-in server's init config gives, in seconds. */
    static final int INTERVAL = 300;

    private Device device;

    /** A fresh game, logged in as a new guest, whose polls answer code 3 (one upgrade guide per poll). */
    private void enterRole() throws Exception {
        // Each test gets a new Application, but statics outlive it: drop the monitor that an earlier
        // test registered on its own Application, as a new process would have none.
        Field monitor = LifecycleMonitor.class.getDeclaredField("instance");
        monitor.setAccessible(true);
        monitor.set(null, null);
        device = new Device().launch();
        device.server.set("pollCode", 3);
        device.guestLogin();
        device.js("submitData", ROLE_ENTER);
    }

    @After
    public void resetServer() {
        device.server.set("pollCode", 0);
    }

    /** Taps away the upgrade guide a poll showed; fails if there is none. */
    private void polled() {
        assertNotNull("no poll", device.find(UPGRADE));
        device.tap("確定");
    }

    private void notPolled() {
        assertNull("polled", device.find(UPGRADE));
    }

    @Test
    public void roleEnterPollsAtOnceThenEachIntervalAndEachCodeShowsItsDialog() throws Exception {
        enterRole();
        polled();
        device.server.set("pollCode", 4);
        // Code 4 shows the notice; the next interval, with code 2, shows the server message
        // dialog.
        device.waitSeconds(INTERVAL);
        assertNotNull(device.find("notice_close_btn"));
        device.tap("notice_close_btn");
        device.server.set("pollCode", 2);
        device.waitSeconds(INTERVAL);
        assertNotNull(device.find("Message from the game server."));
        device.tap("確定");
        // With code 2 still set, the next interval shows no message.
        device.waitSeconds(INTERVAL);
        assertNull(device.find("Message from the game server."));
    }

    @Test
    public void backgroundStopsPollingAfterItsDelayAndForegroundStartsItAgain() throws Exception {
        enterRole();
        polled();
        // Backgrounds 10 seconds before the next poll: that poll still comes within 20 seconds,
        // and none follows during the next two intervals.
        device.waitSeconds(INTERVAL - 10);
        device.controller.pause().stop();
        device.waitSeconds(20);
        polled();
        device.waitSeconds(2 * INTERVAL);
        notPolled();
        // Coming back to the foreground restarts polling, and a poll is seen within one interval.
        device.controller.restart().resume();
        device.waitSeconds(INTERVAL);
        polled();
    }

    @Test
    public void logoutStopsPollingAndForegroundDoesNotRestartIt() throws Exception {
        enterRole();
        polled();
        device.waitSeconds(INTERVAL - 10);
        // Logging out 10 seconds before the next poll stops it, and a later background and
        // foreground cycle doesn't restart it.
        device.js("logout", "{}");
        device.waitSeconds(20);
        notPolled();
        device.controller.pause().stop();
        device.controller.restart().resume();
        device.waitSeconds(2 * INTERVAL);
        notPolled();
    }
}

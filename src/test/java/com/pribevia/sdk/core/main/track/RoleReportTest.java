/*
 * Checks role reports sent through the game's submitData script call: what the game hears, what
 * SDKData keeps and what the server's answer triggers. The game learns the outcome only from
 * GameRuntimeProxy log lines, so heard() gathers them from ShadowLog. role() builds the report
 * with only dataType varying. Server settings changed with set() are put back in finally blocks so
 * later tests in the process see the defaults.
 */
package com.pribevia.sdk.core.main.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import device.Device;

/** `js submitData`: role reports reach the server and their answer reaches the game's callback. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {

    /**
     * Builds a role report JSON in which only dataType changes; createTime is given in
     * milliseconds.
     */
    private static String role(int dataType) {
        return "{\"roleId\":\"r1\",\"sex\":1,\"level\":3,\"roleName\":\"Hero\",\"serverId\":7,"
                + "\"createTime\":1700000000000,\"serverName\":\"S7\",\"vipLevel\":0,\"dataType\":" + dataType
                + ",\"power\":100}";
    }

    /** What GameProxy's submit callback logged: the game hears the result only there. */
    private static List<String> heard() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameRuntimeProxy")) {
            // Only lines starting with "submitData " count, so other proxy logs from the same run
            // are ignored.
            if (item.msg.startsWith("submitData ")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /**
     * Launches the device and logs in a new guest, the state a report needs to succeed.
     */
    private static Device loggedIn() throws Exception {
        return new Device().launch().guestLogin();
    }

    @Test
    public void roleEnterSetsRoleReportsAndStartsPollingAtOnce() throws Exception {
        Device device = loggedIn();
        // pollCode 5 makes the server's poll answer carry a notice; it is reset in finally even if
        // the call throws.
        device.server.set("pollCode", 5);
        try {
            device.js("submitData", role(3));
        } finally {
            device.server.set("pollCode", 0);
        }
        assertEquals("[submitData success.]", heard().toString());
        assertEquals("r1", SDKData.getGameRoleId());
        // The create time is sent in milliseconds and kept in seconds: 1700000000000 / 1000 gives
        // 1700000000.
        assertEquals("1700000000", SDKData.getGameCreateTime());
        // The first poll ran at once: its code 5 shows the server's notice.
        assertEquals("Notice from the game server.", shadowOf(Device.webView()).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void beforeLoginTheCallbackHearsNotLoginAndTypeOneSendsNothing() throws Exception {
        // Clears the logged-in flag left by earlier tests in this process.
        HdtSdkImpl.setLoggedIn(false); // a fresh process
        Device device = new Device().launch();
        device.js("init", "{}");
        // Before login the report answers 102 through the submit callback.
        device.js("submitData", role(2));
        assertEquals("[submitData fail: 102 sdk not login.]", heard().toString());

        device.js("login", "{}");
        device.tap("gust_bt");
        device.tap("flow_confirm_btn");
        device.js("submitData", role(1));
        // heard() still holds only the pre-login failure, so the type 1 report answered nothing;
        // the api log shows sdkSubmitInfo called just once across both reports.
        assertEquals(1, heard().size());
        assertTrue(ShadowLog.getLogsForTag("api").stream().filter(l -> l.msg.equals("sdkSubmitInfo called.")).count() == 1);
    }

    @Test
    public void aRefusedReportReachesTheSubmitCallback() throws Exception {
        Device device = loggedIn();
        // The server's refusal message reaches the game as a 102 failure.
        device.server.failNext("https://api.sdk.example/mzyeWF/kQC2", 0, "role refused");
        device.js("submitData", role(4));
        assertEquals("[submitData fail: 102 role refused]", heard().toString());
    }

    @Test
    public void anAnswerLinkThatNoAppOpensLeavesTheGameRunning() throws Exception {
        Device device = loggedIn();
        // The answer carries a link whose scheme no installed app opens; roleAnswer is reset to an
        // empty object in finally.
        device.server.set("roleAnswer", "{\"url\":\"gameshop://offer\",\"inapp\":0}");
        try {
            device.js("submitData", role(4));
        } finally {
            device.server.set("roleAnswer", "{}");
        }
        assertEquals("[submitData success.]", heard().toString());
        // The report still succeeds and the activity is not finishing, so the failed link does not
        // end the game.
        assertFalse(device.activity().isFinishing());
    }
}

/*
 * Robolectric tests that drive the game's init through the JS bridge and check what the user sees
 * before the reply and when it arrives. Each test launches a Device, sets answers on its server,
 * sends init, then reads the reply and the views on screen. Server settings changed by a test are
 * reset in finally, so later tests start from the defaults. Static state such as
 * SdkInitializer.firstRun outlives a test, so the splash test resets it by reflection.
 */
package com.pribevia.sdk.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import device.Device;
import layaair.game.browser.ExportJavaFunction;
import server.GameServer;
import sjs.hw.GameJSBridge;

/** The game's init: splash, then the server's upgrade guide or notice before the reply. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /**
     * Counts every init reply recorded so far, which lets a test see whether a second init has
     * answered yet.
     */
    private static int inits() {
        int n = 0;
        for (String line : ExportJavaFunction.replies) {
            n += line.startsWith("init ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void splashShowsOnTheFirstInitAndTheReplyComesAfterIt() throws Exception {
        Device device = new Device().launch();
        // The splash belongs to the first init of the process; earlier tests may have had it.
        Field firstRun = SdkInitializer.class.getDeclaredField("firstRun");
        firstRun.setAccessible(true);
        firstRun.set(null, true);

        GameJSBridge.init("{}");
        // Midway through the splash: it is showing and no init reply has been sent.
        device.waitSeconds(1.5);
        assertEquals("googlelb", ((TextView) device.find("splash_name_tv")).getText().toString());
        assertNull(Device.reply("init"));
        // After 4.5 seconds in all, the splash is gone and the reply reports status 1.
        device.waitSeconds(3);
        assertNull(device.find("splash_name_tv"));
        assertEquals(1, new JSONObject(Device.reply("init")).getInt("status"));
    }

    @Test
    public void upgradeGuideAndNoticeHoldTheReplyUntilTheUserCloses() throws Exception {
        Device device = new Device().launch();
        try {
            // initCode 3 shows the upgrade guide, and the reply waits until its button is tapped.
            device.server.set("initCode", 3);
            device.js("init", "{}");
            assertNotNull(device.find("A new version is ready."));
            assertNull(Device.reply("init"));
            device.tap("確定");
            assertEquals(1, new JSONObject(Device.reply("init")).getInt("status"));

            // initCode 5 shows the notice instead; the count stays 1 while it is open and becomes
            // 2 once it is closed.
            device.server.set("initCode", 5);
            device.js("init", "{}");
            assertNotNull(device.find("notice_content_fl"));
            assertEquals(1, inits());
            device.tap("notice_close_btn");
            assertEquals(2, inits());
        } finally {
            device.server.set("initCode", 0);
        }
    }

    @Test
    public void initStoresTheConfiguredWalletAndChecksForItsApp() throws Exception {
        Device device = new Device().launch();
        // The wallet answer 7 is expected back as the update code, together with the server's
        // wallet package and page URL.
        device.server.set("initWallet", 7);
        try {
            device.js("init", "{}");
            assertEquals(GameServer.WALLET_PKG, SDKData.getPkgid_wallet());
            assertEquals(7, SDKData.getWalletUpdateCode());
            assertEquals(device.server.url() + "/page/wallet", SDKData.getWalletUrl());
            assertFalse(SDKData.isWalletInstall()); // the device has no wallet app
        } finally {
            device.server.set("initWallet", 0);
            // Clears the stored package so later tests don't inherit it.
            SDKData.setPkgid_wallet(null);
        }
    }

    @Test
    public void aReferrerAnswerWithoutThePackageStillInits() throws Exception {
        Device device = new Device().launch();
        // The next answer from this path fails, and init must still reply with status 1.
        device.server.failNext("/api.gamesdk.example/FsZz/k7zH", 1, "no data");
        device.js("init", "{}");
        assertEquals(1, new JSONObject(Device.reply("init")).getInt("status"));
    }
}

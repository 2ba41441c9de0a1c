/*
 * Runs the game's recharge through the SDK's pay path against the device's server and a
 * BillingClient the tests control. Outcomes are read only from the GameRuntimeProxy lines that
 * payResults() gathers. loggedIn() launches, logs a guest in and then waits out the pay guard,
 * since sdkPay refuses calls too close to the last accepted one, even from another test. Server
 * settings and SDK wallet state changed by a test are reset in finally blocks so they don't reach
 * later tests in the process. The tests cover Google Billing, web and wallet orders, the query
 * after the result, and refusals.
 */
package com.pribevia.sdk.core.own.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import device.Device;
import sjs.hw.GameJSBridge;

/** The game's recharge through sdkPay, the order request and the path the order names. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * A complete recharge request; removing its price makes one the SDK rejects without calling
     * sdkPay.
     */
    static final String RECHARGE = "{\"billNo\":\"B1\",\"productId\":\"gem60\",\"price\":\"0.99\",\"extend\":\"x\","
            + "\"productName\":\"60 gems\",\"roleId\":\"r1\",\"roleLevel\":3,\"roleName\":\"Hero\","
            + "\"serverName\":\"S1\",\"serverId\":1}";
    /**
     * Prefix of every failure line the proxy logs; the message follows "msg:".
     */
    static final String FAIL = "SDK fail! code:103 msg:";

    /** A fresh game, inited and logged in as a new guest. */
    static Device loggedIn() throws Exception {
        Device device = new Device().launch().guestLogin();
        waitOutTheGuard();
        return device;
    }

    /** sdkPay refuses a call within 1.5 s (real time) of the last accepted one, even a past test's. */
    static void waitOutTheGuard() throws InterruptedException {
        // 1600 ms clears the 1.5 s guard with 100 ms to spare.
        Thread.sleep(1600);
    }

    /** The pay results the game logged (GameProxy only logs them). */
    static List<String> payResults() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameRuntimeProxy")) {
            // Keeps both success and failure lines, in log order.
            if (item.msg.startsWith("sdk pay success: ") || item.msg.startsWith("SDK fail!")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches text anywhere in a line under the tag, not only at its start.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void googleBillingUnpaidTellsTheGameAFailureAndDeliversNothing() throws Exception {
        Device device = loggedIn();
        // The billing client leaves the purchase unpaid unless told otherwise, so the game hears
        // user cancel. Registration is logged for analytics, but no purchase is.
        device.js("recharge", RECHARGE);
        assertEquals(Collections.singletonList(FAIL + "user cancel."), payResults());
        assertTrue(logged("AppsFlyer", "af_complete_registration"));
        assertFalse(logged("AppsFlyer", "af_purchase"));
    }

    @Test
    public void googleBillingPaidIsVerifiedConsumedAndReportedToAnalytics() throws Exception {
        Device device = loggedIn();
        // setPaid(true) makes the billing flow complete a purchase; it is static, so finally turns
        // it off again.
        BillingClient.setPaid(true);
        try {
            device.js("recharge", RECHARGE);
        } finally {
            BillingClient.setPaid(false);
        }
        assertEquals(Collections.singletonList("sdk pay success: pay success, enjoy the game!"), payResults());
        String order = SDKData.getCurrentMPayOrder();
        // The analytics purchase line carries the order id SDKData kept as current.
        assertTrue(logged("AppsFlyer", "af_order_id=" + order));
        final List<Purchase> owned = new ArrayList<>();
        BillingClient.newBuilder(device.app).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (r, list) -> owned.addAll(list));
        device.settle();
        for (Purchase p : owned) {
            assertFalse(order.equals(p.getAccountIdentifiers().getObfuscatedProfileId()));
        }
    }

    @Test
    public void aSecondPayWithinTheGuardIsRefused() throws Exception {
        Device device = loggedIn();
        // Two bridge calls without a wait put the second inside the guard, which answers "sdkPay
        // called too frequently!".
        GameJSBridge.recharge(RECHARGE);
        GameJSBridge.recharge(RECHARGE);
        device.settle();
        assertTrue(payResults().toString(), payResults().contains(FAIL + "sdkPay called too frequently!"));
    }

    @Test
    public void webPayOpensTheOrderPageAndItsSuccessReachesTheGame() throws Exception {
        Device device = loggedIn();
        // payWay web makes the order open a page at /pay/ORDER. The page's paySuccess call reaches
        // the game and closes the pay dialog.
        device.server.set("payWay", "web");
        device.js("recharge", RECHARGE);
        WebView page = Device.webView();
        assertEquals(device.server.url() + "/pay/" + SDKData.getCurrentMPayOrder(), shadowOf(page).getLastLoadedUrl());
        device.page("fee", "paySuccess");
        assertEquals(Collections.singletonList("sdk pay success: pay success"), payResults());
        assertNull(device.find("pay_close_btn"));
    }

    @Test
    public void webPayRequestForGoogleBillingRunsTheBillingFlow() throws Exception {
        Device device = loggedIn();
        device.server.set("payWay", "web");
        device.js("recharge", RECHARGE);
        // The page's googlePay call runs the billing flow, which stays unpaid here, so the game
        // hears user cancel.
        device.page("fee", "googlePay");
        assertEquals(Collections.singletonList(FAIL + "user cancel."), payResults());
    }

    @Test
    public void walletOrderWithoutTheWalletAppAnswersNotFoundApp() throws Exception {
        Device device = loggedIn();
        // set returns the server, so settings chain. walletCode 1 without the wallet app answers
        // "not found app" and shows an install prompt.
        device.server.set("payWay", "wallet").set("walletCode", 1);
        try {
            device.js("recharge", RECHARGE);
            assertEquals(Collections.singletonList(FAIL + "not found app"), payResults());
            assertNotNull(device.find("Install the wallet app to pay."));
        } finally {
            // A wallet order's settings stay with the SDK for the rest of the process.
            device.server.set("walletCode", 0);
            SDKData.setPkgid_wallet(null);
            SDKData.setWalletMust(false);
        }
    }

    @Test
    public void payQueryAfterTheResultShowsTheUpgradeGuideAndTheNotice() throws Exception {
        Device device = loggedIn();
        try {
            // payQueryCode 3 makes the query after the result show the upgrade guide, and 5 makes
            // it show a notice; each recharge adds one result.
            device.server.set("payQueryCode", 3);
            device.js("recharge", RECHARGE);
            assertNotNull(device.find("A new version is ready."));
            device.tap("確定");
            device.server.set("payQueryCode", 5);
            waitOutTheGuard();
            device.js("recharge", RECHARGE);
            assertNotNull(device.find("notice_close_btn"));
            assertEquals(2, payResults().size());
        } finally {
            device.server.set("payQueryCode", 0);
        }
    }

    @Test
    public void orderErrorsReachTheGameOnceAsFailures() throws Exception {
        Device device = loggedIn();
        // An order refused with this message reaches the game once and also shows in a dialog.
        // After cancelling it, a refusal on the other path becomes the second result.
        device.server.failNext("/api.gamesdk.example/h6Y/yj8jW", 2, "Please bind your account.");
        device.js("recharge", RECHARGE);
        assertEquals(Collections.singletonList(FAIL + "Please bind your account."), payResults());
        assertNotNull(device.find("Please bind your account."));
        device.tap("取消");
        waitOutTheGuard();
        device.server.failNext("/api.gamesdk.example/iTD47/hT2Q", 0, "Product closed.");
        device.js("recharge", RECHARGE);
        assertEquals(FAIL + "Product closed.", payResults().get(1));
    }

    @Test
    public void payBeforeInitOrLoginAnswersTheGameAndABadRechargeSendsNothing() throws Exception {
        Device device = new Device().launch();
        // Clears the static init flag, then waits out the guard before each recharge.
        HdtSdkImpl.setInitialized(false); // as in a new process; the flag outlives earlier tests
        waitOutTheGuard();
        device.js("recharge", RECHARGE);
        device.js("init", "{}");
        device.js("login", "{}");
        waitOutTheGuard();
        device.js("recharge", RECHARGE);
        // Before init the pay answers "not initial"; after init but before a login completes, it
        // answers "not login".
        assertEquals(List.of(FAIL + "sdk not initial.", FAIL + "sdk not login."), payResults());
        // Clears the logs so the rejected recharge is checked alone: it gives no result and no
        // sdkPay line in the api log.
        ShadowLog.clear();
        device.js("recharge", RECHARGE.replace("\"price\":\"0.99\",", ""));
        assertTrue(payResults().isEmpty());
        assertFalse(logged("api", "sdkPay"));
    }
}

/*
 * Opens WebDialog on a page from the device's server and drives it through the JavaScript
 * interface named fee, as the page's script would. page() finds the bridge object registered on
 * the WebView and invokes, by reflection, every public method with the given name. Page calls are
 * queued, so each is followed by settle(). Device.webView() gives the web view on screen, or null
 * once all are closed.
 */
package com.pribevia.sdk.core.own.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import device.Device;

/** WebDialog and NoticeDialog open their page or text; the page's calls reach their handlers. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    /** Calls the page's JS bridge "fee" as the page's script would. */
    private static void page(WebView view, String method, String... args) throws Exception {
        Object fee = shadowOf(view).getJavascriptInterface("fee");
        // Runs every public method with that name; one taking a different number of strings would
        // throw IllegalArgumentException from invoke.
        for (Method m : fee.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(fee, (Object[]) args);
            }
        }
    }

    @Test
    public void thePagesCloseExitGameAndInnerDialogReachTheirHandlers() throws Exception {
        Device device = new Device().launch();
        device.js("init", "{}");
        // sdkGameExit shows the exit dialog, and cancelling it answers onFail 102, which is why
        // that failure leads the callback list.
        device.sdk("sdkGameExit"); // the game's exit callback, then it keeps playing
        device.tap("取消");

        String url = device.server.url() + "/page/help";
        new WebDialog(device.activity(), "Help", url).show();
        device.settle();
        WebView web = Device.webView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Help", ((android.widget.TextView) device.find("title_tv")).getText().toString());

        // innerDialog opens a notice dialog that loads the given HTML as data; closing it leaves
        // the help page's web view on screen.
        page(web, "innerDialog", "<p>Inner notice</p>");
        device.settle();
        assertEquals("<p>Inner notice</p>", shadowOf(Device.webView()).getLastLoadDataWithBaseURL().data);
        device.tap("notice_close_btn");
        assertEquals(web, Device.webView());

        // exitGame answers the game's exit callback with success.
        page(web, "exitGame");
        device.settle();
        assertEquals("[callback onFail 102 user cancel., callback onSuccess exit success.]", device.callbacks.toString());

        page(web, "close");
        device.settle();
        assertNull(Device.webView());
    }

    @Test
    public void aPageCallQueuedBeforeTheDialogClosesIsDropped() throws Exception {
        Device device = new Device().launch();
        WebDialog dialog = new WebDialog(device.activity(), "Help", device.server.url() + "/page/help");
        dialog.show();
        device.settle();
        // urlShow is queued and the dialog dismissed before it runs; after settle no web view
        // remains, so the queued call opened nothing.
        page(Device.webView(), "urlShow");
        dialog.dismiss();
        device.settle();
        assertNull(Device.webView());
    }
}

/*
 * Checks the host-side calls the game makes through Device.js. Each call's side effect is read
 * back from Robolectric, such as the clipboard or the next started activity, and its answer is
 * read from Device.reply. The second test replays Android lifecycle callbacks on the launched
 * activity and looks for the log lines they leave under the tag "own". It then counts init replies
 * to show that request code 645 runs init again only with RESULT_OK.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import device.Device;
import layaair.game.browser.ExportJavaFunction;

/** The host's small calls: clipboard, browser, ads, the engine's values and lifecycle calls. */
@RunWith(RobolectricTestRunner.class)
public class HostCallsTest {

    @Test
    public void copyOpenBrowserAdWatchAndCacheDirAnswerTheGame() throws Exception {
        Device device = new Device().launch();
        device.js("copy", "{\"text\":\"invite-42\"}");
        ClipboardManager clipboard = (ClipboardManager) device.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read back from the system clipboard service, so the test checks what was
        // stored and not just the reply.
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // copy replies with an empty string, while openBrowser below replies "{}", so each reply
        // is compared exactly.
        assertEquals("", Device.reply("copy"));

        device.js("openBrowser", "{\"url\":\"https://example.com/news\"}");
        Intent view = shadowOf(device.app).getNextStartedActivity();
        // The browser is opened by an ACTION_VIEW intent whose data is the URL passed in,
        // unchanged.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
        assertEquals("{}", Device.reply("openBrowser"));

        device.js("adWatch", "{}");
        // The reply is compared as a whole string, so its key order (message before code) is part
        // of what is checked.
        assertEquals("{\"message\":\"none\",\"code\":2}", Device.reply("adWatch"));

        // CacheDir is the parent of the activity's cache directory with a trailing slash. It is
        // read straight from the static gameProxy rather than through a JS call.
        assertEquals(device.activity().getCacheDir().getParent() + "/", GameActivity.gameProxy.laya_get_value("CacheDir"));
    }

    @Test
    public void lifecycleCallsReachThePlatformAndResult645RunsInitAgain() throws Exception {
        Device device = new Device().launch();
        device.js("init", "{}");
        // The lifecycle calls are made after init on the already launched activity.
        device.controller.newIntent(new Intent(Intent.ACTION_VIEW));
        device.controller.configurationChange(new Configuration(device.activity().getResources().getConfiguration()));
        // A grant result of 0 is PERMISSION_GRANTED for the one camera permission.
        device.activity().onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // RESULT_CANCELED comes first, so the init count below can show that this call did not run
        // init again.
        shadowOf(device.activity()).callOnActivityResult(645, Activity.RESULT_CANCELED, null);
        List<String> heard = new ArrayList<>();
        // Each call is expected to log "<name> called." under the tag "own". The contains check
        // tests presence only, not order or count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("own")) {
            heard.add(item.msg);
        }
        for (String call : new String[]{"onNewIntent", "onConfigurationChanged", "onRequestPermissionsResult", "onActivityResult"}) {
            assertTrue(call, heard.contains(call + " called."));
        }

        device.settle(); // 645 without RESULT_OK did not run init again
        // The single init reply comes from the js init above; a rerun would add a second reply
        // starting with "init ".
        assertEquals(1, ExportJavaFunction.replies.stream().filter(r -> r.startsWith("init ")).count());
        shadowOf(device.activity()).callOnActivityResult(645, Activity.RESULT_OK, null);
        device.settle();
        // The same request code with RESULT_OK adds exactly one more init reply.
        assertEquals(2, ExportJavaFunction.replies.stream().filter(r -> r.startsWith("init ")).count());
    }
}

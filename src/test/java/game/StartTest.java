/*
 * Tests the game's start path. A launch with network shows the loading dialog, adds an engine view
 * whose text is the game URL, and fills SDKData's advertising id and install referrer. A later JS
 * init replies either status 1 with the game settings, or status 0 with retry 1 and the server's
 * message. Without network, only a settings dialog appears. "否" finishes the activity, while "是"
 * followed by a return with the network back on starts the game as usual. The last test shows the
 * loading bar following the percent, ignoring back, and staying up for at least two seconds once
 * shown.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribevia.sdk.core.main.SDKData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import dalraNex.DalraNex;
import device.Device;
import sjs.hw.GameJSBridge;

/** The game starts, shows its loading screen and inits the SDK. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsLoadingAndEngineViewThenInitRepliesToTheGame() throws Exception {
        Device device = new Device().launch();
        // The loading dialog is reached through the static GameActivity.loading and must already
        // be up when launch returns.
        assertTrue(GameActivity.loading.isShowing());
        ViewGroup content = device.activity().findViewById(android.R.id.content);
        // The content's first child is read as a TextView whose text is the URL the game loads.
        String url = ((TextView) content.getChildAt(0)).getText().toString();
        // Only the URL's fixed prefix is checked; the deviceInfo value after it is not compared.
        assertTrue(url, url.startsWith("https://game.example/index.html?verType=release&channelId=google"
                + "&native=android&productCode=googlelb&deviceInfo="));
        // Both values are already filled in by the time launch returns; the referrer is JSON text
        // that must hold a referrerUrl key.
        assertFalse(SDKData.getGoogleAdid().isEmpty());
        assertTrue(SDKData.getGoogleRefer(), SDKData.getGoogleRefer().contains("\"referrerUrl\""));

        device.js("init", "{}");
        JSONObject reply = new JSONObject(Device.reply("init"));
        assertEquals(1, reply.getInt("status"));
        // gameSetting arrives as a JSON string inside the reply, so it is parsed a second time to
        // reach game_id.
        assertEquals("1001", new JSONObject(reply.getString("gameSetting")).getString("game_id"));
    }

    @Test
    public void initFailureRepliesStatusZeroWithRetry() throws Exception {
        Device device = new Device().launch();
        // The next request to that endpoint fails with code 0 and this message; init passes the
        // message back as msg, with status 0 and retry 1.
        device.server.failNext("https://api.gamesdk.example/KFDw/N8hy5", 0, "server busy");
        device.js("init", "{}");
        JSONObject reply = new JSONObject(Device.reply("init"));
        assertEquals(0, reply.getInt("status"));
        assertEquals(1, reply.getInt("retry"));
        assertEquals("server busy", reply.getString("msg"));
    }

    @Test
    public void withoutNetworkOnlyTheSettingsDialogShowsAndNoClosesTheGame() throws Exception {
        Device device = new Device();
        ConnectivityManager cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network has to be gone before launch(), since the check happens during launch.
        shadowOf(cm).setActiveNetworkInfo(null);
        device.launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = device.activity().findViewById(android.R.id.content);
        // No child in content means the engine view was not added while the dialog is up.
        assertEquals(0, content.getChildCount());

        device.tap("否");
        assertFalse(dialog.isShowing());
        // Choosing "否" both dismisses the dialog and finishes the activity.
        assertTrue(device.activity().isFinishing());
    }

    @Test
    public void withoutNetworkYesOpensTheSettingsAndComingBackConnectedStartsTheGame() throws Exception {
        Device device = new Device();
        // This has the same effect as clearing the active network info in the test above, done
        // through the Device helper.
        device.network(false);
        device.launch();
        device.tap("是");
        device.network(true);
        device.home();
        // The app is left and resumed with the network back on. On return, the engine view is
        // added once and loading is shown.
        device.comeBack();
        ViewGroup content = device.activity().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(GameActivity.loading.isShowing());
    }

    @Test
    public void loadingBarFollowsTheGameIgnoresBackAndClosesAfterTwoSeconds() throws Exception {
        Device device = new Device().launch();
        LoadingDialog loading = GameActivity.loading;
        ProgressBar bar = (ProgressBar) device.find("prgBar");
        // 42.9 shows as 42, because the bar's progress is an int and the fraction is dropped.
        DalraNex.setPercent(42.9);
        // The progress update runs through the main looper, so the looper is idled before the bar
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, bar.getProgress());
        // Back leaves the dialog showing.
        device.back();
        assertTrue(loading.isShowing());

        // Shown afresh, it stays two seconds however early the game hides it.
        loading.loadingShow();
        GameJSBridge.hideLoadingView("{}");
        // After 1500 ms it is still showing; 600 ms more, 2100 ms in all, passes the two seconds
        // and the dialog is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(loading.isShowing());

        device = new Device().launch();
        // On a fresh launch, a percent of 100 alone hides the dialog, with no hide call from the
        // game.
        device.loading("setPercent", "100");
        assertFalse(GameActivity.loading.isShowing());
    }
}

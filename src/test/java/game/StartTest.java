package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** The game starts, shows its loading screen and inits the SDK. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsLoadingAndEngineViewThenInitRepliesToTheGame() throws Exception {
        Device device = new Device().launch();
        assertTrue(GameActivity.loading.isShowing());
        ViewGroup content = device.activity().findViewById(android.R.id.content);
        String url = ((TextView) content.getChildAt(0)).getText().toString();
        assertTrue(url, url.startsWith("https://game.example/index.html?verType=release&channelId=google"
                + "&native=android&productCode=googlelb&deviceInfo="));

        device.js("init", "{}");
        JSONObject reply = new JSONObject(Device.reply("init"));
        assertEquals(1, reply.getInt("status"));
        assertEquals("1001", new JSONObject(reply.getString("gameSetting")).getString("game_id"));
    }

    @Test
    public void initFailureRepliesStatusZeroWithRetry() throws Exception {
        Device device = new Device().launch();
        device.server.failNext("https://api.gamesdk.example/KFDw/N8hy5", 0, "server busy");
        device.js("init", "{}");
        JSONObject reply = new JSONObject(Device.reply("init"));
        assertEquals(0, reply.getInt("status"));
        assertEquals(1, reply.getInt("retry"));
        assertEquals("server busy", reply.getString("msg"));
    }
}

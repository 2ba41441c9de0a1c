/*
 * Tests the game's exit confirmation from both ends. The first test sends a JS exitGame call and
 * cancels its dialog. The second confirms the SDK's sdkGameExit twice, once with the SDK flag
 * cleared and once after init, then compares the callbacks that Device collected.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pribevia.sdk.core.main.HdtSdkImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * `js exitGame {}`: the exit confirmation. On confirm GameProxy replies `toJS exitGame `, finishes
 * the activity and calls System.exit(0), which would end the test JVM, so confirm is checked
 * through the SDK call (`sdk sdkGameExit`) whose success GameProxy acts on.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitShowsTheConfirmationAndCancelKeepsTheGameRunning() throws Exception {
        Device device = new Device().launch();
        device.js("init", "{}");
        device.js("exitGame", "{}");
        assertNotNull(device.find("確定退出遊戲嗎？")); // the confirmation is shown
        device.tap("取消");
        assertNull(device.find("確定退出遊戲嗎？"));
        // Cancel must send no exitGame reply and must leave the activity unfinished, because the
        // reply is sent only on confirm.
        assertNull(Device.reply("exitGame"));
        assertFalse(device.activity().isFinishing());
    }

    @Test
    public void confirmAnswersTheExitCallbackBeforeAndAfterInit() throws Exception {
        // The flag is set through a static call, so it is cleared here rather than left as an
        // earlier test set it.
        HdtSdkImpl.setInitialized(false); // a fresh process: the platform's own dialog
        Device device = new Device().launch();
        device.sdk("sdkGameExit");
        device.tap("確定");
        // The init between the two exits moves the second sdkGameExit onto the initialised path.
        device.js("init", "{}");
        device.sdk("sdkGameExit");
        device.tap("確定");
        // Both paths must report the same onSuccess text, once per confirm, in call order.
        assertEquals("[callback onSuccess exit success., callback onSuccess exit success.]", device.callbacks.toString());
    }
}

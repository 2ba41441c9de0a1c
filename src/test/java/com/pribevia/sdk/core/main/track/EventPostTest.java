/*
 * Drives the SDK's event post through Device and checks two things: the ordered callback strings
 * the game heard, and the events the device's server stored. One test posts after init, both with
 * a key and with no arguments. The other posts before init, then after a server refusal set up
 * with failNext.
 */
package com.pribevia.sdk.core.main.track;

import static org.junit.Assert.assertEquals;

import com.pribevia.sdk.core.main.HdtSdkImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** `sdk sdkEventPost KEY EXTRA`: the event and its extra reach the server and the callback hears the answer. */
@RunWith(RobolectricTestRunner.class)
public class EventPostTest {

    @Test
    public void eventPostAnswersSuccessAndAnEmptyKeyAnswers102AtOnce() throws Exception {
        Device device = new Device().launch();
        device.js("init", "{}");
        // Posting a key with its extra records onSuccess, while calling with no arguments leaves
        // the key empty and answers 102 straight away.
        device.sdk("sdkEventPost", "level_5", "{\"step\":3}");
        device.sdk("sdkEventPost");
        assertEquals("[callback onSuccess eventPost success., callback onFail 102 key can not null]",
                device.callbacks.toString());
        // The last stored event must still be level_5, so the empty-key call stored nothing after
        // it; the extra arrives as the raw JSON string given.
        JSONObject event = device.server.events.get(device.server.events.size() - 1);
        assertEquals("level_5", event.getString("event"));
        assertEquals("{\"step\":3}", event.getString("ext"));
    }

    @Test
    public void beforeInitAndOnARefusalTheCallbackHearsTheFailure() throws Exception {
        // The initialized flag outlives earlier tests in this process, so it is cleared here to
        // make the first post meet an uninitialized SDK.
        HdtSdkImpl.setInitialized(false); // a fresh process
        Device device = new Device().launch();
        device.sdk("sdkEventPost", "level_5", "extra");
        device.js("init", "{}");
        // failNext makes the server refuse the next request to that path with code 0 and this
        // message, which the callback reports as a 102 failure.
        device.server.failNext("https://api.sdk.example/xnrY/Kmc", 0, "event refused");
        device.sdk("sdkEventPost", "level_5", "extra");
        assertEquals("[callback onFail 102 sdk not initial., callback onFail 102 event refused]",
                device.callbacks.toString());
    }
}

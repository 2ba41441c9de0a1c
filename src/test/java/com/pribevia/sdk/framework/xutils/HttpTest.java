/*
 * Drives x.http().post with the SDK's request params against the local server that Device starts,
 * and records the order and thread of the callbacks in a Recorder. Each test starts a launched app
 * with init already run. Each post is followed by Device.settle, so the reply and every callback
 * have arrived before the asserts. One test registers a new name and reads it back from the
 * reply's JSON data; the other has the server fail a ping with state 2 and expects onError with an
 * ApiException carrying the server's message.
 */
package com.pribevia.sdk.framework.xutils;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.PingParams;
import com.pribevia.sdk.core.http.params.RegisterParams;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.http.RequestParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.Device;
import error.ApiException;

/** x.http().post with the project's params classes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    private Device device;

    @Before
    public void startApp() throws Exception {
        device = new Device().launch();
        device.js("init", "{}"); // BaseParams reads the activity that init sets
    }

    /** What reached the callback, in order, each marked when it ran off the main thread. */
    static class Recorder implements Callback.CommonCallback<HdtResponse> {
        final List<String> calls = new ArrayList<>();
        HdtResponse result;
        Throwable error;

        private void add(String call) {
            // Tags a call that runs off the main looper with " off main", so the expected lists
            // also prove that each callback ran on main.
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off main");
        }

        @Override
        public void onSuccess(HdtResponse result) {
            this.result = result;
            add("success");
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            error = ex;
            add("error");
        }

        @Override
        public void onCancelled(CancelledException cex) {
            add("cancelled");
        }

        @Override
        public void onFinished() {
            add("finished");
        }
    }

    private Recorder post(RequestParams params) {
        Recorder recorder = new Recorder();
        // post returns at once; the callbacks come later, on the looper.
        x.http().post(params, recorder);
        // settle runs the main looper until no request is in flight, so the recorder is complete
        // when it is returned.
        device.settle();
        return recorder;
    }

    @Test
    public void superclassFieldsAreTheFormAndTheReplyIsDecryptedWithTheOriginalHost() throws Exception {
        // The nanoTime suffix gives a name unique to this run, so the register cannot collide with
        // a name the server already holds.
        String name = "http" + System.nanoTime();
        Recorder register = post(new RegisterParams(name, "pw1"));
        assertEquals(Arrays.asList("success", "finished"), register.calls);
        // The reply's data is a JSON string whose tgfxwa field must carry the registered name.
        assertEquals(name, new JSONObject(register.result.data).getString("tgfxwa"));
    }

    @Test
    public void stateTwoReachesOnErrorAsApiException() {
        // Tells the server to answer the next request to this URL with state 2 and that message.
        device.server.failNext("https://api.sdk.example/E3t/Qa3S", 2, "under maintenance");
        Recorder ping = post(new PingParams());
        // onFinished follows onError just as it follows onSuccess.
        assertEquals(Arrays.asList("error", "finished"), ping.calls);
        assertEquals("under maintenance", ((ApiException) ping.error).getServerMsg());
    }
}

/*
 * Polls a server on a repeating schedule and turns each reply into side effects: purchase reports
 * plus, depending on a numeric code, a one-time message, an upgrade prompt or a notice. A single
 * shared instance owns a Poller, whose listener calls poll(). Each reply goes through
 * handleResponse and then finishPoll. The running flag keeps the two start methods and the two
 * stop methods from acting twice in a row. The Activity from setActivity must be set before a code
 * 2 or code 3 reply arrives.
 */
package com.pribevia.sdk.core.main.polling;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.PollParam;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.common.NoticeDialog;
import com.pribevia.sdk.core.main.rd.AppsFlyerReporter;
import com.pribevia.sdk.core.own.firebase.FirebaseManager;
import com.pribevia.sdk.framework.common.ResUtil;
import com.pribevia.sdk.framework.view.common.TipsDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polling manager.
 * Holds an independent Poller instance internally.
 */
public class PollingManager {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Activity activity;
    /**
     * Read on every poll to build PollParam, but handed to the poller only when polling starts. A
     * later setPollInterval therefore changes the request parameter right away and the poller's
     * interval only after a stop and restart.
     */
    private int pollInterval = 300;

    // Message dialog shown only once to avoid duplicates
    private boolean dialogShown = false;

    /**
     * Shared by all four start and stop methods, so a second start is ignored until a stop clears
     * it.
     */
    private boolean running = false;
    private Poller poller = new Poller();

    private PollingManager() {

    }

    /**
     * Sends one poll request carrying the current interval.
     */
    private void poll() {
        PollParam param = new PollParam(pollInterval);
        x.http().post(param, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error still ends the poll round, so the poller is told to finish even when no
                // reply was parsed. A cancel does not reach finishPoll.
                poller.finishPoll();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(HdtResponse result) {
                // handleResponse catches its own exceptions, so finishPoll below is still reached
                // when the payload is malformed.
                handleResponse(result);
                poller.finishPoll();
            }
        });
    }

    public static PollingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Differs from startPollingNow only in using setDelayedInterval instead of setInterval. The
     * listener is set again on each start.
     */
    public void startPolling() {
        if (running) {
            return;
        }
        running = true;
        poller.setDelayedInterval(pollInterval)
                .setListener(new Poller.PollListener() {
                    @Override
                    public void onPoll(Poller poller) {
                        poll();
                    }
                })
                .start();
    }

    public void stopDelayed() {
        if (!running) {
            return;
        }
        running = false;
        poller.stopDelayed();
    }

    public void startPollingNow() {
        if (running) {
            return;
        }
        running = true;
        poller.setInterval(pollInterval)
                .setListener(new Poller.PollListener() {
                    @Override
                    public void onPoll(Poller poller) {
                        poll();
                    }
                })
                .start();
    }

    /**
     * Does nothing unless polling was started, so calling it twice is harmless.
     */
    public void stopPolling() {
        if (!running) {
            return;
        }
        running = false;
        poller.stop();
    }

    /**
     * Handle polling response.
     * Code 2: show the message dialog once.
     * Code 3: show upgrade dialog with mptguide_content if present; tap opens mptguide_url.
     * Code 4 or 5: show ewdzccbf content.
     * @param data Polling payload.
     */
    private void handleResponse(HdtResponse data) {
        try {
            // The reply's data field is itself a JSON string.
            JSONObject json = new JSONObject(data.data);
            // getInt throws when "code" is absent. The catch below then drops the whole reply,
            // including the purchase reports that follow.
            int code = json.getInt("code");
            // A msg of "" or "fail" becomes null before it reaches the message dialog.
            String msg = TextUtils.isEmpty(data.msg) || data.msg.equals("fail") ? null : data.msg;

            if (json.has("wmcallback")) {
                JSONArray jsonArray = json.getJSONArray("wmcallback");
                if (jsonArray.length() > 0) {
                    // Each array entry is reported separately. optString turns a missing uuid,
                    // money or productId into an empty string rather than failing.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject purchase = jsonArray.getJSONObject(i);
                        String orderId = purchase.optString("uuid");
                        String price = purchase.optString("money");
                        String productId = purchase.optString("productId");
                        AppsFlyerReporter.getInstance().reportPurchase(orderId, price, productId);
                    }
                }
            }

            if (json.has("wmcallback_firebase")) {
                JSONArray jsonArray = json.getJSONArray("wmcallback_firebase");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject purchase = jsonArray.getJSONObject(i);
                        String orderId = purchase.optString("uuid");
                        String price = purchase.optString("money");
                        String productId = purchase.optString("productId");
                        FirebaseManager.getInstance().reportPurchase(orderId, price, productId);
                    }
                }
            }

            switch (code) {
                case 2:
                    // This return leaves the whole method, so a repeated code 2 only skips the
                    // dialog; the purchases above are already reported. dialogShown is never reset
                    // here, so the dialog appears at most once per process.
                    if (dialogShown) return;
                    dialogShown = true;
                    MessageDialog.show(activity, msg);
                    break;
                case 3:
                    // Code 3: show upgrade dialog with mptguide_content if present
                    String guideContent = json.optString("mptguide_content", ResUtil.getString("update_guide_click", activity));
                    ViewUtils.showTipsConfirm(activity, guideContent, new TipsDialog.TipsConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            String url = json.optString("mptguide_url");
                            // An empty or missing mptguide_url makes the confirm button only close
                            // the prompt. A URL that no app can open is caught and logged.
                            if (!url.isEmpty()) {
                                    try {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    });
                    break;
                case 4:
                case 5:
                    if (json.has("ewdzccbf")) {
                        String content = json.getString("ewdzccbf");
                        if (!TextUtils.isEmpty(content)) {
                            // Uses the SDK's current activity rather than the one from
                            // setActivity. Codes other than 2 to 5 cause no dialog.
                            new NoticeDialog(HdtSdkImpl.getCurrentActivity(), content, null).show();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set poll interval.
     * @param intervalSec Poll interval.
     */
    public void setPollInterval(int intervalSec) {
        this.pollInterval = intervalSec;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The holder class is loaded on the first getInstance call, and class initialization creates
     * exactly one instance even across threads.
     */
    private static class SingletonHolder {
        private static final PollingManager INSTANCE = new PollingManager();
    }
}

/*
 * Posts role and device tracking maps to the server and acts on the replies. Each static call
 * builds its own instance, so every request chain has its own main-looper handler and notice
 * dialog. The role path reposts the same map while the reply's "c" is 1. When "c" is 2 it hands
 * the reply to handleResponse, which may show a notice, open a URL and forward purchase callbacks
 * to the AppsFlyer and Firebase reporters. The device path posts once and reports its outcome as
 * an EventPostResult on the bus.
 */
package com.pribevia.sdk.core.main.track;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.sdk.bridge.EventPostResult;
import app.sdk.bridge.ResponseEvent;
import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.DeviceInfoParams;
import com.pribevia.sdk.core.http.params.RoleInfoParams;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.common.NoticeDialog;
import com.pribevia.sdk.core.main.rd.AppsFlyerReporter;
import com.pribevia.sdk.core.own.firebase.FirebaseManager;
import com.pribevia.sdk.framework.view.dialog.FadeEnter.FadeEnter;
import com.pribevia.sdk.framework.view.dialog.FadeExit.FadeExit;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import error.ResponseException;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionHandler {
    int counter = 0;
    //noticeDialog
    private NoticeDialog noticeDialog;

    /**
     * Reposts run on the main thread through this handler. It is cleared and nulled when a chain
     * ends, either by an empty map or by a code 2 reply.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActionHandler() {

    }

    /**
     * actionType is passed through unchanged on every repost.
     */
    public static void trackWithRetry(HashMap<String, String> map, final int actionType) {
        final ActionHandler handler = new ActionHandler();
        handler.postWithRetry(map, actionType);
    }

    final void postWithRetry(final HashMap<String, String> map, final int actionType) {
        // A null or empty map ends the chain, and pending reposts are dropped before the handler
        // is released.
        if (null == map || map.isEmpty()) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
            return;
        }
        RoleInfoParams rip = new RoleInfoParams(map);
        x.http().post(rip, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse response) {
                try {
                    String postResult = response.data;
                    JSONObject res = new JSONObject(postResult);
                    // getInt throws when "c" is missing or not a number, so such a reply is only
                    // printed and the chain stops without any bus event.
                    int code = res.getInt("c");
                    switch (code) {
                        case 1: {
                            // Code 1 reposts the same map at once, with no delay or count, and the
                            // chain ends only on another code or an error. Example: replies 1, 1,
                            // 2 give three posts and one handleResponse.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    postWithRetry(map, actionType);
                                }
                            });
                        }
                        break;
                        case 2: {
                            // handleResponse runs before the handler is cleared. Codes other than
                            // 1 and 2 do nothing and leave the handler in place.
                            handleResponse(response);
                            mainHandler.removeCallbacksAndMessages(null);
                            mainHandler = null;
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors never repost. The failure goes out as a code 102 ResponseEvent, with the
                // server's message when there is one and a fixed network-failure text otherwise.
                if (ex instanceof ResponseException) {
                    Bus.getDefault().post(ResponseEvent.of(102, ((ResponseException) ex).getServerMsg()));
                } else {
                    Bus.getDefault().post(ResponseEvent.of(102, "网络异常，发送失败，请重试！"));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Makes a single post of device data with no repeat.
     */
    public static void track(HashMap<String, String> map) {
        final ActionHandler handler = new ActionHandler();
        handler.postTrack(map);
    }

    private void showNoticeDialog(final String url) {
        // An earlier dialog of this instance is dismissed first, so one instance shows at most one
        // notice, and the new one opens over the current activity.
        if (noticeDialog != null) {
            if (noticeDialog.isShowing()) {
                noticeDialog.dismiss();
            }
            noticeDialog = null;
        }
        noticeDialog = new NoticeDialog(HdtSdkImpl.getCurrentActivity(), url, null);
        noticeDialog.showAnim(new FadeEnter())
                .dismissAnim(new FadeExit())
                .dimEnabled(true)//显示时窗口旁边昏暗
                .show();
    }


    private void postTrack(HashMap<String, String> paramsMap) {
        if (null == paramsMap || paramsMap.isEmpty()) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
            return;
        }
        DeviceInfoParams dip = new DeviceInfoParams(paramsMap);
        x.http().post(dip, new Callback.CommonCallback<HdtResponse>() {

            @Override
            public void onSuccess(HdtResponse response) {
                // Success posts an empty EventPostResult without reading the reply.
                Bus.getDefault().post(EventPostResult.create());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof ResponseException) {
                    // Uses the same error mapping as the role path, but sends it as an
                    // EventPostResult.
                    Bus.getDefault().post(EventPostResult.of(102, ((ResponseException) ex).getServerMsg()));
                } else {
                    Bus.getDefault().post(EventPostResult.of(102, "网络异常，发送失败，请重试！"));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Each block checks its own key, so one reply can trigger several actions. A JSONException in
     * any block skips the rest, yet the ResponseEvent at the end is still posted.
     */
    private void handleResponse(HdtResponse hdtResponse) {
        String postResult = hdtResponse.data;
        try {
            JSONObject res = new JSONObject(postResult);
            if (res.has("url")) {
                String url = res.getString("url");
                // "url" acts only together with "inapp": 1 shows the page in a notice dialog, and
                // any other value hands it to ACTION_VIEW. Without "inapp" the url is ignored.
                if (res.has("inapp")) {
                    int inapp = res.getInt("inapp");
                    if (inapp == 1) {
                        showNoticeDialog(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            HdtSdkImpl.getCurrentActivity().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (res.has("code")) {
                int code = res.getInt("code");
                // Code 5 shows the text stored under the key below. After an inapp=1 url it
                // replaces that dialog, since showNoticeDialog dismisses the previous one.
                if (code == 5) {
                    if (res.has("ewdzccbf")) {
                        String message = res.getString("ewdzccbf");
                        showNoticeDialog(message);
                    }
                }
            }
            //追踪AppsFlyer的回调
            if (res.has("wmcallback")) {
                JSONArray purchaseAttrs = res.getJSONArray("wmcallback");
                if (purchaseAttrs.length() > 0) {
                    for (int i = 0; i < purchaseAttrs.length(); i++) {
                        JSONObject purchaseAttr = purchaseAttrs.getJSONObject(i);
                        // optString gives "" for a missing key, so {"uuid":"a","money":"1.99"}
                        // reports ("a", "1.99", ""). The reporter itself drops the purchase while
                        // its switch is off.
                        String cbOrderId = purchaseAttr.optString("uuid");
                        String cbPayAmount = purchaseAttr.optString("money");
                        String cbProductId = purchaseAttr.optString("productId");
                        AppsFlyerReporter.getInstance().reportPurchase(cbOrderId, cbPayAmount, cbProductId);
                    }
                }
            }
            //追踪firebase的回调
            if (res.has("wmcallback_firebase")) {
                JSONArray purchaseAttrs = res.getJSONArray("wmcallback_firebase");
                if (purchaseAttrs.length() > 0) {
                    for (int i = 0; i < purchaseAttrs.length(); i++) {
                        JSONObject purchaseAttr = purchaseAttrs.getJSONObject(i);
                        String cbOrderId = purchaseAttr.optString("uuid");
                        String cbPayAmount = purchaseAttr.optString("money");
                        String cbProductId = purchaseAttr.optString("productId");
                        // Uses the same entry format as the AppsFlyer list, sent to
                        // FirebaseManager instead.
                        FirebaseManager.getInstance().reportPurchase(cbOrderId, cbPayAmount, cbProductId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This sits outside the try, so listeners get a ResponseEvent even when parsing failed.
        Bus.getDefault().post(ResponseEvent.create());
    }

    private void openMarket(String pkg) {
        // The market scheme is tried first; if no app handles it, the store's web page is opened
        // instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        try {
            HdtSdkImpl.getCurrentActivity().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            HdtSdkImpl.getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }

    }
}

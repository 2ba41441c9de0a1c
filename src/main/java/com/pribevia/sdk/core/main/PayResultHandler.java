/*
 * Sends the post-payment order request and turns the server reply into either a callback carrying
 * enriched order parameters or a PayResult posted on the event Bus. start stores the activity, map
 * and callback, then sendRequest posts the map with x.http(). Success goes to handleResponse and
 * errors go to handleError. handleResponse parses the reply's data JSON, writes the server order
 * id and pay URL into the caller's own map, and forwards purchase records to the AppsFlyer and
 * Firebase reporters. It then branches on the response state.
 */
package com.pribevia.sdk.core.main;

import android.app.Activity;
import android.text.TextUtils;

import app.sdk.bridge.PayResult;
import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.PayOrderDetailParam;
import com.pribevia.sdk.core.main.common.NoticeDialog;
import com.pribevia.sdk.core.main.rd.AppsFlyerReporter;
import com.pribevia.sdk.core.own.OwnSdk;
import com.pribevia.sdk.core.own.firebase.FirebaseManager;
import com.pribevia.sdk.framework.view.common.ConfirmDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import java.util.HashMap;

import error.ApiException;
import error.ResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果处理类，用于处理支付后的响应数据
 */

public class PayResultHandler {


    /**
     * This is the caller's map, not a copy: handleResponse writes keys into it and hands the same
     * object back through PayCallback.
     */
    private HashMap<String, String> params;
    private Activity activity;
    private PayCallback callback;

    /**
     * 处理服务器返回的数据
     */
    private void onResponse(HdtResponse o) {
        handleResponse(o);
    }

    /**
     * Each call replaces the stored activity, map and callback, and the response handlers read
     * whichever were set last.
     */
    public void start(Activity activity, HashMap<String, String> params, PayCallback callback) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
        sendRequest(params);
    }

    /**
     * 1、向服务器发送支付后台通知 ，主要就接收的 返回成功 订单号
     * */
    private void sendRequest(HashMap<String, String> params) {
        PayOrderDetailParam request = new PayOrderDetailParam(params);
        x.http().post(request, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse result) {
                onResponse(result);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handleError(ex);
            }
        });
    }

    /**
     * ApiException shows a confirm dialog whose confirm action calls OwnSdk.bindAll, and posts the
     * result at once. ResponseException posts only after the tip's confirm action runs. Any other
     * error posts its message directly.
     */
    private void handleError(Throwable ex) {
        if (ex instanceof ApiException) {
            ApiException apiException = (ApiException) ex;
            ViewUtils.showConfirmDialog(HdtSdkImpl.getCurrentActivity(), apiException.getServerMsg(), true, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    OwnSdk.bindAll();
                }

                @Override
                public void onCancel() {
                }
            });
            // 支付失败的时候也更改支付状态
            Bus.getDefault().post(PayResult.success(apiException.getServerMsg()));
            return;
        }
        if(ex instanceof ResponseException){
            ViewUtils.showTipsConfirm(HdtSdkImpl.getCurrentActivity(), ((ResponseException) ex).getServerMsg(), () -> {
                Bus.getDefault().post(PayResult.success(((ResponseException) ex).getServerMsg()));
            });
            return;
        }
        Bus.getDefault().post(PayResult.success(ex.getMessage()));
    }

    /**
     * 2、处理返回数据结果
     * 获取支付有效订单信息并跳转充值
     */
    private void handleResponse(HdtResponse data) {
        try {
            JSONObject payMsgJson = new JSONObject(data.data);
            // 扩展返回服务器相关订单号
            String payMOrderId = payMsgJson.getString("ws_fyx");
            if (!TextUtils.isEmpty(payMOrderId)) {
                params.put("payMOrderId", payMOrderId);
            }

            // The notice dialog appears on code 5 whatever the state turns out to be, and
            // processing carries on afterwards.
            if (payMsgJson.has("code") && payMsgJson.getInt("code") == 5) {
                if (payMsgJson.has("ewdzccbf")) {
                    String noticeUrl = payMsgJson.getString("ewdzccbf");
                    new NoticeDialog(HdtSdkImpl.getCurrentActivity(), noticeUrl, null).show();
                }
            }

            if (payMsgJson.has("wmcallback")) {
                JSONArray wmcallback = payMsgJson.getJSONArray("wmcallback");
                if (wmcallback.length() > 0) {
                    for (int i = 0; i < wmcallback.length(); i++) {
                        // Each element must be a JSON object, or getJSONObject throws and abandons
                        // the rest of the handling. Missing fields inside an element come through
                        // optString as empty strings.
                        JSONObject callbackItem = wmcallback.getJSONObject(i);
                        String uuid = callbackItem.optString("uuid");
                        String money = callbackItem.optString("money");
                        String productId = callbackItem.optString("productId");
                        AppsFlyerReporter.getInstance().reportPurchase(uuid, money, productId);
                    }
                }
            }

            if (payMsgJson.has("wmcallback_firebase")) {
                JSONArray wmcallback = payMsgJson.getJSONArray("wmcallback_firebase");
                if (wmcallback.length() > 0) {
                    for (int i = 0; i < wmcallback.length(); i++) {
                        JSONObject callbackItem = wmcallback.getJSONObject(i);
                        String uuid = callbackItem.optString("uuid");
                        String money = callbackItem.optString("money");
                        String productId = callbackItem.optString("productId");
                        FirebaseManager.getInstance().reportPurchase(uuid, money, productId);
                    }
                }
            }

            // Only state -1 and unlisted states reach the callback. States 0 and 2 end the flow
            // with a Bus result and a tip on the stored activity.
            switch (data.state) {
                case -1:
                    if (payMsgJson.has("lwoz")) {
                        String payMUrl = payMsgJson.getString("lwoz");
                        // payCode defaults to 1 when the reply has "lwoz" but no "code". For
                        // example, {"ws_fyx":"A1","lwoz":"u","code":3} leaves the map with
                        // payMOrderId=A1, payCode=3 and payMUrl=u. An empty "lwoz" still sets
                        // payCode but adds no payMUrl.
                        int payCode = 1;
                        //进行赋值
                        if(payMsgJson.has("code")) {
                            payCode = payMsgJson.getInt("code");
                        }
                        params.put("payCode", payCode+"");
                        if (!TextUtils.isEmpty(payMUrl)) {
                            params.put("payMUrl", payMUrl);
                        }
                    }
                    callback.onResult(params);
                    break;
                case 0:
                    Bus.getDefault().post(PayResult.success("网络异常,请检查."));
                    ViewUtils.sdkShowTips(activity, "Please check the network.");
                    break;
                case 2:
                    Bus.getDefault().post(PayResult.success("请绑定账号."));
                    ViewUtils.sdkShowTips(activity, "Please bind account.");
                    break;
                default:
                    saveWalletConfig(payMsgJson);
                    callback.onResult(params);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Bus.getDefault().post(PayResult.success("服务器支付数据解析异常！"));
        }
    }

    /**
     * Wallet fields are stored only when "pkgid" is present; each other key is optional. A
     * JSONException is rethrown unchecked and caught by handleResponse, which then posts the
     * parse-error result and skips the callback.
     */
    private void saveWalletConfig(JSONObject payMsgJson) {
        try {
            if(payMsgJson.has("pkgid")) {
                SDKData.setPkgid_wallet(payMsgJson.getString("pkgid"));
                if(payMsgJson.has("wat_code")) {
                    // A wat_code of 1 marks the wallet as required; any other number sets it
                    // false.
                    SDKData.setWalletMust(payMsgJson.getInt("wat_code")==1);
                }
                if(payMsgJson.has("wat_title")) {
                    SDKData.setWat_title(payMsgJson.getString("wat_title"));
                }
                if(payMsgJson.has("wallet_uurl")) {
                    SDKData.setWalletUrl(payMsgJson.getString("wallet_uurl"));
                }
                if(payMsgJson.has("wat_content")) {
                    SDKData.setWat_content(payMsgJson.getString("wat_content"));
                }
            }
        }catch (JSONException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Receives the same map given to start, now carrying any payMOrderId, payCode and payMUrl
     * added from the reply.
     */
    public interface PayCallback {
        void onResult(HashMap<String, String> params);
    }
}

/*
 * Asks the server for a wallet payment order and hands it to an external wallet app. pay adds the
 * wallet pay way to the caller's parameters and posts them, and handleResponse parses the reply.
 * handleResponse starts the app named in the reply with the order details as extras and a request
 * code, so the outcome returns to the current activity's onActivityResult. If the app is missing
 * or cannot be started, the reply cannot be parsed, or the request fails, a PayResult with a short
 * message is posted on the Bus instead.
 */
package com.pribevia.sdk.core.own.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.PayOrderParam;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.view.common.TipsDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import result.PayResult;

public class WalletPay {
    public static final String WALLET_PAY_WAY = "google_wallet";
    /**
     * Passed unchanged as the payParam extra. This class never assigns it, so it keeps whatever
     * value was last stored, empty by default.
     */
    public static String payParam = "";

    //请求后台
    public void pay(final Activity activity, HashMap<String, String> param) {
        // Changes the caller's map in place before it becomes the order request.
        param.put("payWay", WALLET_PAY_WAY);
        PayOrderParam payOrderParam = new PayOrderParam(param);

        x.http().post(payOrderParam, new Callback.CommonCallback<HdtResponse>() {
            @Override
            public void onSuccess(HdtResponse result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handleError(ex);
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
     * For an ApiException the server's raw data becomes the posted message; for any other error
     * the exception message is posted.
     */
    private void handleError(Throwable ex) {
        if (ex instanceof error.ApiException) {
            Bus.getDefault().post(PayResult.success(((error.ApiException) ex).getServerData()));
        } else {
            Bus.getDefault().post(PayResult.success(ex.getMessage()));
        }
    }

    /**
     * Each getString throws when its key is absent, which ends in the parse error post. The
     * product id and ext keys are read before the pkgid check, so if they are missing the result
     * is a parse error rather than "not found app".
     */
    private void handleResponse(HdtResponse response) {
        try {
            JSONObject obj = new JSONObject(response.data);
            String productId = obj.getString("evlhwu");
            String ext = obj.getString("cedanogyq");
            if (!obj.has("pkgid")) {
                Bus.getDefault().post(PayResult.success("not found app"));
                return;
            }
            if (TextUtils.isEmpty(obj.getString("pkgid"))) {
                Bus.getDefault().post(PayResult.success("not found app"));
                return;
            }
            final String pkgId = obj.getString("pkgid");
            final String wat_title = obj.getString("wat_title");
            final String wat_content = obj.getString("wat_content");
            // The wallet URL is stored before launching so the dialog callback can read it later.
            SDKData.setWalletUrl(obj.getString("wallet_uurl"));
            String className = obj.getString("className");
            try {
                Intent intent = new Intent();
                intent.setClassName(pkgId, className);
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.putExtra("payParam", payParam);
                intent.putExtra("product_id", productId);
                intent.putExtra("uid", SDKData.getSdkUser().getUserId());
                intent.putExtra("ext", ext);
                HdtSdkImpl.getCurrentActivity().startActivityForResult(intent, HdtConstants.WALLET_REQUEST_CODE);
            } catch (Exception e) {
                // Starting the component failed, for example because no app has that package and
                // class. The dialog shows the title and text from the reply, and confirming opens
                // the stored URL. "not found app" is posted right away without waiting for the
                // dialog.
                ViewUtils.showTipsConfirm(HdtSdkImpl.getCurrentActivity(), wat_title, wat_content, new TipsDialog.TipsConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        if (!pkgId.isEmpty()) {
                            HdtSdkImpl.getCurrentActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(SDKData.getWalletUrl())));
                        }
                    }
                });
                Bus.getDefault().post(PayResult.success("not found app"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Bus.getDefault().post(PayResult.success("SPay parser data error."));
        }
    }


}

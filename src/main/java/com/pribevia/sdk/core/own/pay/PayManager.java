/*
 * Routes a payment request either to a web pay dialog or to an in-app billing purchase. payWithUrl
 * shows a PayDialog for the "payMUrl" parameter, and the dialog's purchase request comes back into
 * payWithGoogle. payWithGoogle first tries to launch an external wallet check screen and records
 * whether that worked. It then either hands off to WalletPay or posts an order request whose
 * response starts the billing flow on the shared static payClient. Outcomes are posted as
 * PayResult events on the Bus.
 */
package com.pribevia.sdk.core.own.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.PayOrderParam;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKApplication;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.utils.EmptyUtils;
import com.pribevia.sdk.framework.view.common.TipsDialog;
import com.pribevia.sdk.framework.view.common.ViewUtils;
import com.pribevia.sdk.framework.view.dialog.BounceEnter.BounceBottomEnter;
import com.pribevia.sdk.framework.view.dialog.ZoomExit.ZoomOutExit;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import error.ResponseException;
import result.PayResult;

public class PayManager {
    /**
     * Static, so it is shared by every PayManager; each constructor replaces it, and release()
     * destroys whichever instance is held at that moment.
     */
    private static GoogleBillingHelper payClient;

    private Activity activity;
    private PayDialog dialog;
    private HashMap<String, String> payParams;

    /**
     * Links PayDialog back to this manager; a purchase request from the dialog uses HdtSdkImpl's
     * current activity, not the activity stored in this object.
     */
    private PayDialog.PayDialogCallback dialogCallback = new PayDialog.PayDialogCallback() {
        @Override
        public void onPaySuccess(boolean result) {
            if (SDKApplication.isMGPlatform()) {
                if (result) Bus.getDefault().post(PayResult.failure("pay success"));
            } else {
                if (result) Bus.getDefault().post(PayResult.failure("pay success"));
            }
        }

        @Override
        public void onPayRequest(HashMap<String, String> params) {
            payWithGoogle(HdtSdkImpl.getCurrentActivity(), params);
        }
    };

    public PayManager(Activity activity) {
        this.activity = activity;
        payClient = GoogleBillingHelper.getInstance(activity);
    }

    public void release() {
        if (payClient != null) payClient.destroy();
    }

    /**
     * The activity and params are stored because showPayDialog and, later, handlePayResponse read
     * them from the fields.
     */
    public void payWithUrl(Activity activity, HashMap<String, String> params) {
        this.activity = activity;
        payParams = params;
        showPayDialog(params.get("payMUrl"), params);
    }

    public static void refreshPayClient() {
        // Throws NullPointerException until a PayManager has been constructed, because payClient
        // is assigned only in the constructor.
        payClient.queryPurchases();
    }

    public void payWithGoogle(Activity activity, HashMap<String, String> params) {
        this.activity = activity;
        payParams = params;
        // The wallet probe runs only when a wallet package id is configured; otherwise the
        // walletInstall flag keeps whatever value an earlier call left.
        if (!EmptyUtils.isEmpty(SDKData.getPkgid_wallet())) {
            try {
                Intent intent = new Intent();
                // Targets an explicit component in the configured package; if that activity does
                // not exist the launch throws, and the catch below records that no wallet is
                // installed.
                intent.setClassName(SDKData.getPkgid_wallet(), "com.safepay.wallet.google.CheckActivity");
                // request code of the wallet check
                HdtSdkImpl.getCurrentActivity().startActivityForResult(intent, HdtConstants.WALLET_CHECK_CODE);
                SDKData.setWalletInstall(true);
            } catch (Exception e) {
                SDKData.setWalletInstall(false);
                // A mandatory wallet ends the payment here: a dialog offers to open the wallet
                // URL, a result is posted and nothing is charged. Otherwise control falls through
                // to the billing order, because walletInstall is now false.
                if (SDKData.isWalletMust()) {
                    ViewUtils.showTipsConfirm(HdtSdkImpl.getCurrentActivity(), SDKData.getWat_title(), SDKData.getWat_content(), new TipsDialog.TipsConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            HdtSdkImpl.getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SDKData.getWalletUrl())));
                        }
                    });
                    Bus.getDefault().post(PayResult.success("not found app"));
                    return;
                }
            }
        }
        if (SDKData.isWalletInstall()) {
            new WalletPay().pay(activity, params);
        } else {
            // This writes into the caller's map, so the caller sees the added "payWay" entry.
            params.put("payWay", "google");
            PayOrderParam param = new PayOrderParam(params);
            // Only onError and onSuccess act, so a cancelled request posts no PayResult at all.
            x.http().post(param, new Callback.CommonCallback<HdtResponse>() {
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    handlePayError(throwable);
                }

                @Override
                public void onSuccess(HdtResponse result) {
                    handlePayResponse(result);
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /* Private Methods */
    private void handlePayResponse(HdtResponse response) {
        // The response data must be a JSON object holding both string fields. A missing key or
        // malformed data throws JSONException, which is reported on the Bus instead of starting
        // the billing flow.
        JSONObject object;
        String cpOrderId;
        String productId;
        try {
            object = new JSONObject(response.data);
            productId = object.getString("evlhwu");
            cpOrderId = object.getString("cedanogyq");
            // Uses the activity stored by the latest payWith call, so it must still be alive when
            // the server replies.
            payClient.launchProductDetailsFlow(activity, productId, cpOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
            Bus.getDefault().post(PayResult.success("SPay parser data error."));
        }
    }

    private void handlePayError(Throwable e) {
        // Prefers the server-supplied message from a ResponseException; any other throwable
        // contributes getMessage(), which may be null.
        if (e instanceof ResponseException) {
            Bus.getDefault().post(PayResult.success(((ResponseException) e).getServerMsg()));
        } else {
            Bus.getDefault().post(PayResult.success(e.getMessage()));
        }
    }

    private void showPayDialog(String url, HashMap<String, String> payParams) {
        // Only one dialog is kept. A visible one is dismissed, and a new dialog is always built,
        // even for the same URL.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        dialog = new PayDialog(activity, url, true, payParams, dialogCallback);
        dialog.showAnim(new BounceBottomEnter()).dismissAnim(new ZoomOutExit()).dimEnabled(true).show();
    }

    /**
     * Does nothing; the billing client is only destroyed through release().
     */
    public void onDestroy() {
    }
}

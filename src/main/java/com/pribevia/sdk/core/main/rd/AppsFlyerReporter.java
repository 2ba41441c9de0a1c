/*
 * Reports analytics events and purchases twice while SDKData's AF switch is on. Each goes once
 * through the local AnalyticsManager and once as an EventReportParam, tagged "AppsFlyer" and
 * carrying the AF id, posted through the xutils HTTP client. Both methods are fire-and-forget and
 * do nothing while the switch is off. Callers reach one shared instance through getInstance.
 */
package com.pribevia.sdk.core.main.rd;

import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.EventReportParam;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.core.own.appsflyer.AnalyticsManager;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

public class AppsFlyerReporter {

    private AppsFlyerReporter() {
    }

    /**
     * Class initialization runs the holder once, on the first getInstance call, so every caller
     * gets the same instance.
     */
    private static class InstanceHolder {
        private static final AppsFlyerReporter INSTANCE = new AppsFlyerReporter();
    }

    public static AppsFlyerReporter getInstance() {
        return AppsFlyerReporter.InstanceHolder.INSTANCE;
    }

    /**
     * The log line sits inside the switch check, so a disabled switch leaves no trace at all.
     */
    public void submitRd(String rdName, String pId) {
        if (SDKData.isAFSwitch()) {
            HdtSdkImpl.log.print("doRdSubmit:" + rdName);
            AnalyticsManager.getInstance().logSubmitEvent(rdName);
            EventReportParam params = new EventReportParam(rdName, "AppsFlyer", SDKData.getAfID());
            // The reply is ignored and an error is only printed, so callers learn nothing of the
            // outcome.
            x.http().post(params, new Callback.CommonCallback<HdtResponse>() {


                @Override
                public void onSuccess(HdtResponse result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        }
    }

    public void reportPurchase(String cp_uuid, String price, String product_id) {
        if (SDKData.isAFSwitch()) {
            HdtSdkImpl.log.print("logPurchasedEvent:" + cp_uuid + "------" + price + "----" + product_id);
            AnalyticsManager.getInstance().logPurchase(cp_uuid, price, product_id);
            // The four-argument form takes the order id and price where submitRd passes only the
            // event name.
            EventReportParam params = new EventReportParam(cp_uuid, price, "AppsFlyer", SDKData.getAfID());
            x.http().post(params, new Callback.CommonCallback<HdtResponse>() {
                @Override
                public void onSuccess(HdtResponse result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        }
    }


}

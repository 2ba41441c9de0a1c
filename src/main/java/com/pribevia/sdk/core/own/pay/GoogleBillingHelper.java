/*
 * Wraps a Google Play BillingClient as one shared instance that connects when created, launches
 * in-app purchases and settles them with the SDK's server. A purchase starts in
 * launchProductDetailsFlow, or in launchSkuFlow as its fallback. Either one fetches the product
 * details and opens the Play purchase screen, tagging the order with the SDK user id and the
 * caller's payload. Play reports the outcome to onPurchasesUpdated, which queries all owned in-app
 * purchases again; processPurchases then sends each tagged purchase to the server and consumes
 * untagged ones directly. The server's reply leads to consuming the returned receipt and to
 * posting a PayResult on the Bus, and the purchasing flag decides whether that result is posted.
 */
package com.pribevia.sdk.core.own.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pribevia.sdk.core.http.HdtResponse;
import com.pribevia.sdk.core.http.params.OrderStatusParam;
import com.pribevia.sdk.core.main.HdtSdkImpl;
import com.pribevia.sdk.core.main.SDKData;
import com.pribevia.sdk.framework.xbus.Bus;
import com.pribevia.sdk.framework.xutils.common.Callback;
import com.pribevia.sdk.framework.xutils.x;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import result.PayResult;

public class GoogleBillingHelper implements PurchasesUpdatedListener, BillingClientStateListener {

    private static final String LOG_PREFIX = "google billing : ";
    private BillingClient billingClient;
    private Activity activity;
    /**
     * Set when a purchase flow is launched and cleared by both notify methods.
     * handleDeliverySuccess and the ApiException branch of handleDeliveryFailure only post a
     * result while it is set, so purchases found by the query that runs after connecting are
     * settled without posting one.
     */
    private boolean purchasing = false;
    /**
     * Created by getInstance and kept for the life of the process; it holds the Activity passed on
     * the first call.
     */
    private static GoogleBillingHelper instance;

    /**
     * Building the client and starting the connection happen here, so the first getInstance call
     * already begins connecting to Play.
     */
    private GoogleBillingHelper(Activity activity) {
        this.activity = activity;
        startSetup();
    }

    private static void log(String message) {
        HdtSdkImpl.log.print(LOG_PREFIX + message);
    }


    @Override
    public void onBillingServiceDisconnected() {
        log("onBillingServiceDisconnected");
    }

    /**
     * On a successful connection, purchases that Play still reports as owned are processed at once
     * through queryPurchases. Other response codes are only logged, and nothing retries the
     * connection.
     */
    @Override
    public void onBillingSetupFinished(final BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        log("onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        log("onPurchasesUpdated: \nresponseCode --> " + responseCode + "\ndebugMessage --> " + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) {
                    log("onPurchasesUpdated: null purchase list");
                } else {
                    queryPurchases();
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                log("onPurchasesUpdated: User canceled the purchase");
                notifyError(103, "user cancel.");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                log("onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                log("onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
        }
    }

    void queryPurchases() {
        if (!billingClient.isReady()) {
            log("queryPurchases: BillingClient is not ready");
        }
        log("queryInAppPurchases");
        // 查询所有的内购订单
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    processPurchases(list);
                } else {
                    log("queryInAppPurchases fail.");
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls ignore
     * their activity argument and return the existing instance.
     */
    public synchronized static GoogleBillingHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new GoogleBillingHelper(activity);
        }
        return instance;
    }

    /**
     * Each call replaces the billingClient field with a new client. The connection result arrives
     * in onBillingSetupFinished, and purchase updates arrive in onPurchasesUpdated because this
     * object is the listener.
     */
    public void startSetup() {
        log("startSetup");
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        if (!billingClient.isReady()) {
            log("BillingClient: Start connection...");
            billingClient.startConnection(this);
        }
    }

    /**
     * Ends the connection only when the client is ready. The singleton stays in place, so
     * startSetup must build a new client before billing is used again.
     */
    public void destroy() {
        log("destroy");
        if (billingClient.isReady()) {
            log("BillingClient can only be used once -- closing connection");
            //结束billingclient
            billingClient.endConnection();
        }
    }

    /**
     * Posts a PayResult carrying the message on the default Bus and clears purchasing.
     */
    private void notifySuccess(String message) {
        Bus.getDefault().post(PayResult.failure(message));
        purchasing = false;
    }

    /**
     * Posts a PayResult carrying the message on the default Bus and clears purchasing, which
     * silences later delivery results until another flow starts.
     */
    private void notifyError(int code, String message) {
        Bus.getDefault().post(PayResult.success(message));
        purchasing = false;
    }

    public void launchProductDetailsFlow(final Activity activity, final String sku, final String payload) {
        log("launchBillingFlow: sku: " + sku);
        purchasing = true;
        if (!billingClient.isReady()) {
            log("launchBillingFlow: BillingClient is not ready");
            notifyError(102, "BillingClient is not ready");
        }
        // If this feature check returns response code -2, the older SkuDetails path in
        // launchSkuFlow handles the purchase instead and this method returns.
        BillingResult billingResult = billingClient.isFeatureSupported("fff");
        if (billingResult.getResponseCode() == -2) {
            launchSkuFlow(sku, payload);
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // check billingResult
                        // process returned productDetailsList
                        log("launchBillingFlow: BillingResponse "
                                + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                        // An error code or an empty list posts error 102. Otherwise only the first
                        // product details entry is used, which matches the single product id
                        // queried.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
                            notifyError(102, "get sku detail fail.");
                        } else {
                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(productDetailsList.get(0))
                                            .build()
                            );
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(SDKData.getSdkUser().getUserId())
                                    .setObfuscatedProfileId(payload)
                                    .setIsOfferPersonalized(true)
                                    .build();
                            // The purchase screen opens from the activity kept since construction,
                            // not from the activity passed to this method.
                            billingClient.launchBillingFlow(GoogleBillingHelper.this.activity, billingFlowParams);
                        }
                    }
                }
        );
    }

    /**
     * Same sequence as launchProductDetailsFlow but through querySkuDetailsAsync. It also treats a
     * null details list as failure, and it does not mark the offer as personalized.
     */
    public void launchSkuFlow(String sku, final String payload) {
        log("launchBillingFlow: sku: " + sku);
        purchasing = true;
        if (!billingClient.isReady()) {
            log("launchBillingFlow: BillingClient is not ready");
            notifyError(102, "BillingClient is not ready");
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                log("launchBillingFlow: BillingResponse "
                        + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null || skuDetailsList.isEmpty()) {
                    notifyError(102, "get sku detail fail.");
                } else {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .setObfuscatedAccountId(SDKData.getSdkUser().getUserId())
                            .setObfuscatedProfileId(payload)
                            .build();
                    billingClient.launchBillingFlow(GoogleBillingHelper.this.activity, billingFlowParams);
                }
            }
        });
    }

    private void processPurchases(List<Purchase> purchases) {
        if (purchases != null) {
            log("processPurchases: " + purchases.size() + " purchase(s)");
            for (final Purchase purchase : purchases) {
                if (purchase.getAccountIdentifiers() != null && !TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                    OrderStatusParam orderStatusParam = new OrderStatusParam(purchase.getOriginalJson(), purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getSignature());
                    x.http().post(orderStatusParam, new Callback.CommonCallback<HdtResponse>() {
                        @Override
                        public void onSuccess(HdtResponse result) {
                            handleDeliverySuccess(result.data);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            handleDeliveryFailure(ex);
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });


                } else {
                    consumePurchase(purchase);
                }
            }
        } else {
            log("processPurchases: with no purchases");
        }
    }


    /**
     * The data must be a JSON object with a "verify" string, which is treated as purchase JSON and
     * wrapped in a Purchase so its token can be consumed. Any exception, such as a missing key, is
     * only logged, which skips both the consumption and the result post.
     */
    private void handleDeliverySuccess(String data) {
        try {
            log("dealDeliverySucc: " + data);
            JSONObject jsonObject = new JSONObject(data);
            String verify = jsonObject.getString("verify");
            Purchase purchase = new Purchase(verify, "in-app-consume");
            consumePurchase(purchase);
            if (purchasing) {
                notifySuccess("pay success, enjoy the game!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("dealDeliverySucc: exception --> " + e.toString());
        }

    }

    /**
     * For an ApiException, error 101 is posted only while purchasing, and then the "verify"
     * receipt in the server data is consumed anyway. For example, server data {"verify": ...} with
     * no flow pending gives a silent consume. Any other Throwable posts 105 even when no flow was
     * launched and consumes nothing.
     */
    private void handleDeliveryFailure(Throwable error) {
        if (error instanceof error.ApiException) {
            error.ApiException payException = (error.ApiException) error;
            log("dealDeliveryFail: MagoServerException --> " + payException.getServerData());
            if (purchasing) {
                HdtSdkImpl.log.print(payException.getMessage());
                notifyError(101, "Delivery failed, please log in again!");
            }
            try {
                JSONObject jsonObject = new JSONObject(payException.getServerData());
                String verify = jsonObject.getString("verify");
                Purchase purchase = new Purchase(verify, "in-app-consume");
                consumePurchase(purchase);
            } catch (Exception e) {
                e.printStackTrace();
                log("dealDeliveryFail: exception --> " + e.toString());
            }
        } else {
            log("dealDeliveryFail: Exception --> " + error.toString());
            notifyError(105, error.getMessage());
        }

    }

    /**
     * Consumption is asynchronous and its outcome is only logged. A purchase that is not consumed
     * stays owned and is returned again by the next queryPurchases.
     */
    private void consumePurchase(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    log("onConsumeResponse succ --> " + outToken);
                } else {
                    log("onConsumeResponse: " + billingResult.getResponseCode() + " "
                            + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.consumeAsync(params, consumeResponseListener);
    }
}

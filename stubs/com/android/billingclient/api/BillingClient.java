// Stand-in for Google Play Billing's BillingClient: connects at once and answers queries and purchase
// flows locally. A flow is unpaid (the user cancelled) unless a test has called setPaid(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    /**
     * Test hook: while true, each purchase flow is paid: it adds a purchase (carrying the flow's
     * product and obfuscated ids and a new purchase token) to the owned purchases and reports it
     * with OK. While false (the default) a flow answers USER_CANCELED with no purchase. Only a
     * test's own call sets it, and it stays as set until set again.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private static boolean paid = false;
    /** Purchases owned and not yet consumed; like the store's, they outlive a client. */
    private static final List<Purchase> owned = new ArrayList<>();

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;
    private boolean ready;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final BillingClient client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return client;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            // Setup always finishes with OK on the next main-looper turn, and
            // onBillingServiceDisconnected is never called. The Play Billing client, by contrast,
            // can answer setup with an error code or disconnect later.
            stateListener.onBillingSetupFinished(ok());
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** Every feature is supported. */
    public BillingResult isFeatureSupported(String feature) {
        // The Play Billing client answers FEATURE_NOT_SUPPORTED for features the device cannot
        // use.
        return ok();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> list;
        synchronized (owned) {
            // params is ignored, so every owned purchase is listed whatever product type is asked.
            list = new ArrayList<>(owned);
        }
        main.post(() -> l.onQueryPurchasesResponse(ok(), list));
    }

    /** Answers a ProductDetails for each product asked for. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            // Ids unknown to the store get details too, while Play Billing leaves them out of the
            // list.
            list.add(new ProductDetails(p.productId, p.productType));
        }
        main.post(() -> l.onProductDetailsResponse(ok(), list));
    }

    /** Answers a SkuDetails for each sku asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skusList) {
            list.add(new SkuDetails(sku, params.type));
        }
        main.post(() -> l.onSkuDetailsResponse(ok(), list));
    }

    /**
     * Runs the flow and reports it to the PurchasesUpdatedListener: USER_CANCELED with a null list
     * when unpaid, OK with the new purchase when paid (see setPaid).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return ok();
        }
        String productId = params.skuDetails != null ? params.skuDetails.sku
                : params.productDetailsParamsList.get(0).productDetails.productId;
        final Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("productId", productId);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("obfuscatedAccountId", params.accountId);
            json.put("obfuscatedProfileId", params.profileId);
            json.put("purchaseState", 0);
            // The signature is a fixed text, not one that verifies against the app's public key as
            // a store purchase does.
            purchase = new Purchase(json.toString(), "local");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        synchronized (owned) {
            // A product bought again before it is consumed is simply added again, where the store
            // refuses with ITEM_ALREADY_OWNED.
            owned.add(purchase);
        }
        main.post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        return ok();
    }

    /** Removes the owned purchase with that token. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        final String token = params.purchaseToken;
        synchronized (owned) {
            for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(token)) {
                    it.remove();
                }
            }
        }
        // This answers OK even when no owned purchase had the token; the Play Billing client
        // reports ITEM_NOT_OWNED then.
        main.post(() -> l.onConsumeResponse(ok(), token));
    }

    private static BillingResult ok() {
        return result(BillingResponseCode.OK);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("").build();
    }
}

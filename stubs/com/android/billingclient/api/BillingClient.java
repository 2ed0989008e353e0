/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, which Maven Central does not
 * serve). Written from the app's calls, not from the library's code. It acts as a store that answers "unpaid":
 * the connection is OK, product queries return products made from the requested ids, a purchase flow ends in
 * USER_CANCELED and no purchases are owned. Results arrive on the main thread, as the library's do. It records each
 * purchase token it issues, with its product, for the stand-in server (stubserver), as Google's purchase API knows
 * them.
 * Only tests switch it to "paid", through setTestPurchases; no class of the app calls that.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    // connection states, as getConnectionState reports them
    private static final int DISCONNECTED = 0;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    // The store's account, shared by every client: in paid mode a purchase flow adds a purchase here and a
    // consume removes it. In unpaid mode it stays empty.
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paid;
    // every purchase token issued, with its product
    private static final Map<String, String> issued = new HashMap<>();
    private static int orderCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private int connectionState = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook, called only by tests: true makes every later purchase flow complete (PURCHASED, with the
     * flow's product and obfuscated account id) and leaves the purchase owned until it is consumed; false
     * restores the unpaid store. Either way the owned purchases are cleared.
     */
    @VisibleForTesting
    public static void setTestPurchases(boolean paid) {
        synchronized (owned) {
            BillingClient.paid = paid;
            owned.clear();
        }
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder();
    }

    public void startConnection(@NonNull BillingClientStateListener stateListener) {
        connectionState = CONNECTED;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return connectionState == CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void endConnection() {
        connectionState = CLOSED;
    }

    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
                                         @NonNull ProductDetailsResponseListener responseListener) {
        BillingResult result = connectionResult();
        List<ProductDetails> details = new ArrayList<>();
        if (isReady()) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                details.add(new ProductDetails(product.getProductId(), product.getProductType()));
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result, details));
    }

    /** The product that the store issued the purchase token for, or null: what the stand-in server asks. */
    public static String issuedProduct(String token) {
        synchronized (owned) {
            return issued.get(token);
        }
    }

    /**
     * OK means the purchase screen was shown; its outcome goes to the PurchasesUpdatedListener.
     */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        if (!isReady()) {
            return connectionResult();
        }
        ProductDetails product = params.getProductDetailsParamsList().get(0).getProductDetails();
        Purchase purchase = null;
        synchronized (owned) {
            if (paid) {
                orderCount++;
                // the stand-in server reads the order id back from the token's number
                purchase = new Purchase(product.getProductId(), params.getObfuscatedAccountId(),
                        "GPA.0000-0000-0000-" + orderCount, "token-" + product.getProductId() + "-" + orderCount,
                        System.currentTimeMillis());
                owned.add(purchase);
                issued.put(purchase.getPurchaseToken(), product.getProductId());
            }
        }
        if (purchase == null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        } else {
            List<Purchase> purchases = new ArrayList<>(Collections.singletonList(purchase));
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params,
                                    @NonNull PurchasesResponseListener responseListener) {
        BillingResult result = connectionResult();
        List<Purchase> purchases = new ArrayList<>();
        if (isReady() && ProductType.INAPP.equals(params.getProductType())) {
            synchronized (owned) {
                purchases.addAll(owned);
            }
        }
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    // The consume behind the consumePurchase extension: OK for an owned purchase, which is then gone.
    BillingResult consume(ConsumeParams params) {
        if (!isReady()) {
            return connectionResult();
        }
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.remove(purchase);
                    return new BillingResult(BillingResponseCode.OK, "");
                }
            }
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
    }

    private BillingResult connectionResult() {
        return isReady()
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Builder enablePendingPurchases() {
            return this;
        }

        @NonNull
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}

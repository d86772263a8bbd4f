// Stand-in for the Play Store in-app billing library, which needs the Play Store on the phone:
// there is no store, so nothing can be bought, no listing is found and every purchase fails.
// Only a test's own call (setPurchasedForTest) marks a product as owned. The licence key is ignored.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {
    /** Error code passed to onBillingError: billing is unavailable. */
    private static final int BILLING_UNAVAILABLE = 3;

    private static final Set<String> ownedProducts = new HashSet<String>();

    private final IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private BillingProcessor(IBillingHandler handler) {
        this.handler = handler;
    }

    public static BillingProcessor newBillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        return new BillingProcessor(handler);
    }

    public void initialize() {
        if (handler != null) {
            handler.onBillingInitialized();
        }
    }

    public void release() {
    }

    /** No store screen is ever opened, so no result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isPurchased(String productId) {
        synchronized (ownedProducts) {
            return ownedProducts.contains(productId);
        }
    }

    /** Always fails: reports BILLING_UNAVAILABLE to the handler and returns false. */
    public boolean purchase(Activity activity, String productId) {
        if (handler != null) {
            handler.onBillingError(BILLING_UNAVAILABLE,
                    new IllegalStateException("The Play Store is not available, so " + productId + " cannot be bought"));
        }
        return false;
    }

    /** No store, so no listing or price: always null. */
    public SkuDetails getPurchaseListingDetails(String productId) {
        return null;
    }

    /** Removes the product from the owned set; true if it was owned. */
    public boolean consumePurchase(String productId) {
        synchronized (ownedProducts) {
            return ownedProducts.remove(productId);
        }
    }

    /** Test hook: marks the product as owned. */
    public static void setPurchasedForTest(String productId) {
        synchronized (ownedProducts) {
            ownedProducts.add(productId);
        }
    }
}

// Stand-in for com.anjlab.android.iab.v3.BillingProcessor (anjlab android-inapp-billing-v3, not on
// Maven Central; the Play Store billing service it binds to is not here either). It answers as a
// store on which nothing was ever paid: isPurchased is false and purchase() ends in onBillingError.
// Only test code (in this package) can make the store answer paid, by adding a product id to
// paidProducts.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static final String TAG = "iabv3";
    /** The store's answer when it cannot sell: BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE. */
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /** Product ids the store answers as paid; empty unless test code fills it. */
    static final Set<String> paidProducts = new HashSet<>();

    private final Set<String> ownedProducts = new HashSet<>();
    private IBillingHandler eventHandler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        eventHandler = handler;
        // The real processor binds to the store's service and reports back once connected.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (eventHandler != null) {
                    eventHandler.onBillingInitialized();
                }
            }
        });
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        ownedProducts.clear();
        ownedProducts.addAll(paidProducts);
        return true;
    }

    public boolean isPurchased(String productId) {
        return ownedProducts.contains(productId);
    }

    public boolean purchase(Activity activity, String productId) {
        if (eventHandler == null) {
            return false;
        }
        if (!paidProducts.contains(productId)) {
            Log.d(TAG, "purchase of " + productId + ": billing unavailable");
            eventHandler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
            return false;
        }
        ownedProducts.add(productId);
        eventHandler.onProductPurchased(productId, new TransactionDetails(productId));
        return true;
    }

    public void release() {
        eventHandler = null;
    }
}

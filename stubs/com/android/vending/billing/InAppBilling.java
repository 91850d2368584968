package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for Google Play in-app billing: no store runs here. A purchase answers unpaid (as
 * if the buyer cancelled), on the main thread, unless a test's own call has set it paid.
 */
public class InAppBilling {

    public interface BillingListener {
        void onBillingResult(String sku, boolean paid);
    }

    private static boolean paid;

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static void purchase(Activity activity, final String sku, final BillingListener listener) {
        final boolean result = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingResult(sku, result);
            }
        });
    }
}

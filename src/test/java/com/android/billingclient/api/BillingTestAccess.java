package com.android.billingclient.api;

/**
 * Test side only: lets a test make the Play Billing stand-in report an owned subscription, as the
 * store would after a real purchase.
 */
public final class BillingTestAccess {
    private BillingTestAccess() {
    }

    public static void setPaid(String sku) {
        BillingClient.purchases.add(new Purchase(sku, "token-" + sku));
    }

    public static void clear() {
        BillingClient.purchases.clear();
    }

    public static boolean isAcknowledged(String sku) {
        synchronized (BillingClient.purchases) {
            for (Purchase purchase : BillingClient.purchases)
                if (purchase.getSkus().get(0).equals(sku)) return purchase.isAcknowledged();
        }
        return false;
    }
}

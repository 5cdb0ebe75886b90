// Stand-in for Play Billing 4.x (com.android.billingclient.api.SkuDetails): the product details the
// billing stand-in offers.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String freeTrialPeriod;

    SkuDetails(String sku, String price, String freeTrialPeriod) {
        this.sku = sku;
        this.price = price;
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    /** ISO 8601 period, e.g. "P7D". */
    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }
}

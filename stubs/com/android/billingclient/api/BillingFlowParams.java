// Stand-in for Play Billing 4.x (com.android.billingclient.api.BillingFlowParams).
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;
    final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(SkuDetails skuDetails, SubscriptionUpdateParams subscriptionUpdateParams) {
        this.skuDetails = skuDetails;
        this.subscriptionUpdateParams = subscriptionUpdateParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
            this.subscriptionUpdateParams = subscriptionUpdateParams;
            return this;
        }

        /**
         * This stub builds without any SkuDetails set, unlike Play Billing, whose build throws
         * IllegalArgumentException when none was given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, subscriptionUpdateParams);
        }
    }

    public interface ProrationMode {
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
    }

    public static class SubscriptionUpdateParams {
        final String oldSkuPurchaseToken;
        final int prorationMode;

        private SubscriptionUpdateParams(String oldSkuPurchaseToken, int prorationMode) {
            this.oldSkuPurchaseToken = oldSkuPurchaseToken;
            this.prorationMode = prorationMode;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String oldSkuPurchaseToken;
            private int prorationMode;

            public Builder setOldSkuPurchaseToken(String oldSkuPurchaseToken) {
                this.oldSkuPurchaseToken = oldSkuPurchaseToken;
                return this;
            }

            public Builder setReplaceSkusProrationMode(int prorationMode) {
                this.prorationMode = prorationMode;
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams(oldSkuPurchaseToken, prorationMode);
            }
        }
    }
}

package com.android.billingclient.api;

/**
 * Test-side hand on the billing stand-in's store (package access, so production code cannot
 * reach it): the user pays, the account owns a plan, or the device has no billing service.
 */
public final class PlayStoreControl {
    private PlayStoreControl() {
    }

    public static void reset() {
        PlayStore.serviceAvailable = true;
        PlayStore.userPays = false;
        PlayStore.owned.clear();
    }

    public static void userPaysNextPurchase() {
        PlayStore.userPays = true;
    }

    public static void accountOwns(String productId, String accountId, boolean acknowledged) {
        PlayStore.record(productId, BillingClient.ProductType.SUBS, accountId, acknowledged);
    }

    public static void billingUnavailable() {
        PlayStore.serviceAvailable = false;
    }
}

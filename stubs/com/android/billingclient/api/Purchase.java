package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's Purchase (scrambled member names kept). */
public final class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    final String productType;
    private final String productId;
    private final String token;
    private final String accountId;
    private final boolean acknowledged;

    Purchase(String productId, String productType, String token, String accountId, boolean acknowledged) {
        this.productId = productId;
        this.productType = productType;
        this.token = token;
        this.accountId = accountId;
        this.acknowledged = acknowledged;
    }

    /** Purchase state. */
    public int g() {
        // Always gives PurchaseState.PURCHASED, whatever the purchase, where Play Billing reports
        // its real state, such as pending.
        return PurchaseState.PURCHASED;
    }

    /** Purchase token. */
    public String i() {
        return token;
    }

    /** Acknowledged. */
    public boolean l() {
        return acknowledged;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountId == null ? null : new AccountIdentifiers(accountId);
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    @Override
    public String toString() {
        return "Purchase{" + productId + ", acknowledged=" + acknowledged + "}";
    }
}

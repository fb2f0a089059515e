package com.android.billingclient.api;

/** Stand-in for Play Billing's AccountIdentifiers (scrambled member name kept). */
public final class AccountIdentifiers {
    private final String accountId;

    AccountIdentifiers(String accountId) {
        this.accountId = accountId;
    }

    /** The obfuscated account id given to the purchase flow. */
    public String a() {
        return accountId;
    }
}

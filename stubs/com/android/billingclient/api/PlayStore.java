package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Play Billing stand-in: the device's store as this app sees it. The catalog comes
 * from catalog.json beside this class (products, base plans, offers and their priced phases).
 * The state is package-private: only code in this package - the stand-in, and test code - can
 * make the service unavailable, have the user pay, or give the account a purchase.
 */
final class PlayStore {
    static boolean serviceAvailable = true;
    /** The user completes payment in the next purchase flow. */
    static boolean userPays;
    static final List<Purchase> owned = new ArrayList<>();
    private static List<ProductDetails> catalog;

    private PlayStore() {
    }

    static Purchase record(String productId, String productType, String accountId, boolean acknowledged) {
        Purchase purchase = new Purchase(productId, productType, "token-" + (owned.size() + 1) + "-" + productId,
                accountId, acknowledged);
        owned.add(purchase);
        return purchase;
    }

    static synchronized List<ProductDetails> catalog() {
        if (catalog == null) {
            catalog = readCatalog();
        }
        return catalog;
    }

    private static List<ProductDetails> readCatalog() {
        try (InputStream in = PlayStore.class.getResourceAsStream("catalog.json")) {
            JSONArray products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<ProductDetails> list = new ArrayList<>();
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                JSONArray offers = product.getJSONArray("offers");
                List<ProductDetails.SubscriptionOfferDetails> offerList = new ArrayList<>();
                for (int j = 0; j < offers.length(); j++) {
                    JSONObject offer = offers.getJSONObject(j);
                    JSONArray phases = offer.getJSONArray("phases");
                    List<ProductDetails.PricingPhase> phaseList = new ArrayList<>();
                    for (int k = 0; k < phases.length(); k++) {
                        phaseList.add(new ProductDetails.PricingPhase(phases.getJSONObject(k).getString("formattedPrice")));
                    }
                    offerList.add(new ProductDetails.SubscriptionOfferDetails(offer.getString("basePlanId"),
                            offer.optString("offerId", null), offer.getString("offerToken"),
                            new ProductDetails.PricingPhases(phaseList)));
                }
                list.add(new ProductDetails(product.getString("productId"), product.getString("type"), offerList));
            }
            return list;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("store catalog unreadable", e);
        }
    }
}

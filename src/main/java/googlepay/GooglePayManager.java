/*
 * Runs a Google Play Billing subscription purchase through one shared singleton, whose public
 * fields carry state from step to step. createGoogleSubscription stores the activity and sends a
 * request map through FlutterAndNativeHelper. onCreateSubscriptionResponse stores the returned
 * identifiers and, when paySubscriptionNo is non-empty, connects a BillingClient. A successful
 * setup queries productId, and onQueryProductDetails keeps the token of the offer matching
 * baseProductId, which launchBillingFlow uses to open the purchase flow. Purchase updates pass
 * through onPurchasesUpdated to reportGooglePaySuccess, and most failures reach callback.onError
 * as a small integer code, only while a callback is set.
 */
package googlepay;

import util.CollectionUtils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.example.evralia_sdk_flutter.FlutterAndNativeHelper;
import com.evralia.sdk.activity.GoogleSubscriptionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

public class GooglePayManager
{
    /**
     * The only instance; getInstance returns it, so every caller reads and overwrites the same
     * fields.
     */
    public static final GooglePayManager instance = new GooglePayManager();


    /**
     * Events for the purchase screen; this class passes error codes 1, 2, 3, 4 and 6 to onError.
     */
    public interface GooglePayCallback
    {
        void onPaySuccess(Long time);

        void onRestoreSuccess();

        void onOfferDetails(ProductDetails.PricingPhases pricingPhases);

        void onPurchasePending();

        void onError(int errorCode);

        void onPurchase(Purchase purchase);
    }

    public static GooglePayManager getInstance()
    {
        return instance;
    }

    /**
     * Filled from the subscription-creation response and sent back in the offer-pay and
     * pay-success request maps.
     */
    public Integer subscriptionId;

    /**
     * Set from i() of the last purchase accepted in onPurchaseUpdated and read by
     * reportGooglePaySuccess.
     */
    public String purchaseToken;

    /**
     * Must be non-empty before the billing service connects; passed to the flow builder's c() at
     * launch.
     */
    public String paySubscriptionNo;

    public String userId;

    /**
     * Queried as a subscription product and reported again on success.
     */
    public String productId;

    /**
     * Compared with a() of each subscription offer to choose offerToken.
     */
    public String baseProductId;

    /**
     * Set by createGoogleSubscription and cleared by removeCallback; serves as the BillingClient
     * context, the launch activity and the package-name source.
     */
    public GoogleSubscriptionActivity activity;

    public GooglePayCallback callback;

    /**
     * Runs a deferred launchBillingFlow on the main thread once a reconnect has queried the offer
     * again.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BillingClient billingClient;

    public BillingClientStateListener billingListener;

    public ProductDetails productDetails;

    public String offerToken;

    /**
     * Set when launchBillingFlow found the client not ready and reconnected, so
     * onQueryProductDetails resumes the launch.
     */
    public boolean launchPending;

    /**
     * Without a callback the response is dropped. A Map with a non-empty paySubscriptionNo starts
     * the billing connection; an empty value or a non-Map result gives error 1.
     */
    public void onCreateSubscriptionResponse(Object result)
    {
        if (callback == null)
        {
            Logger.log("GooglePayUtils", "createGoogleSubscriptionResponse mGoogleCallback is null");
            return;
        }
        Logger.log("GooglePayUtils", "createGoogleSubscriptionResponse " + result);
        if (result instanceof Map map)
        {
            paySubscriptionNo = (String) map.get("paySubscriptionNo");
            productId = (String) map.get("productId");
            baseProductId = (String) map.get("baseProductId");
            // Each value must already have the cast type; a Long stored under subscriptionId would
            // throw ClassCastException here.
            subscriptionId = (Integer) map.get("subscriptionId");
            userId = (String) map.get("userId");
            if (!TextUtils.isEmpty(paySubscriptionNo))
            {
                connectBillingService();
            }
            else
            {
                if (callback != null)
                {
                    callback.onError(1);
                }
            }
        }
        else
        {
            if (callback != null)
            {
                callback.onError(1);
            }
        }
    }

    /**
     * Sends only subscriptionId; onQueryProductDetails calls it when the matched offer's b() is
     * non-empty.
     */
    public void requestOfferPay()
    {
        Logger.logValue("GooglePayUtils", "googleOfferPay", subscriptionId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("subscriptionId", subscriptionId);
        FlutterAndNativeHelper.INSTANCE.googleOfferPay(map);
    }

    /**
     * A Map reply passes its expiresDate, which may be null, to onPaySuccess; any other reply
     * gives error 6.
     */
    public void onGooglePaySuccessResponse(Object o)
    {
        Logger.log("GooglePayUtils", "googlePaySuccessResponse " + o);
        if (o instanceof Map map)
        {
            Long serviceExpireTime = (Long) map.get("expiresDate");
            if (callback != null)
            {
                callback.onPaySuccess(serviceExpireTime);
            }
        }
        else
        {
            if (callback != null)
            {
                callback.onError(6);
            }
        }
    }

    /**
     * Purchases without account identifiers, or with an empty a(), are only logged. Otherwise the
     * screen hears onPurchasePending before the token is stored and reported, so in a batch each
     * accepted purchase overwrites purchaseToken and sends its own report.
     */
    private void onPurchaseUpdated(Purchase purchase)
    {
        Logger.log("GooglePayUtils", "onPurchasesUpdated" + purchase + " PurchaseState " + purchase.g());
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null || TextUtils.isEmpty(accountIdentifiers.a()))
        {
            Logger.log("GooglePayUtils", "onPurchasesUpdated accountIdentifiers is null");
            return;
        }
        if (callback != null)
        {
            callback.onPurchasePending();
        }
        purchaseToken = purchase.i();
        reportGooglePaySuccess();
    }

    /**
     * Purchase listener of the client built in connectBillingService.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
    {
        Logger.log("GooglePayUtils", "onPurchasesUpdated" + billingResult);
        switch (billingResult.getResponseCode())
        {
            // Cancelled or already owned purchases are not handled here
            case BillingClient.BillingResponseCode.USER_CANCELED:
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return;
            // Any other code, errors included, goes through the list; when CollectionUtils.isEmpty
            // holds for it, error 1 is reported.
            default:
                if (!CollectionUtils.isEmpty(list))
                {
                    list.forEach((purchase) -> onPurchaseUpdated(purchase));
                }
                else
                {
                    Logger.log("GooglePayUtils", "onPurchasesUpdated list is null");
                    if (callback != null)
                    {
                        callback.onError(1);
                    }
                }
        }
    }

    /**
     * Ends the previous client, builds a fresh one and clears the product and offer from the last
     * query, so a launch can never use stale ones. activity must already be set by
     * createGoogleSubscription.
     */
    public void connectBillingService()
    {

        Logger.log("GooglePayUtils", "startConnectGoogleService");
        productDetails = null;
        offerToken = "";
        if (billingClient != null)
        {
            billingClient.endConnection();
        }
        // Purchase updates from this client are routed to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener((billingResult, list) -> onPurchasesUpdated(billingResult, list)).c().build();
        billingListener = new BillingClientStateListener()
        {
            @Override
            public void onBillingServiceDisconnected()
            {
                Logger.log("GooglePayUtils", "onBillingServiceDisconnected");
                // Reconnects with the same listener, so a later successful setup queries product
                // details again.
                billingClient.startConnection(billingListener);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                Logger.log("GooglePayUtils", "onBillingSetupFinished" + billingResult);
                // Setup code 0 queries the product, code 3 becomes error 2 and any other code
                // becomes error 1.
                switch (billingResult.getResponseCode())
                {
                    case 0:
                        // The feature check result is only logged and does not affect the flow.
                        Logger.log("GooglePayUtils", "featureSupported" + billingClient.isFeatureSupported("fff"));
                        queryProductDetails();
                        break;
                    case 3:
                        if (callback != null)
                        {
                            callback.onError(2);
                        }
                        break;
                    default:
                        if (callback != null)
                        {
                            callback.onError(1);
                        }
                        break;

                }
            }
        };
        // Setup finishes asynchronously; this method does not wait for it.
        billingClient.startConnection(billingListener);
    }

    /**
     * Must run before connectBillingService, which builds its client from this activity. The
     * request values are fixed constants.
     */
    public void createGoogleSubscription(GoogleSubscriptionActivity activity)
    {
        Logger.log("GooglePayUtils", "createGoogleSubscription");
        this.activity = activity;
        HashMap<String, Object> map = new HashMap<>();
        map.put("productNo", 20);
        map.put("extConnNum", 0);
        map.put("cycleType", 3);
        FlutterAndNativeHelper.INSTANCE.createGoogleSubscription(map);
    }

    public void reportGooglePaySuccess()
    {
        // Logs only whether the token is present, never the token itself.
        Logger.log("GooglePayUtils", "googlePaySuccess mPurchaseToken " + (TextUtils.isEmpty(purchaseToken) ? "empty" : "present"));
        HashMap<String, Object> map = new HashMap<>();
        map.put("subscriptionId", subscriptionId);
        map.put("purchaseToken", purchaseToken);
        map.put("productId", productId);
        // Needs activity to be set for the package name.
        map.put("packageName", activity.getPackageName());
        FlutterAndNativeHelper.INSTANCE.googlePaySuccess(map);
    }

    /**
     * Only the first returned product is used. With three offers where the first and third match
     * baseProductId and neither has a non-empty b(), onOfferDetails runs twice and the third
     * offer's d() is kept. If the first had a non-empty b(), requestOfferPay runs and the loop
     * stops there.
     */
    private void onQueryProductDetails(BillingResult billingResult, List<ProductDetails> productDetailsList)
    {
        Logger.log("GooglePayUtils", "queryProductDetailsAsync" + billingResult);
        productDetailsList.forEach((details) -> Logger.log("GooglePayUtils", "productDetails " + details));
        if (CollectionUtils.isEmpty(productDetailsList))
        {
            if (callback != null)
            {
                callback.onError(1);
            }
            return;
        }
        productDetails = productDetailsList.get(0);
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();

        if (CollectionUtils.isEmpty(subscriptionOfferDetails))
        {
            Logger.log("GooglePayUtils", "launchBillingFlow error null subscriptionOfferDetails");
            if (callback != null)
            {
                callback.onError(1);
            }
            return;
        }

        // Reset so that a failure to match any offer is caught below.
        offerToken = "";
        subscriptionOfferDetails.forEach((detail) -> Logger.log("GooglePayUtils", "product detail " + JSON.toJSONString(detail)));
        for (ProductDetails.SubscriptionOfferDetails offer : subscriptionOfferDetails)
        {
            if (offer.a().equals(baseProductId))
            {
                offerToken = offer.d();
                if (callback != null)
                {
                    callback.onOfferDetails(offer.getPricingPhases());
                }
                if (!TextUtils.isEmpty(offer.b()))
                {
                    requestOfferPay();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(offerToken))
        {
            Logger.log("GooglePayUtils", "queryProductDetailsParams error mOfferToken is null");
            if (callback != null)
            {
                callback.onError(1);
            }
            return;
        }
        // Resumes only a launch that a reconnect deferred; the post runs it on the main thread
        // after this callback returns.
        if (launchPending)
        {
            handler.post(this::launchBillingFlow);
        }
    }

    /**
     * Needs billingClient from connectBillingService; queries the single productId as a
     * subscription.
     */
    public void queryProductDetails()
    {
        Logger.log("GooglePayUtils", "queryProductDetailsParams");
        List<QueryProductDetailsParams.Product> goodsList = new ArrayList<>();
        goodsList.add(QueryProductDetailsParams.Product.newBuilder().b(productId).c(BillingClient.ProductType.SUBS).build());
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(goodsList).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            onQueryProductDetails(billingResult, productDetailsList);
        });
    }


    /**
     * With a callback set, stops at the first purchase whose g() equals PURCHASED: if l() is true
     * it reports error 3 for an auto-launch query and 4 otherwise, else it passes the purchase to
     * onPurchase. With no such purchase, an auto-launch query opens the purchase flow and any
     * other query reports error 4.
     */
    private void onQueryPurchases(boolean isAutoLaunch, BillingResult billingResult, List<Purchase> list)
    {
        for (Purchase purchase : list)
        {
            Logger.log("GooglePayUtils", "queryPurchasesAsync" + purchase + " PurchaseState " + purchase.g());
            if (purchase.g() == Purchase.PurchaseState.PURCHASED)
            {
                if (purchase.l())
                {
                    if (callback != null)
                    {
                        callback.onError(isAutoLaunch ? 3 : 4);
                        return;
                    }
                }
                if (callback != null)
                {
                    callback.onPurchase(purchase);
                    return;
                }
            }
        }
        Logger.log("GooglePayUtils", "queryPurchasesAsync is no purchased");
        if (isAutoLaunch)
        {
            launchBillingFlow();
        }
        else
        {
            if (callback != null)
            {
                callback.onError(4);
            }
        }
    }

    /**
     * isAutoLaunch decides whether finding no purchase launches the flow or reports error 4.
     */
    public void queryPurchases(boolean isAutoLaunch)
    {
        Logger.log("GooglePayUtils", "queryPurchases");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        billingClient.queryPurchasesAsync(params, (billingResult, list) -> {
            onQueryPurchases(isAutoLaunch, billingResult, list);
        });
    }

    /**
     * Checks in order that the client exists, product details exist, the client is ready and the
     * offer token is non-empty. A client that is not ready is rebuilt, and the launch resumes
     * after the new query finds the offer.
     */
    public void launchBillingFlow()
    {
        if (billingClient == null)
        {
            Logger.log("GooglePayUtils", "launchBillingFlow error mBillingClient == null");
            if (callback != null)
            {
                callback.onError(1);
            }
            return;
        }
        Logger.log("GooglePayUtils", "launchBillingFlow isReady" + billingClient.isReady() + activity);
        if (productDetails == null)
        {
            Logger.log("GooglePayUtils", "launchBillingFlow error productDetails == null");
            if (callback != null)
            {
                callback.onError(1);
            }
            return;
        }
        if (!billingClient.isReady())
        {
            connectBillingService();
            // Set after the reconnect call returns; setup completes asynchronously, so the
            // resulting query still sees it.
            launchPending = true;
            return;
        }
        // Cleared before launching so that a later product query does not start a second flow.
        launchPending = false;
        if (!TextUtils.isEmpty(offerToken))
        {
            List<BillingFlowParams.ProductDetailsParams> products = new ArrayList<>();
            products.add(BillingFlowParams.ProductDetailsParams.newBuilder().
                    setProductDetails(productDetails).
                    setOfferToken(offerToken).
                    build());
            BillingFlowParams billingFlowParams;
            // paySubscriptionNo and userId are attached through the builder's c() and b().
            billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(products).c(paySubscriptionNo).b(userId).build();
            // The result is only logged; the purchase outcome arrives later through
            // onPurchasesUpdated.
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            Logger.log("GooglePayUtils", "launchBillingFlow" + billingResult);
        }
        else
        {
            Logger.log("GooglePayUtils", "launchBillingFlow offerToken is empty");
            if (callback != null)
            {
                callback.onError(1);
            }
        }
    }


    /**
     * The activity argument is only logged. The billingClient reference stays set after its
     * connection ends.
     */
    public void removeCallback(GoogleSubscriptionActivity activity)
    {
        Logger.log("GooglePayUtils", "removeCallback" + activity);
        callback = null;
        this.activity = null;
        if (billingClient != null)
        {
            billingClient.endConnection();
        }
    }

    /**
     * Any Map reply counts as success without its contents being read; anything else gives error
     * 6.
     */
    public void onRestoreResponse(Object o)
    {
        Logger.log("GooglePayUtils", "restoreGooglePaySuccessResponse " + o);
        if (o instanceof Map)
        {
            if (callback != null)
            {
                callback.onRestoreSuccess();
            }
        }
        else
        {
            if (callback != null)
            {
                callback.onError(6);
            }
        }
    }

    /**
     * Reports the purchase's i() token and only its first product; activity must be set for the
     * package name.
     */
    public void restorePurchase(Purchase purchase)
    {
        Logger.log("GooglePayUtils", "restorePurchase " + purchase + " PurchaseState " + purchase.g());
        HashMap<String, Object> map = new HashMap<>();
        map.put("purchaseToken", purchase.i());
        map.put("productId", purchase.getProducts().get(0));
        map.put("packageName", activity.getPackageName());
        FlutterAndNativeHelper.INSTANCE.restoreGooglePay(map);
    }

    /**
     * Replaces any earlier callback; removeCallback sets it back to null.
     */
    public void setCallback(GooglePayCallback callback)
    {
        this.callback = callback;
    }
}

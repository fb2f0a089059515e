/*
 * Exercises the subscription page through Dart calls and taps. Calls come in through fromDart, and
 * the page's calls back to Dart are read with toDart and lastToDart. PlayStoreControl sets what
 * the billing side reports before each flow. setUp resets PlayStoreControl and
 * DesktopSettings.switchOn, because both are static and a finished purchase turns the switch on.
 * Most flows run in the same order: open the page, answer the order request with orderReply, then
 * tap. Each step idles the main looper so dialogs and calls exist before the assertions.
 */
package com.evralia.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.PlayStoreControl;
import com.evralia.sdk.R;
import com.example.evralia_sdk_flutter.Dart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.keys.DesktopSettings;
import io.flutter.plugin.common.MethodCall;

/** The subscription page driven by Dart calls and taps, on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSubscriptionTest {
    private Dart dart;
    private GoogleSubscriptionActivity page;

    @Before
    public void setUp() {
        // Both are static and outlive a test; a paid or restored purchase sets switchOn, so each
        // test must start with it false.
        PlayStoreControl.reset();
        DesktopSettings.switchOn = false;
        // A fresh Dart for each test keeps calls received in earlier tests out of toDart.
        dart = new Dart();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test fails, so the Dart made in setUp is always closed.
        dart.close();
    }

    private void fromDart(String method, Object args) {
        // Delivers the call on the plugin's method channel, then idles so handlers posted to the
        // main looper have run.
        dart.call(method, args, "evralia_sdk_flutter");
        idle();
    }

    /** Arguments of each call of method that Dart received. */
    private List<Object> toDart(String method) {
        List<Object> args = new ArrayList<>();
        for (MethodCall call : dart.getReceived()) {
            if (call.method.equals(method)) args.add(call.arguments);
        }
        return args;
    }

    private Map<?, ?> lastToDart(String method) {
        List<Object> args = toDart(method);
        // Returns the arguments of the latest matching call. With no such call, get(-1) throws, so
        // tests check toDart(...).isEmpty() where no call is expected.
        return (Map<?, ?>) args.get(args.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openPage() {
        fromDart("goGoogleSubscriptionPage", null);
        // Robolectric records the started intent instead of launching it, so the page is built
        // from that intent.
        Intent intent = shadowOf(dart.getActivity()).getNextStartedActivity();
        page = Robolectric.buildActivity(GoogleSubscriptionActivity.class, intent).setup().get();
        idle();
    }

    private void orderReply(String productId, String basePlan) {
        Map<String, Object> order = new HashMap<>();
        // Subscription id 7 comes back in googleOfferPay and googlePaySuccess, which is how tests
        // tie those calls to this order.
        order.put("paySubscriptionNo", "order-1");
        order.put("productId", productId);
        order.put("baseProductId", basePlan);
        order.put("subscriptionId", 7);
        order.put("userId", "u1");
        fromDart("createGoogleSubscriptionResponse", order);
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        idle();
    }

    /** Text of view id in the showing dialog fragment with this tag, null if none shows. */
    private String dialogText(String tag, int id) {
        DialogFragment f = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
        // Null covers both no fragment with that tag and a fragment whose dialog is not showing,
        // so null means no visible dialog of that kind.
        if (f == null || f.getDialog() == null || !f.getDialog().isShowing()) return null;
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    private void confirmDialog(String tag) {
        DialogFragment f = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
        // Throws if no fragment has the tag, so it is called only after dialogText has seen the
        // dialog.
        f.requireView().findViewById(R.id.confirm_button).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void dartOpensPageWithBannerAndLoadingAndAsksForOrder() {
        openPage();
        ViewPager banner = page.findViewById(R.id.banner);
        // Expects three banner pages, the first indicator selected, a loading dialog, and an order
        // request carrying productNo 20 and cycleType 3.
        assertEquals(3, banner.getAdapter().getCount());
        assertTrue(page.findViewById(R.id.page_indicator_1).isSelected());
        assertEquals("Loading…", dialogText("GooglePendingDialog", R.id.msg));
        Map<?, ?> order = lastToDart("createGoogleSubscription");
        assertEquals(20, order.get("productNo"));
        assertEquals(3, order.get("cycleType"));
    }

    @Test
    public void orderReplyShowsOfferPriceStruckOriginalAndTellsDartOfTheOffer() {
        openPage();
        // The monthly reply shows the offer price 4.99 with US$9.99 struck through, closes the
        // loading dialog and sends googleOfferPay for subscription 7.
        orderReply("pro_plan", "monthly");
        assertEquals("US$", text(R.id.unit));
        assertEquals("4.99", text(R.id.price));
        TextView original = page.findViewById(R.id.original_price);
        assertEquals("US$9.99", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertNull(dialogText("GooglePendingDialog", R.id.msg));
        assertEquals(7, lastToDart("googleOfferPay").get("subscriptionId"));
    }

    @Test
    public void continueWithoutPaymentLeavesPageWithoutSuccess() {
        openPage();
        // The yearly reply sends no googleOfferPay. Without a paying user, continue sends no
        // success, shows no error and keeps the page open.
        orderReply("pro_plan", "yearly");
        assertEquals("89.99", text(R.id.price));
        assertTrue(toDart("googleOfferPay").isEmpty());
        tap(R.id.continue_btn);
        assertTrue(toDart("googlePaySuccess").isEmpty());
        assertNull(dialogText("CommonSingleBtnDialog", R.id.dialog_content));
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(DesktopSettings.switchOn);
    }

    @Test
    public void paidPurchaseReachesDartAndSuccessScreenShowsDateAndPrice() {
        openPage();
        orderReply("pro_plan", "monthly");
        // Makes the next purchase succeed, so continue shows the pending dialog and sends
        // googlePaySuccess with the product, token and package name.
        PlayStoreControl.userPaysNextPurchase();
        tap(R.id.continue_btn);
        assertEquals("Payment pending", dialogText("GooglePendingDialog", R.id.msg));
        Map<?, ?> paid = lastToDart("googlePaySuccess");
        assertEquals(7, paid.get("subscriptionId"));
        assertEquals("pro_plan", paid.get("productId"));
        assertNotNull(paid.get("purchaseToken"));
        assertEquals("com.evralia.sdk", paid.get("packageName"));

        Map<String, Object> reply = new HashMap<>();
        // Epoch milliseconds; the success screen is expected to show this expiry as day, month
        // name and year.
        reply.put("expiresDate", 1767225600000L);
        fromDart("googlePaySuccessResponse", reply);
        // A readable reply finishes the page, turns on DesktopSettings.switchOn and starts the
        // success screen with price and date.
        assertTrue(page.isFinishing());
        assertTrue(DesktopSettings.switchOn);
        Intent next = shadowOf(page).getNextStartedActivity();
        GooglePaySuccessActivity success = Robolectric.buildActivity(GooglePaySuccessActivity.class, next).setup().get();
        assertEquals("US$4.99", ((TextView) success.findViewById(R.id.price)).getText().toString());
        assertEquals("1 January 2026", ((TextView) success.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void unreadablePayReplyOffersRetryWhichReportsAgain() {
        openPage();
        orderReply("pro_plan", "monthly");
        PlayStoreControl.userPaysNextPurchase();
        tap(R.id.continue_btn);
        // A string cannot be read as the reply, so an error dialog offers a retry; confirming it
        // sends googlePaySuccess a second time and shows the pending dialog again.
        fromDart("googlePaySuccessResponse", "busy");
        assertEquals("Something went wrong, please try again", dialogText("CommonSingleBtnDialog", R.id.dialog_content));
        confirmDialog("CommonSingleBtnDialog");
        assertEquals(2, toDart("googlePaySuccess").size());
        assertEquals("Payment pending", dialogText("GooglePendingDialog", R.id.msg));
        assertFalse(page.isFinishing());
    }

    @Test
    public void restoreFindsOwnedPlanAndDartConfirmsIt() {
        // The account owns pro_plan for user u1 with false as the last flag; restore finds it and,
        // after the confirm, sends restoreGooglePay.
        PlayStoreControl.accountOwns("pro_plan", "u1", false);
        openPage();
        orderReply("pro_plan", "monthly");
        tap(R.id.restore_purchase);
        assertEquals("Subscription detected", dialogText("CommonSingleBtnDialog", R.id.dialog_title));
        confirmDialog("CommonSingleBtnDialog");
        Map<?, ?> restore = lastToDart("restoreGooglePay");
        assertEquals("pro_plan", restore.get("productId"));
        assertNotNull(restore.get("purchaseToken"));

        // An empty map is enough for the restore reply to show the toast, finish the page and set
        // the switch.
        fromDart("restorePaySuccessResponse", new HashMap<>());
        assertEquals("Purchase restored", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertTrue(DesktopSettings.switchOn);
    }

    @Test
    public void restoreWithNothingOwnedSaysSoAndStays() {
        openPage();
        orderReply("pro_plan", "monthly");
        // With nothing owned, restore shows its title and message, and nothing is sent to Dart.
        tap(R.id.restore_purchase);
        assertEquals("No subscription detected", dialogText("CommonSingleBtnDialog", R.id.dialog_title));
        assertEquals("Unable to detect purchases", dialogText("CommonSingleBtnDialog", R.id.dialog_content));
        confirmDialog("CommonSingleBtnDialog");
        assertFalse(page.isFinishing());
        assertTrue(toDart("restoreGooglePay").isEmpty());
    }

    @Test
    public void continueWithAcknowledgedPlanSaysAlreadyOwned() {
        // With true as the last flag for the same plan, continue shows the already-owned message
        // and no purchase is reported.
        PlayStoreControl.accountOwns("pro_plan", "u1", true);
        openPage();
        orderReply("pro_plan", "monthly");
        tap(R.id.continue_btn);
        assertEquals("You already have this plan", dialogText("CommonSingleBtnDialog", R.id.dialog_content));
        confirmDialog("CommonSingleBtnDialog");
        assertFalse(page.isFinishing());
        assertTrue(toDart("googlePaySuccess").isEmpty());
    }

    @Test
    public void orderReplyFailuresCloseThePageAfterTheMessage() {
        // With billing unavailable, the order reply shows the unsupported message and confirming
        // it closes the page.
        PlayStoreControl.billingUnavailable();
        openPage();
        orderReply("pro_plan", "monthly");
        assertEquals("This device does not support Google Play purchases", dialogText("CommonSingleBtnDialog", R.id.dialog_content));
        confirmDialog("CommonSingleBtnDialog");
        assertTrue(page.isFinishing());

        // After the reset a second page opens in the same test; basic_plan leads to the generic
        // failure message, the page closes and no offer is sent.
        PlayStoreControl.reset();
        openPage();
        orderReply("basic_plan", "monthly");
        assertEquals("Something went wrong, please try again", dialogText("CommonSingleBtnDialog", R.id.dialog_content));
        confirmDialog("CommonSingleBtnDialog");
        assertTrue(page.isFinishing());
        assertTrue(toDart("googleOfferPay").isEmpty());
    }

    @Test
    public void termsAndPrivacyOpenTheWebPage() {
        openPage();
        tap(R.id.terms_of_service);
        Intent terms = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        // Both links open WebViewActivity with a url extra, and only the ending of each url is
        // checked.
        assertTrue(terms.getStringExtra("url").endsWith("/mobile-terms-and-conditions.html"));
        tap(R.id.privacy);
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("url").endsWith("/mobile-privacy-policy.html"));
    }

    @Test
    public void successScreenButtonsClose() {
        // A new success screen is built for each id because a click finishes the screen it belongs
        // to.
        for (int id : new int[]{R.id.close, R.id.try_pro_now}) {
            GooglePaySuccessActivity success = Robolectric.buildActivity(GooglePaySuccessActivity.class,
                    new Intent().putExtra("price", "US$9.99").putExtra("date", "1 May 2025")).setup().get();
            View button = success.findViewById(id);
            button.performClick();
            assertTrue(success.isFinishing());
        }
    }
}

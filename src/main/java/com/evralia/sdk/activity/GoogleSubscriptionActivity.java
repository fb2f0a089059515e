/*
 * Subscription purchase screen driven by GooglePayManager. onCreate registers the activity as the
 * manager's callback, starts the subscription setup and a three-page banner that advances every 3
 * seconds, and shows a loading spinner until a result cancels it. Most manager results hop onto
 * the UI thread and become price labels, dialogs, or a switch to GooglePaySuccessActivity carrying
 * the formatted date and price. The loading dialog field is shared by all these paths, and
 * onDestroy stops the banner and unregisters the callback.
 */
package com.evralia.sdk.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.evralia.sdk.databinding.ActivityGoogleSubscriptionBinding;

import app.adapter.BannerAdapter;
import app.keys.DesktopSettings;
import app.keys.ToastUtil;

import util.CollectionUtils;

import dialog.CommonSingleBtnDialog;
import dialog.CommonTwoBtnDialog;
import dialog.GooglePendingDialog;

import googlepay.GooglePayManager;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import flutter.plugin.Drawables;
import flutter.plugin.PermissionStrings;
import flutter.plugin.ViewIds;

import logging.Logger;

public class GoogleSubscriptionActivity extends BaseActivity implements View.OnClickListener, GooglePayManager.GooglePayCallback {

    /**
     * Inflated in onCreate; the banner handler and every UI callback write to it.
     */
    private ActivityGoogleSubscriptionBinding binding;
    public GooglePendingDialog loadingDialog;
    /**
     * Both dialogs are created on first use and then reused; each show call replaces the confirm
     * action.
     */
    public CommonSingleBtnDialog errorDialog;
    public CommonTwoBtnDialog subscriptionDialog;

    /**
     * Set by showPrice from the first pricing phase and passed on as the "price" extra on success;
     * it is null if success comes before any price.
     */
    public String formattedPrice;

    /**
     * Message 1001 moves the banner one page forward, wrapping after three: from page 2, (2 + 1) %
     * 3 = 0 goes back to the first page. setCurrentItem triggers onPageSelected, which queues the
     * next 1001, so the loop keeps itself going.
     */
    private final Handler bannerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1001) {
                // 轮播图下一张翻页
                int nextItem = (binding.banner.getCurrentItem() + 1) % 3;
                updateIndicators(nextItem);
                binding.banner.setCurrentItem(nextItem);
            }
        }
    };

    private void updateIndicators(int position) {
        binding.pageIndicator1.setSelected(position == 0);
        binding.pageIndicator2.setSelected(position == 1);
        binding.pageIndicator3.setSelected(position == 2);
    }

    public final void initBanner() {
        final BannerAdapter bannerAdapter = new BannerAdapter(this);
        bannerAdapter.setPages(Arrays.asList(Drawables.google_banner_1, Drawables.google_banner_2, Drawables.google_banner_3));
        binding.banner.setAdapter(bannerAdapter);
        updateIndicators(0);
        binding.banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateIndicators(position);
                // Dropping the pending message first keeps a single timer, so a manual swipe
                // restarts the 3-second wait rather than adding a second loop.
                bannerHandler.removeMessages(1001);
                bannerHandler.sendEmptyMessageDelayed(1001, 3000);// 循环轮播
            }
        });
        bannerHandler.sendEmptyMessageDelayed(1001, 3000);// 循环轮播
    }

    // 订阅成功
    public final void onSuccess(Long purchaseTime) {
        DesktopSettings.switchOn = true;
        LocalDateTime purchaseDateTime = LocalDateTime.ofEpochSecond(purchaseTime / 1000, 0, ZoneOffset.UTC);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d MMMM yyyy").withLocale(Locale.ENGLISH);
        String formattedDate = purchaseDateTime.format(formatter);
        Intent intent = new Intent(activity, GooglePaySuccessActivity.class);
        intent.putExtra("date", formattedDate);
        intent.putExtra("price", formattedPrice);
        cancelLoading();
        startActivity(intent);
        finish();
        Logger.info("GoogleSubscriptionActivity", "onSuccess  formattedDate " + formattedDate + " mFormattedPrice " + formattedPrice);
    }

    /**
     * Asks before restoring a purchase the store already reports; confirming calls restorePurchase
     * with that same purchase.
     */
    public final void showSubscriptionDetected(Purchase purchase) {
        showSubscriptionDialog(view -> GooglePayManager.getInstance().restorePurchase(purchase), PermissionStrings.subscription_detected, PermissionStrings.subscription_detected_content);
    }

    /**
     * Retry action behind error code 6: shows the pending spinner and asks the manager to report
     * the payment success again.
     */
    public final void onRetryClick(View view) {
        Logger.info("GoogleSubscriptionActivity", "onRetry ");
        showLoading(PermissionStrings.pending);
        GooglePayManager.getInstance().reportGooglePaySuccess();
    }

    /**
     * Confirm handler for every error dialog: runs the caller's extra action, if one was given,
     * then closes the screen when finish is true.
     */
    public final void onErrorConfirm(View.OnClickListener listener, boolean finish, View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        if (finish) {
            finish();
        }
    }

    /**
     * Codes 1 and 2 show a message and close the screen on confirm; 3 shows a message and stays; 4
     * and 5 show titled dialogs and stay; 6 offers a retry. Any other code only dismisses the
     * spinner.
     */
    public final void onFail(int code) {
        Logger.info("GoogleSubscriptionActivity", "onFail code = " + code);
        cancelLoading();
        if (code == 1) {
            showErrorMessage(PermissionStrings.something_went_wrong_try_again, true);
        } else if (code == 2) {
            showErrorMessage(PermissionStrings.device_no_support, true);
        } else if (code == 3) {  // 已经订阅过
            showErrorMessage(PermissionStrings.google_pay_already_have_plan, false);
        } else if (code == 4) {  // 查询无订阅
            showErrorDialog(PermissionStrings.no_subscription_detected, PermissionStrings.unable_to_detect, false, null);
        } else if (code == 5) {  // 订阅已被绑定
            showErrorDialog(PermissionStrings.restore_failed, PermissionStrings.subscription_already_binded, false, null);
        } else if (code == 6) {  // 提示重试界面
            showRetryDialog(PermissionStrings.something_went_wrong_try_again, this::onRetryClick);
        }
    }

    public final void cancelLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
            loadingDialog = null;
        }
    }

    @Override
    public void onPurchase(Purchase purchase) {
        runOnUiThread(() -> showSubscriptionDetected(purchase));
    }

    @Override
    public void onPurchasePending() {
        runOnUiThread(this::showPending);
    }

    @Override
    public void onPaySuccess(Long purchaseTime) {
        runOnUiThread(() -> onSuccess(purchaseTime));
    }

    /**
     * The check runs on the caller's thread, and only a non-empty phase list is posted to the UI
     * thread, so showPrice can read element 0. A null or empty list leaves the loading spinner up.
     */
    @Override
    public void onOfferDetails(ProductDetails.PricingPhases pricingPhases) {
        if (pricingPhases != null && !CollectionUtils.isEmpty(pricingPhases.getPricingPhaseList())) {
            List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
            runOnUiThread(() -> showPrice(pricingPhaseList));
        } else {
            Logger.info("GoogleSubscriptionActivity", "pricingPhases is null");
        }
    }

    @Override
    public void onError(int code) {
        runOnUiThread(() -> onFail(code));
    }

    /**
     * Unlike the other result callbacks, this one does not use runOnUiThread, so it runs on
     * whichever thread the manager calls it from.
     */
    @Override
    public void onRestoreSuccess() {
        DesktopSettings.switchOn = true;
        ToastUtil.show(PermissionStrings.success_restore_purchase);
        finish();
    }

    public final void showSubscriptionDialog(View.OnClickListener onClickListener, int title, int content) {
        if (subscriptionDialog == null) {
            subscriptionDialog = new CommonTwoBtnDialog(this);
        }
        subscriptionDialog.setCancelClickListener(null);
        subscriptionDialog.setConfirmClickListener(onClickListener);
        subscriptionDialog.show(content, title);
    }

    public final void showLoading(int message) {
        // A spinner still showing is dismissed first; only the newest one is kept in the field.
        cancelLoading();
        loadingDialog = new GooglePendingDialog(this);
        loadingDialog.showLoading(message);
    }

    /**
     * A fresh confirm listener is set on every call, so the reused dialog acts on the latest
     * finish flag and action.
     */
    public final void showErrorDialog(int title, int message, boolean finish, View.OnClickListener clickListener) {
        if (errorDialog == null) {
            errorDialog = new CommonSingleBtnDialog(this);
        }
        errorDialog.setOnConfirmClickListener(view -> onErrorConfirm(clickListener, finish, view));
        errorDialog.show(title, message);
    }

    public final void showRetryDialog(int content, View.OnClickListener onClickListener) {
        showErrorDialog(0, content, false, onClickListener);
    }

    public final void showErrorMessage(int content, boolean finish) {
        showErrorDialog(0, content, finish, null);
    }

    public final void showPending() {
        showLoading(PermissionStrings.pending);
    }

    /**
     * Shows the first phase as the current price, split into currency unit and number. When more
     * than one phase exists, the last phase's price fills the struck-through original-price label.
     */
    public final void showPrice(List<ProductDetails.PricingPhase> pricingPhases) {
        cancelLoading();
        pricingPhases.forEach(pricingPhase -> Logger.info("GoogleSubscriptionActivity", "pricingPhase " + pricingPhase.getFormattedPrice()));
        formattedPrice = pricingPhases.get(0).getFormattedPrice();

        // 匹配 价格中 币种符号 与 价格数字 的分界线
        int pricePos = 0;
        // The symbol/number split is at the first digit. "US$9.99" gives unit "US$" and price
        // "9.99", while "9,99 €" gives an empty unit and price "9,99 €", and so does a price with
        // no digit, such as a free trial's "Free".
        for (int i = 0; i < formattedPrice.length(); i++) {
            if (Character.isDigit(formattedPrice.charAt(i))) {
                pricePos = i;
                break;
            }
        }

        String unit = formattedPrice.substring(0, pricePos);
        String price = formattedPrice.substring(pricePos);
        Logger.info("GoogleSubscriptionActivity", "formattedPrice " + formattedPrice + " unit " + unit + " price " + price);
        binding.price.setText(price);
        binding.unit.setText(unit);
        // The strike-through flag is OR-ed onto the existing paint flags on every call; with a
        // single phase, the label keeps its layout text.
        binding.originalPrice.getPaint().setFlags(binding.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (pricingPhases.size() > 1) {
            ProductDetails.PricingPhase originalPricePhase = pricingPhases.get(pricingPhases.size() - 1);
            binding.originalPrice.setText(originalPricePhase.getFormattedPrice());
        }
    }

    public final void registerBilling() {
        // The callback is set before createGoogleSubscription, so results from the setup reach
        // this activity.
        GooglePayManager.getInstance().setCallback(this);
        GooglePayManager.getInstance().createGoogleSubscription(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.continue_btn) {
            GooglePayManager.getInstance().queryPurchases(true);
        } else if (id == ViewIds.terms_of_service) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", "https://www.remote-desk.example/mobile-terms-and-conditions.html");
            startActivity(intent);
        } else if (id == ViewIds.privacy) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", "https://www.remote-desk.example/mobile-privacy-policy.html");
            startActivity(intent);
        } else if (id == ViewIds.restore_purchase) {
            GooglePayManager.getInstance().queryPurchases(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGoogleSubscriptionBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        binding.setActivity(this);

        registerBilling();
        Logger.info("GoogleSubscriptionActivity", "onCreate " + this);
        initBanner();
        showLoading(PermissionStrings.loading);
    }

    @Override
    public void onDestroy() {
        // Stops the banner loop and detaches from the manager, so no later result reaches this
        // finished activity.
        super.onDestroy();
        bannerHandler.removeMessages(1001);
        GooglePayManager.getInstance().removeCallback(this);
    }
}

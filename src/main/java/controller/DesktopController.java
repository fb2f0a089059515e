package controller;

import android.text.TextUtils;

import com.evralia.sdk.DesktopActivity;
import com.evralia.sdk.R;

import dialog.CommonSingleBtnDialog;
import dialog.CommonTwoBtnDialog;
import logging.Logger;

/**
 * End-of-session UI of the session screen: exit confirmation, the host's closing message, the
 * connect-failure dialog. Every way out finishes the screen, whose onDestroy tells Dart.
 */
public class DesktopController {
    public static final String TAG = "DesktopController";
    public final DesktopActivity activity;
    public CommonTwoBtnDialog exitDialog;
    public CommonSingleBtnDialog messageDialog;
    public CommonSingleBtnDialog failedDialog;

    public DesktopController(DesktopActivity activity) {
        this.activity = activity;
    }

    public void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new CommonTwoBtnDialog(activity);
            exitDialog.setConfirmClickListener(v -> closeLink());
        }
        exitDialog.show(R.string.session_exit_content, R.string.session_exit_title);
    }

    /** Shows the message, then finishes on its button; no message finishes at once. */
    public void close(String message) {
        Logger.e(TAG, "close " + message);
        if (TextUtils.isEmpty(message)) {
            activity.finish();
            return;
        }
        messageDialog = new CommonSingleBtnDialog(activity);
        messageDialog.setOnConfirmClickListener(v -> activity.finish());
        messageDialog.show(R.string.session_closed_title, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        messageDialog.binding.dialogContent.setText(message);
    }

    /** The user ends the session. */
    public void closeLink() {
        activity.finish();
    }

    public void onConnectFailed() {
        Logger.e(TAG, "onConnectFailed");
        if (activity.isFinishing()) {
            return;
        }
        if (failedDialog == null) {
            failedDialog = new CommonSingleBtnDialog(activity);
            failedDialog.setOnConfirmClickListener(v -> activity.finish());
        }
        if (!failedDialog.isAdded()) {
            failedDialog.show(R.string.session_failed_title, R.string.session_failed_content);
        }
    }

    /** The stream was stopped from Dart: the session is over. */
    public void onStreamStopped() {
        activity.finish();
    }

    public void onConnected() {
        dismiss(failedDialog);
    }

    public void release() {
        dismiss(failedDialog);
        dismiss(messageDialog);
        if (exitDialog != null && exitDialog.isAdded()) {
            exitDialog.dismissAllowingStateLoss();
        }
    }

    private void dismiss(CommonSingleBtnDialog dialog) {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }
}

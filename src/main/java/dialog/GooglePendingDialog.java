package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.evralia.sdk.activity.BaseActivity;
import com.evralia.sdk.databinding.LayoutGoogleLoadingBinding;

import flutter.plugin.ColorResources;

public class GooglePendingDialog extends DialogFragment {
    public LayoutGoogleLoadingBinding binding;
    public final BaseActivity context;
    public int messageResId;
    public int pageIndex;

    /**
     * The handler is bound to the main looper, so showNextPage and its view updates run on the UI
     * thread. Message 1 is the only tick.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showNextPage();
            }
        }
    };

    public GooglePendingDialog(BaseActivity context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LayoutGoogleLoadingBinding.inflate(inflater, container, true);
        // There is no zero check here, so showLoading must pass a real string id; setText(0)
        // throws.
        binding.msg.setText(messageResId);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so none reaches this fragment after it is destroyed.
        handler.removeMessages(1);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.transparent);
            }
        }
    }

    private void updatePageIndicator(int index) {
        binding.pageIndicator1.setSelected(index == 0);
        binding.pageIndicator2.setSelected(index == 1);
        binding.pageIndicator3.setSelected(index == 2);
    }

    // Cycles through the three page indicators every 300 ms
    public final void showNextPage() {
        // Wraps 0, 1, 2, 0. Starting from 0, the first tick selects index 1. Each tick queues the
        // next, so the cycle runs until message 1 is removed.
        pageIndex++;
        if (pageIndex >= 3) pageIndex = 0;
        updatePageIndicator(pageIndex);
        handler.sendEmptyMessageDelayed(1, 300);
    }

    public void dismissLoading() {
        if (isVisible()) {
            handler.removeMessages(1);
        }
        dismissAllowingStateLoss();
    }

    /**
     * If the dialog is already added, only the stored id changes. Otherwise it is added at once, so
     * a second call sees it, and the first tick is queued 300 ms out.
     */
    public void showLoading(int msgResId) {
        this.messageResId = msgResId;
        if (isAdded()) return;
        showNow(context.getSupportFragmentManager(), "GooglePendingDialog");
        handler.sendEmptyMessageDelayed(1, 300);
    }
}

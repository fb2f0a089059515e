package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.evralia.sdk.activity.BaseActivity;
import com.evralia.sdk.databinding.DialogSingleConfirmBinding;

import flutter.plugin.ColorResources;
import logging.Logger;

/**
 * Confirm dialog with a single button. Back press and outside touch cannot close it, so the
 * confirm button is its only exit set up here.
 */
public class CommonSingleBtnDialog extends DialogFragment {
    public DialogSingleConfirmBinding binding;
    public final BaseActivity activity;
    public int contentResId, titleResId;
    public int secondaryContentResId;
    public int buttonResId;
    public View.OnClickListener confirmListener;

    public CommonSingleBtnDialog(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * dismiss() runs before the listener. The listener is optional.
     */
    public final void onConfirmClicked(View view) {
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }

    /**
     * The ids are stored before the visibility check, so a call while visible changes nothing on
     * screen; they take effect the next time the view is built. The secondary and button ids stay
     * as an earlier showWithSecondary left them.
     */
    public void show(int title, int content) {
        this.contentResId = content;
        this.titleResId = title;
        if (isVisible()) return;
        show(activity.getSupportFragmentManager(), "CommonSingleBtnDialog");
    }

    public void showWithSecondary(int title, int content, int secondaryContent, int buttonTitle) {
        this.contentResId = content;
        this.titleResId = title;
        this.secondaryContentResId = secondaryContent;
        this.buttonResId = buttonTitle;
        if (isVisible()) return;
        show(activity.getSupportFragmentManager(), "CommonSingleBtnDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e("CommonSingleBtnDialog", "onCreateView " + (container == null));
        binding = DialogSingleConfirmBinding.inflate(inflater, container, true);

        // A zero id keeps the layout's own text.
        if (contentResId != 0) {
            binding.dialogContent.setText(contentResId);
        }
        if (titleResId != 0) {
            binding.dialogTitle.setText(titleResId);
        }
        // The second line is shown only for a nonzero id and hidden otherwise.
        if (secondaryContentResId != 0) {
            binding.dialogContentSecond.setText(secondaryContentResId);
            binding.dialogContentSecond.setVisibility(View.VISIBLE);
        } else {
            binding.dialogContentSecond.setVisibility(View.GONE);
        }
        if (buttonResId != 0) {
            binding.confirmButton.setText(buttonResId);
        }

        binding.confirmButton.setOnClickListener(v -> onConfirmClicked(v));

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Neither back press nor an outside touch may close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (dialog.getWindow() != null) {
                // A transparent window leaves only the layout's own background visible.
                dialog.getWindow().setBackgroundDrawableResource(ColorResources.transparent);
            }
        }
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}

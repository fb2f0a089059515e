/*
 * Shows a dialog with a title, a message and two buttons. show stores the text resources, and
 * onCreateView reads them. Each button first dismisses the dialog and then calls the listener that
 * was set for it. setMConfirmClickListener and setConfirmClickListener write the same field, so
 * whichever is called last wins.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.evralia.sdk.activity.BaseActivity
import com.evralia.sdk.databinding.DialogTowBtnBinding
import flutter.plugin.ColorResources

class CommonTwoBtnDialog(private val activity: BaseActivity) : DialogFragment() {

    private var contentRes = 0
    private var titleRes = 0
    private var confirmListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null

    fun show(@StringRes contentRes: Int, @StringRes titleRes: Int) {
        this.contentRes = contentRes
        this.titleRes = titleRes
        // If the dialog is already visible, only the stored fields change, and the text on screen
        // stays as it was.
        if (isVisible) {
            return
        }
        show(activity.supportFragmentManager, "CommonSingleBtnDialog")
    }

    private lateinit var binding: DialogTowBtnBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogTowBtnBinding.inflate(inflater, container, true)
        binding.dialogContent.setText(contentRes)
        binding.dialogTitle.setText(titleRes)
        binding.confirmButton.setOnClickListener {
            // The dialog is dismissed before the listener runs, so a listener that opens another
            // dialog does not stack it on top of this one.
            dismiss()
            confirmListener?.onClick(it)
        }
        binding.cancelButton.setOnClickListener {
            dismiss()
            cancelListener?.onClick(it)
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Touches outside the dialog do not close it, and Back does not close it either, so only
        // the two buttons dismiss it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(ColorResources.transparent)
    }

    fun setMConfirmClickListener(l: View.OnClickListener?) {
        confirmListener = l
    }

    fun setCancelClickListener(l: View.OnClickListener?) {
        this.cancelListener = l
    }

    fun setConfirmClickListener(l: View.OnClickListener?) {
        this.confirmListener = l
    }
}

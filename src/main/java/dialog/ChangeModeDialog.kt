/*
 * Shows a confirmation dialog for switching the connection mode, with an optional three-cursor
 * switch. The caller passes the title, message and mode through show, which stores them.
 * onCreateView later reads them to fill either the landscape or the portrait layout. The same
 * onCreateView call also assigns threeCursorSwitch, which the confirm click reads later, so a
 * click can only be handled once the view exists. Confirm writes the cursor setting to
 * GlobalConfig and DesktopUtils, applies modeType, shows a toast and closes the dialog.
 */
package dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import app.keys.DesktopUtils
import app.keys.ToastUtil
import app.ui.isMacPlatform
import com.zalbero.sdk.cn.config.GlobalConfig
import config.DeviceInfo
import com.evralia.sdk.DesktopActivity
import com.evralia.sdk.databinding.LayoutChangeModeTipsBinding
import com.evralia.sdk.databinding.LayoutChangeModeTipsHorizontalBinding
import com.evralia.sdk.view.CustomSwitch
import flutter.plugin.ColorResources
import flutter.plugin.Drawables
import flutter.plugin.PermissionStrings
import flutter.plugin.ViewIds

/**
 * The activity supplies the fragment manager for show, the orientation for choosing a layout, and
 * setPointerMode when three-cursor mode is turned on.
 */
class ChangeModeDialog(private val activity: DesktopActivity) : DialogFragment(), View.OnClickListener {

    /**
     * A value of 0 keeps the title text that is already in the layout, because onCreateView only
     * sets the text when the value is non-zero.
     */
    @StringRes
    var titleRes = 0

    @StringRes
    var messageRes = 0
    /**
     * This is lateinit, so reading it before onCreateView has run throws.
     */
    lateinit var threeCursorSwitch: CustomSwitch
    /**
     * The value picks the icon in onCreateView and is passed to DesktopUtils.setConnectMode on
     * confirm: 2 shows the game icon, 3 shows the high-performance icon, and any other value keeps
     * the layout's icon.
     */
    var modeType = 0

    private fun dismissDialog() {
        dismiss()
    }

    /**
     * Fields are stored before the added check. While the dialog is added, even before its view is
     * shown, the text stays the same, but confirm uses the new modeType because it is read at click
     * time.
     */
    fun show(@StringRes titleRes: Int, @StringRes messageRes: Int, modeType: Int) {
        this.titleRes = titleRes
        this.messageRes = messageRes
        this.modeType = modeType
        if (isAdded) {
            return
        }
        show(activity.supportFragmentManager, "ChangeModeDialog")
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            ViewIds.cancel -> {
                dismissDialog()
            }

            ViewIds.confirm -> {
                // GlobalConfig is set first, so anything that reads it during the calls below sees
                // the new value.
                // Three-cursor is a member feature: without it the switch has no effect.
                val check = threeCursorSwitch.checked && DeviceInfo.getInstance().hasThreeCursor()
                GlobalConfig.is3DCursorMode = check
                DesktopUtils.recordUserSettings()
                DesktopUtils.setThreeMouseEnabled(check)
                // Pointer mode is only set when the feature is turned on; turning it off calls
                // nothing on the activity here.
                if (check) {
                    activity.setPointerMode()
                }
                DesktopUtils.setConnectMode(modeType)
                ToastUtil.showResource(PermissionStrings.change_mode_success)
                dismissDialog()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val openMode: TextView
        val openModeMsg: TextView
        val modeIcon: AppCompatImageView
        val root: View
        val threeCursorTitle: View
        val threeCursorMsg: View
        // Both layouts expose the same fields, and both branches fill the same locals, so the code
        // after the if works with either orientation.
        if (activity.isLandscape) {
            val binding = LayoutChangeModeTipsHorizontalBinding.inflate(inflater, container, true)
            binding.view = this
            threeCursorSwitch = binding.threeCursorSwitch
            openMode = binding.openMode
            openModeMsg = binding.openModeMsg
            modeIcon = binding.modeIcon
            root = binding.root
            threeCursorTitle = binding.threeCursorTitle
            threeCursorMsg = binding.threeCursorMsg
        } else {
            val binding = LayoutChangeModeTipsBinding.inflate(inflater, container, true)
            binding.view = this
            threeCursorSwitch = binding.threeCursorSwitch
            openMode = binding.openMode
            openModeMsg = binding.openModeMsg
            modeIcon = binding.modeIcon
            root = binding.root
            threeCursorTitle = binding.threeCursorTitle
            threeCursorMsg = binding.threeCursorMsg
        }

        // The switch starts checked every time the view is built, whatever
        // GlobalConfig.is3DCursorMode currently holds.
        threeCursorSwitch.setCheck(true)
        if (titleRes != 0) {
            openMode.setText(titleRes)
        }

        if (messageRes != 0) {
            openModeMsg.setText(messageRes)
        }

        if (modeType == 2) {
            modeIcon.setImageResource(Drawables.game_mode_icon)
        } else if (modeType == 3) {
            modeIcon.setImageResource(Drawables.high_performance_icon)
        }

        // On Mac the three-cursor title, message and switch are hidden, but the switch stays
        // checked from the line above.
        if (isMacPlatform()) {
            threeCursorTitle.visibility = View.GONE
            threeCursorMsg.visibility = View.GONE
            threeCursorSwitch.visibility = View.GONE
        }


        return root
    }


    override fun onStart() {
        super.onStart()
        // The Dialog only exists after the fragment has created it, so the safe call skips the
        // setup if it is null.
        dialog?.run {
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            // The line above makes the dialog cancelable again; Back is kept from closing it.
            setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            window?.setBackgroundDrawableResource(ColorResources.transparent)
        }
    }
}

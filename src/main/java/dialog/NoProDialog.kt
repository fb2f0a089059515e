/*
 * Shows a prompt to buy a membership, with a buy button, a close button and an optional free-trial
 * button. show stores the title, message and free-trial flag, and onCreateView reads them. Buy
 * either opens a web purchase page or the Google subscription screen, depending on the AppConfig
 * flags, and then closes the dialog. Free trial asks the Flutter side through "getTrialMember".
 * Whether the dialog closes depends on that reply.
 */
package dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import app.keys.ToastUtil
import app.flutter.FlutterMessenger
import config.AppConfig
import config.DeviceInfo
import com.example.evralia_sdk_flutter.FlutterAndNativeHelper
import com.evralia.sdk.DesktopActivity
import com.evralia.sdk.activity.GoogleSubscriptionActivity
import com.evralia.sdk.activity.WebViewActivity
import com.evralia.sdk.databinding.LayoutProTipBinding
import flutter.plugin.ColorResources
import flutter.plugin.PermissionStrings
import flutter.plugin.ViewIds
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import logging.Logger

class NoProDialog(private val activity: DesktopActivity) : DialogFragment(), View.OnClickListener {

    @StringRes
    var titleRes = 0

    @StringRes
    var messageRes = 0
    var callback: Listener? = null

    /**
     * The free-trial button is shown only when this flag and AppConfig.isFreeTrialAvailable are
     * both true.
     */
    var showFreeTrial = true

    private fun dismissDialog() {
        dismiss()
    }

    fun show(
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        showFreeTrial: Boolean,
        callback: Listener?
    ) {
        this.titleRes = titleRes
        this.messageRes = messageRes
        this.showFreeTrial = showFreeTrial
        this.callback = callback

        // While the dialog is visible, a second call only updates the stored fields.
        if (isVisible) {
            return
        }
        show(activity.supportFragmentManager, "NoProDialog")
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            ViewIds.buy_now -> {
                // Web purchase is checked before Google Play. If neither flag is set, buy only
                // closes the dialog.
                if (AppConfig.isWebPurchase) {
                    val deviceId = DeviceInfo.getInstance().getDeviceType()
                    // A device type of 8 or 9 gives vipType 8. Any other type, for example 3,
                    // gives 7.
                    val vipType = if (deviceId == 9 || deviceId == 8) 8 else 7
                    val urlFormat =
                        "https://console-pre.service.example/buy?vipType=" + vipType
                    val loginUrlFormat =
                        "https://console-pre.service.example/api/user/login/authenticate?token=" + AppConfig.token
                    var url: String
                    // A serverEnv of exactly "RELEASE" selects the release host, and every other
                    // value uses the pre host.
                    if (AppConfig.serverEnv == "RELEASE") {
                        val releaseBuyUrl = "https://console.service.example/buy?vipType=" + vipType
                        val releaseLoginUrl = "https://console.service.example/api/user/login/authenticate?token=" + AppConfig.token
                        url = releaseLoginUrl
                        url += "&url="
                        try {
                            // The buy URL is percent-encoded so that its "?" and "=" stay inside
                            // the url parameter and do not split the login URL's own query. The
                            // UTF-8 charset is always supported on the JVM, so the catch does not
                            // run in practice.
                            url += URLEncoder.encode(releaseBuyUrl, "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            throw RuntimeException(e)
                        }
                    } else {
                        url = loginUrlFormat
                        url += "&url="
                        try {
                            url += URLEncoder.encode(urlFormat, "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            throw RuntimeException(e)
                        }

                    }
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("url", url)
                    activity.startActivity(intent)
                } else if (AppConfig.isGooglePlay) {
                    activity.startActivity(Intent(activity, GoogleSubscriptionActivity::class.java))
                }
                // The dialog is closed after the new activity starts, on both purchase paths.
                dismissDialog()

            }

            ViewIds.close -> {
                dismissDialog()
            }

            ViewIds.start_free_trial -> {
                Logger.e("NoProDialog", "start free trial")
                // In this branch Google Play is checked first, which is the reverse of the buy
                // branch.
                if (AppConfig.isGooglePlay) {
                    FlutterAndNativeHelper.callFlutter(
                        "getTrialMember",
                        HashMap<Any, Any>(),
                        object : FlutterMessenger.ResultCallback {
                            override fun success(result: Any?) {
                                Logger.e("NoProDialog", "start free trial result $result")
                                when (result) {
                                    is HashMap<*, *> -> {
                                        // On a true result, a follow-up dialog is shown and this
                                        // one closes. On false, the reply's msg is shown as a
                                        // toast and this dialog stays open so the user can try
                                        // again.
                                        if (result.get("result") as Boolean) {
                                            CommonSingleBtnDialog(activity).showWithSecondary(
                                                PermissionStrings.start_free_trial_title, PermissionStrings.start_free_trial_msg,
                                                PermissionStrings.start_free_trial_second_msg, PermissionStrings.got_it
                                            )
                                            dismissDialog()
                                        } else {
                                            val msg = result["msg"]

                                            ToastUtil.showMessage(msg as String)
                                        }
                                    }

                                    else -> {
                                        // A reply that is not a map closes the dialog without
                                        // showing a message.
                                        dismissDialog()
                                    }
                                }
                            }

                            override fun error(
                                errorCode: Any?,
                                errorMessage: String?,
                                errorDetails: Any?
                            ) {
                                super.error(errorCode, errorMessage, errorDetails)
                                // On error the failure is only logged, and the dialog stays open.
                                Logger.e("NoProDialog", "start free trial result fail $errorCode")
                            }
                        })
                } else if (AppConfig.isWebPurchase) {
                    FlutterAndNativeHelper.callFlutter(
                        "getTrialMember",
                        HashMap<Any, Any>(),
                        object : FlutterMessenger.ResultCallback {
                            override fun success(result: Any?) {
                                Logger.e("NoProDialog", "start free trial result $result")
                                // In the web-purchase flow, any successful reply closes the dialog
                                // whatever it holds.
                                dismissDialog()
                            }

                            override fun error(
                                errorCode: Any?,
                                errorMessage: String?,
                                errorDetails: Any?
                            ) {
                                super.error(errorCode, errorMessage, errorDetails)
                                Logger.e("NoProDialog", "start free trial result fail $errorCode")
                            }
                        })
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = LayoutProTipBinding.inflate(inflater, container, true)
        binding.view = this
        // A value of -1 means there is no tip image, so the layout's default image stays.
        val resId = DeviceInfo.getInstance().getTipImageRes()
        if (resId != -1) {
            binding.ivImage.setImageResource(resId)
        }
        if (messageRes != 0) {
            binding.msg.setText(messageRes)
        }
        if (titleRes != 0) {
            binding.title.setText(titleRes)
        }
        if (AppConfig.isFreeTrialAvailable && showFreeTrial) {
            binding.startFreeTrial.visibility = View.VISIBLE
        } else {
            binding.startFreeTrial.visibility = View.GONE
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            // Calling setCanceledOnTouchOutside(true) makes the dialog cancelable again. No key
            // listener is set here, so both Back and outside touches close it.
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            window?.setBackgroundDrawableResource(ColorResources.transparent)
        }
    }

    /**
     * It declares no methods, so any object that implements it can be passed to show.
     */
    interface Listener {
    }
}

package app.menu

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bridge.NativeBridge
import com.evralia.sdk.DesktopActivity
import com.evralia.sdk.R
import com.example.evralia_sdk_flutter.Dart
import com.zalbero.sdk.cn.config.GlobalConfig
import config.AppConfig
import config.DeviceInfo
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import qc.CursorController

/** FREE is Dart's lowest tier; PAID the limits of the highest one. */
val FREE = mapOf<String, Any>("frameRateSelectable" to true)
val PAID = FREE + mapOf("maxFrameRate" to 144, "qualityLevel" to 3, "maxBitrate" to 20000, "maxConnectMode" to 3,
    "gameKeyboard" to true, "privacyMode" to true, "threeCursor" to true, "multiTouch" to true)

/**
 * A session screen opened the way Dart opens it ([typeIndex]: 0 Windows, 1 Android, 2 Mac host),
 * for a member whose limits and session switches Dart sends with the connect call.
 */
class MenuSession(typeIndex: Int = 0, limits: Map<String, Any> = FREE) {
    val dart = Dart()
    private val controller: ActivityController<DesktopActivity>
    val activity: DesktopActivity
    val menu get() = activity.menuRecyclerView

    init {
        AppConfig.customBitrate = false
        GlobalConfig.autoBitrate = false
        GlobalConfig.editKeyMode = false
        CursorController.keyboardEnabled = true
        DeviceInfo.init()
        NativeBridge.calls.clear()
        dart.call("connectRemoteDesktop", limits + mapOf("peerDeviceCode" to "dev1", "sdnId" to "1a", "proPort" to 5000,
            "localProxyPort" to 6000, "handle" to 3, "token" to "t1", "typeIndex" to typeIndex, "userConnectSettings" to "",
            "isPrivacyModeSupported" to true))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        controller = Robolectric.buildActivity(DesktopActivity::class.java, intent).setup()
        activity = controller.get()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Membership as Dart refreshes it. */
    fun member(limits: Map<String, Any>) = dart.call("refreshMemberPermission", limits)

    fun tapMenuButton() {
        activity.binding.includeScreenView.menu.performClick()
        idle()
    }

    /** Opens the action menu if needed and taps the row of item [id]. */
    fun tapItem(id: Int) {
        if (!menu.isMenuVisible()) tapMenuButton()
        rows(menu)[menu.menuItems.indexOfFirst { it.mId == id }].performClick()
        idle()
    }

    /** The popup the last tapped item opened, and its list. */
    val popup get() = menu.popupWindow!!

    fun popupList(): RecyclerView = popup.contentView.findViewById(R.id.recycler_view)

    fun rows(list: RecyclerView): List<View> {
        idle()
        list.measure(MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    fun texts(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.text).text.toString() }

    fun tapRow(list: RecyclerView, position: Int) {
        rows(list)[position].performClick()
        idle()
    }

    /** Title of the upgrade prompt when it is showing, else null. */
    fun promptTitle(): String? {
        idle()
        return activity.dialogHelper?.takeIf { it.dialog?.isShowing == true }
            ?.requireView()?.findViewById<TextView>(R.id.title)?.text?.toString()
    }

    fun dismissPrompt() {
        activity.dialogHelper!!.dismiss()
        idle()
    }

    fun str(id: Int): String = activity.getString(id)

    /** Codes of the functionReport calls Dart received. */
    fun reports() = dart.received.filter { it.method == "functionReport" }.map { (it.arguments as List<*>)[1] }

    /** The user settings Dart was last asked to record. */
    fun recorded() = JSONObject(dart.received.last { it.method == "recordUserConnectSettings" }.arguments as String)

    fun drawableOf(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /** Closes the screen (it leaves the event bus) and Dart. */
    fun close() {
        controller.pause().stop().destroy()
        dart.close()
    }
}

/*
 * Shows the remote-desktop menu as a RecyclerView whose item list is built once, when the view is
 * constructed. Each showMenu call then lays the view out for the given orientation, creates a new
 * MenuItemAdapter over menuItems and binds the click handler. On the first call ever, it also
 * positions a one-time guide overlay. A click dispatches on the item's mId: some items act
 * directly, while others mark the item checked and open a BubblePopup kept in popupWindow. When
 * that popup closes, onDismiss unchecks every item and redraws the list.
 */
package com.evralia.sdk.view.menu

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.MenuItemAdapter
import app.keys.DesktopSettings
import app.keys.DesktopUtils
import app.keys.ResourceStrings
import app.keys.ToastUtil
import utils.ViewHelper
import popup.ConnectModeView
import app.menu.ControlModeDialog
import app.menu.FrameRateView
import app.menu.QualityView
import app.menu.ScreenSwitchDialog
import app.menu.ShortcutsDialog
import app.menu.ToolsView
import config.AppConfig
import config.DeviceInfo
import common.ReportCodes as ReportEvents
import com.example.evralia_sdk_flutter.FlutterAndNativeHelper
import com.zalbero.sdk.cn.config.GlobalConfig
import com.zalbero.sdk.cn.config.PlatformType
import com.evralia.sdk.DesktopActivity
import com.evralia.sdk.bean.MenuItemData
import com.evralia.sdk.view.bubble.BubblePopup
import dialog.NoProDialog
import flutter.plugin.Drawables
import flutter.plugin.Layouts
import flutter.plugin.PermissionStrings
import decoration.LandscapeSpaceDecoration
import decoration.PortraitSpaceDecoration
import storage.SettingsStore
import logging.Logger
import display.DensityUtils as DimenUtils

/**
 * Implements PopupWindow.OnDismissListener so that popups opened from menu items report their
 * closing back to onDismiss.
 */
class MenuRecyclerView : RecyclerView, PopupWindow.OnDismissListener {
    lateinit var menuContext: Context
    lateinit var desktopActivity: DesktopActivity
    /**
     * The list order is the on-screen order, and click positions index into it.
     */
    lateinit var menuItems: ArrayList<MenuItemData>

    /**
     * The orientation passed to the last showMenu call; switchScreenMode reads it to request the
     * opposite orientation.
     */
    var horizontal = false

    /**
     * Kept so showMenu can swap this item's icon in place for each orientation.
     */
    lateinit var rotationItem: MenuItemData
    /**
     * Kept so updateSoundItemIcon can find this item's row with indexOf.
     */
    lateinit var soundItem: MenuItemData
    /**
     * Stays null unless the platform is WIN and privacy mode is not hidden; onPrivateModeResponse
     * skips the icon update while it is null.
     */
    var peepProofItem: MenuItemData? = null

    var menuAdapter: MenuItemAdapter? = null
    /**
     * Holds the most recently opened item popup; nothing in this class resets it to null, so once
     * set it stays non-null.
     */
    var popupWindow: BubblePopup? = null
    /**
     * Set only by showMenu when the guide is shown; while it is visible, dispatchTouchEvent
     * swallows touches and dismissMenu hides it.
     */
    var menuGuideLayoutParent: ConstraintLayout? = null


    /**
     * The last state reported by onPrivateModeResponse; openPrivateMode sends the opposite
     * request.
     */
    var privateModeOn = false

    lateinit var peepProofIcon: Drawable
    lateinit var peepProofOpenIcon: Drawable
    lateinit var voiceIcon: Drawable
    lateinit var voiceCloseIcon: Drawable

    /**
     * All three constructors run initState, so menuItems, rotationItem and soundItem exist before
     * showMenu is called.
     */
    constructor(context: Context) : super(context) {
        initState()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initState()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initState()
    }

    /**
     * Fills the lateinit fields; buildMenuItems must run here because showMenu and
     * updateSoundItemIcon read rotationItem and soundItem.
     */
    private fun initState() {
        menuContext = context
        // The context is cast to DesktopActivity, so this view must be created inside one or
        // construction throws ClassCastException.
        desktopActivity = context as DesktopActivity

        peepProofIcon = ResourceStrings.getDrawable(Drawables.icon_menu_peep_proof_mode)
        peepProofOpenIcon = ResourceStrings.getDrawable(Drawables.evralia_desktop_peepproof_mode_open)
        voiceIcon = ResourceStrings.getDrawable(Drawables.icon_menu_voice)
        voiceCloseIcon = ResourceStrings.getDrawable(Drawables.evralia_desktop_voice_close)

        menuItems = ArrayList()
        // buildMenuItems appends to the list it is given, so a second call would duplicate every
        // item.
        buildMenuItems(menuItems)
    }

    /**
     * The position is resolved against menuItems, so the adapter must show that same list;
     * showMenu ensures this with setItems. Popup items call setCheck(true) before showing, so the
     * row can redraw as checked once it is notified.
     */
    fun bindItemClickListener(adapter: MenuItemAdapter) {
        adapter.setItemClickListener { view, position ->
            val item = menuItems[position]
            // Dispatch uses mId rather than position because optional items shift positions. For
            // example, on a non-WIN host without the extended menu or frame rate, position 4 is
            // quality (mId 4) but position 5 is sound (mId 6).
            when (item.mId) {
                0 -> {
                    desktopActivity.controller.closeLink()
                }
                1 -> {
                    item.setCheck(true)
                    popupWindow = ScreenSwitchDialog(menuContext)
                    popupWindow?.show(view)
                }
                2 -> {
                    item.setCheck(true)
                    popupWindow = ControlModeDialog(menuContext)
                    popupWindow?.show(view)
                }
                3 -> {
                    switchScreenMode()
                }
                4 -> {
                    item.setCheck(true)
                    popupWindow = QualityView(menuContext)
                    popupWindow?.show(view)
                }
                5 -> {
                    item.setCheck(true)
                    popupWindow = FrameRateView(menuContext)
                    popupWindow?.show(view)
                }
                6 -> {
                    toggleSound()
                }
                7 -> {
                    // With permission checks on, the Flutter side answers asynchronously; the
                    // result is cast to Boolean, and only true goes on to tryOpenPrivacyMode.
                    if (AppConfig.permissionCheckEnabled) {
                        FlutterAndNativeHelper.callFlutter("checkPermission", "remote:private") {
                            Logger.logData("MenuViewController", "result", it)
                            if (it as Boolean) {
                                tryOpenPrivacyMode()
                            } else {
                                ToastUtil.showRes(PermissionStrings.permission_denied)
                            }
                        }
                    } else {
                        tryOpenPrivacyMode()
                    }
                }
                8 -> {
                    // Checks run in order. An unavailable upgrade shows a toast, and missing
                    // game-keyboard access shows the helper dialog. Only when both checks pass
                    // does it enter key-edit mode, report the event and close the menu.
                    if (DeviceInfo.getInstance().isUpgradeUnavailable()) {
                        ToastUtil.show(menuContext.getString(PermissionStrings.avica_unable_to_upgrade))
                        return@setItemClickListener
                    } else if (!DeviceInfo.getInstance().canUseGameKeyboard()) {
                        desktopActivity.showHelperDialog(PermissionStrings.game_keyboard, PermissionStrings.game_keyboard_msg, DialogClickListener(this), false)
                        return@setItemClickListener
                    } else {
                        desktopActivity.enterEditKeyMode()
                        FlutterAndNativeHelper.functionReport(ReportEvents.GAME_KEYBOARD)
                        dismissMenu()
                    }
                }
                9 -> {
                    item.setCheck(true)
                    popupWindow = ShortcutsDialog(menuContext)
                    popupWindow?.show(view)
                }
                10 -> {
                    // Tablets get the ToolsView popup; other devices show the screen tool
                    // directly, and this click opens no popup.
                    if (DesktopUtils.isTablet()) {
                        item.setCheck(true)
                        popupWindow = ToolsView(menuContext)
                        popupWindow?.show(view)
                    } else {
                        desktopActivity.setScreenToolVisible(true)
                    }
                }
                11 -> {
                    item.setCheck(true)
                    popupWindow = ConnectModeView(menuContext)
                    popupWindow?.show(view)
                }
                else -> {}
            }
            // Posted so it runs after the popup has been shown. Registering this view as the
            // dismiss listener routes closing to onDismiss, and notifying the position redraws the
            // row with its new check state.
            post {
                if (this.popupWindow != null) {
                    popupWindow!!.setOnDismissListener(this)
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Chooses the icon from GlobalConfig.soundEnabled and redraws only that row. menuAdapter must
     * already exist, having been set by showMenu, or the !! throws.
     */
    fun updateSoundItemIcon() {
        if (GlobalConfig.soundEnabled) {
            soundItem.mIconId = Drawables.icon_menu_voice
        } else {
            soundItem.mIconId = Drawables.evralia_desktop_voice_close
        }
        menuAdapter!!.notifyItemChanged(menuItems.indexOf(soundItem))
    }

    /**
     * Removes the four rules showMenu may add, so the alignment from a previous orientation does
     * not linger.
     */
    fun clearLayoutRules(params: RelativeLayout.LayoutParams) {
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        params.removeRule(RelativeLayout.CENTER_VERTICAL)
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.removeRule(RelativeLayout.ALIGN_PARENT_END)
    }

    /**
     * Hides the menu, any open item popup, the screen tool and the guide overlay; menuItems and
     * the adapter are kept for the next showMenu.
     */
    fun dismissMenu() {
        Logger.log("MenuViewController", "dismissMenuDialog")
        visibility = View.GONE
        popupWindow?.let {
            if (it.isShowing) {
                popupWindow!!.dismiss()
            }
        }
        desktopActivity.setScreenToolVisible(false)
        menuGuideLayoutParent?.let {
            if (it.visibility == View.VISIBLE) {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Appends items in display order. Items built with a second, highlight-named drawable are the
     * ones whose click can open a popup and call setCheck(true); the three-argument items act
     * directly.
     */
    fun buildMenuItems(menuItems: ArrayList<MenuItemData>) {
        menuItems.add(
            MenuItemData(
                PermissionStrings.evralia_desktop_closelink, Drawables.icon_menu_close_link,
                0
            )
        )
        // Connect mode follows close link only when either extended-menu flag is set, which moves
        // every later item down one position.
        if (AppConfig.extendedMenuEnabled || AppConfig.extendedMenuOverride) {
            menuItems.add(
                MenuItemData(
                    PermissionStrings.connect_mode, Drawables.icon_menu_connect_mode,
                    Drawables.icon_menu_connect_mode_highlight, 11
                )
            )
        }
        menuItems.add(
            MenuItemData(
                PermissionStrings.evralia_desktop_switchscreen, Drawables.icon_menu_switch_screen,
                Drawables.icon_menu_switch_screen_highlight, 1
            )
        )
        menuItems.add(
            MenuItemData(
                PermissionStrings.evralia_desktop_mouse_control, Drawables.icon_menu_control_mode,
                Drawables.icon_menu_control_mode_hightlight, 2
            )
        )
        // Created before being added so that the field and the list entry are the same object;
        // icon changes through the field therefore show in the list.
        rotationItem = MenuItemData(
            PermissionStrings.rotation_screen, Drawables.icon_menu_landscape,
            3
        )
        menuItems.add(rotationItem)
        menuItems.add(
            MenuItemData(
                PermissionStrings.evralia_desktop_screenunit, Drawables.icon_menu_quality,
                Drawables.icon_menu_quality_highlight, 4
            )
        )
        // Frame rate appears only when the device reports support for it.
        if (DeviceInfo.getInstance().supportsFrameRate()) {
            menuItems.add(
                MenuItemData(
                    PermissionStrings.evralia_desktop_frame_tv, Drawables.icon_menu_frame_rate,
                    Drawables.icon_menu_frame_rate_highlight, 5
                )
            )
        }
        soundItem = MenuItemData(
            PermissionStrings.sound, Drawables.icon_menu_voice, 6
        )
        menuItems.add(soundItem)
        // The privacy, game keyboard and shortcut items exist only for WIN hosts; on other
        // platforms the list goes from sound straight to screen tools.
        if (GlobalConfig.platform == PlatformType.WIN) {
            if (!GlobalConfig.privacyModeHidden) {
                peepProofItem = MenuItemData(
                    PermissionStrings.evralia_desktop_peepproof_mode,
                    Drawables.icon_menu_peep_proof_mode, 7
                )
                menuItems.add(peepProofItem!!)
            }
            if (AppConfig.extendedMenuEnabled || AppConfig.extendedMenuOverride) {
                menuItems.add(
                    MenuItemData(
                        PermissionStrings.game_keyboard, Drawables.icon_menu_game_keyboard,
                        8
                    )
                )
            }
            menuItems.add(
                MenuItemData(
                    PermissionStrings.evralia_desktop_diykey, Drawables.icon_menu_shortcuts,
                    Drawables.icon_menu_shortcuts_highlight, 9
                )
            )
        }
        // Screen tools is always appended, so it is always the last item.
        menuItems.add(
            MenuItemData(
                PermissionStrings.screen_tools, Drawables.icon_menu_screen_tools,
                Drawables.icon_menu_screen_tools_highlight, 10
            )
        )
    }

    fun isMenuVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * The request is the opposite of privateModeOn: 0 when it is on and 1 when it is off.
     * privateModeOn itself changes only later, in onPrivateModeResponse.
     */
    fun openPrivateMode() {
        if (privateModeOn) {
            FlutterAndNativeHelper.openEvraliaPrivateMode(0)
        } else {
            FlutterAndNativeHelper.openEvraliaPrivateMode(1)
        }
        FlutterAndNativeHelper.functionReport(ReportEvents.PRIVATE_MODE)
        dismissMenu()
    }

    /**
     * Gates run in order. An unsupported host shows a toast and stops; missing access shows the
     * helper dialog with an empty listener; otherwise the mode is requested.
     */
    fun tryOpenPrivacyMode() {
        if (!DesktopSettings.isPrivacyModeSupported()) {
            ToastUtil.showRes(PermissionStrings.evralia_desktop_not_support_privacy_mode)
            return
        }
        if (!DeviceInfo.getInstance().canUsePrivacyMode()) {
            desktopActivity.showHelperDialog(PermissionStrings.privacy, PermissionStrings.privacy_msg, object : NoProDialog.Listener {}, true)
        } else {
            openPrivateMode()
        }
    }

    /**
     * Stores the reported state and, once the adapter and the peep-proof item both exist, swaps
     * that item's icon and redraws its row.
     */
    fun onPrivateModeResponse(openWin: Boolean) {
        Logger.log("MenuViewController", "onPrivateModeResponse " + openWin)
        privateModeOn = openWin
        if (menuAdapter != null && peepProofItem != null) {
            peepProofItem!!.mIconId = if (openWin) Drawables.evralia_desktop_peepproof_mode_open else Drawables.icon_menu_peep_proof_mode
            menuAdapter!!.notifyItemChanged(menuItems.indexOf(peepProofItem))
        }
    }

    /**
     * Flips the global flag first, so the toast, the stored value and the icon all reflect the new
     * state. For example, true becomes false, the sound-off toast appears, false is stored under
     * soundStateKey, and the close icon is shown.
     */
    fun toggleSound() {
        GlobalConfig.soundEnabled = !GlobalConfig.soundEnabled
        FlutterAndNativeHelper.functionReport(ReportEvents.SOUND)
        if (GlobalConfig.soundEnabled) {
            ToastUtil.show(ResourceStrings.getString(PermissionStrings.evralia_desktop_sound_is_on))
        } else {
            ToastUtil.show(ResourceStrings.getString(PermissionStrings.evralia_desktop_sound_off))
        }
        SettingsStore.putBoolean(DesktopSettings.soundStateKey, GlobalConfig.soundEnabled)
        updateSoundItemIcon()
    }

    fun uncheckItem(data: MenuItemData) {
        data.setCheck(false)
    }

    /**
     * Redraws every row and refreshes any popup opened so far; before showMenu has created an
     * adapter, it does nothing.
     */
    fun clearMenuState() {
        if (menuAdapter != null) {
            menuAdapter!!.notifyDataSetChanged()
            if (popupWindow != null) {
                popupWindow!!.refresh()
            }
        }
    }

    /**
     * Each call rebuilds the layout, the adapter and the click binding, so it can run again on
     * every orientation change. The view's layoutParams must be RelativeLayout.LayoutParams, or
     * the cast below throws.
     */
    fun showMenu(
        isHorizontal: Boolean,
        menuGuideLayoutParent: ConstraintLayout,
        menuGuideLayout: ConstraintLayout,
        menuGuideGotIt: TextView,
        menuGuideIcon: AppCompatImageView
    ) {
        // The flag defaults to true, so the first showMenu ever offers the guide.
        val isShowMenuGuide = SettingsStore.getBoolean("isShowMenuGuide", true)
        Logger.log("MenuViewController", "showMenu isShowMenuGuide = $isShowMenuGuide isHorizontal = $isHorizontal")
        this.horizontal = isHorizontal

        var decoration: ItemDecoration
        // Edits the existing params in place; assigning them back below applies the changes.
        val layoutParams = layoutParams as RelativeLayout.LayoutParams
        this.visibility = View.VISIBLE
        clearLayoutRules(layoutParams)
        if (isHorizontal) {
            // In landscape the rotation item leads to portrait, so it shows the portrait icon.
            rotationItem.mIconId = Drawables.evralia_desktop_portrait

            // Landscape: a vertical list pinned to the right edge, 110 dp wide, wrapping its
            // height.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            layoutParams.width = DimenUtils.dp2px(menuContext, 110f)

            setPadding(0, 0, DimenUtils.dp2px(menuContext, 8f), 0)
            layoutManager = LinearLayoutManager(menuContext, LinearLayoutManager.VERTICAL, false)
            menuAdapter = MenuItemAdapter(Layouts.layout_menu_item_landspace)
            // Item spacing is 10 dp on tablets and 8 dp on phones.
            decoration = if (DesktopUtils.isTablet()) {
                LandscapeSpaceDecoration(DimenUtils.dp2px(menuContext, 10F))
            } else {
                LandscapeSpaceDecoration(DimenUtils.dp2px(menuContext, 8F))
            }
            this.setBackgroundResource(Drawables.bg_menu_list_landspace)
            this.setVerticalScrollBarEnabled(true)
            this.setHorizontalScrollBarEnabled(false)
        } else {
            // Portrait uses a horizontal strip centred along the bottom. It wraps its width and is
            // 104 dp tall on phones or 120 dp on tablets, with 35 dp of bottom padding.
            rotationItem.mIconId = Drawables.icon_menu_landscape
            menuAdapter = MenuItemAdapter(Layouts.layout_menu_item_protrait)
            layoutManager = LinearLayoutManager(menuContext, LinearLayoutManager.HORIZONTAL, false)

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
            var sizePx = DimenUtils.dp2px(menuContext, 104f)

            setPadding(0, 0, 0, DimenUtils.dp2px(menuContext, 35f))

            if (DesktopUtils.isTablet()) {
                sizePx = DimenUtils.dp2px(menuContext, 120f)
                // Portrait item spacing is 14 dp on tablets and 10 dp on phones.
                decoration = PortraitSpaceDecoration(DimenUtils.dp2px(menuContext, 14F))
            } else {
                decoration = PortraitSpaceDecoration(DimenUtils.dp2px(menuContext, 10f))
            }
            layoutParams.height = sizePx
            this.setBackgroundResource(Drawables.bg_menu_list_protrait)
            this.setHorizontalScrollBarEnabled(true)
            this.setVerticalScrollBarEnabled(false)
        }
        // Must come after menuAdapter is assigned above, because updateSoundItemIcon dereferences
        // it with !!.
        updateSoundItemIcon()
        // addItemDecoration appends, so each call would add one more decoration unless earlier
        // ones are removed first.
        ViewHelper.clearItemDecorations(this)
        addItemDecoration(decoration)
        this.layoutParams = layoutParams
        menuAdapter!!.setItems(menuItems)
        setAdapter(menuAdapter)
        // Each new adapter needs its own click listener, so binding is repeated on every call.
        bindItemClickListener(menuAdapter!!)

        // The menu guide is shown only once
        if (isShowMenuGuide) {
            // The flag is cleared before the guide is laid out. If updateGuideLayout then hides
            // the guide, it is still not offered again.
            SettingsStore.putBoolean("isShowMenuGuide", false)
            this.menuGuideLayoutParent = menuGuideLayoutParent
            // Posted so that width and height reflect the layout just applied rather than the
            // previous orientation's size.
            post {
                updateGuideLayout(
                    isHorizontal,
                    this,
                    menuGuideGotIt,
                    menuGuideLayout,
                    menuGuideIcon,
                    layoutParams,
                    menuGuideLayoutParent
                )
            }
        }
    }

    /**
     * Decides whether the guide fits and, if it does, anchors it beside the menu: left of it in
     * landscape and above it in portrait.
     */
    private fun updateGuideLayout(
        isHorizontal: Boolean,
        menuRecycler: MenuRecyclerView,
        menuGuideGotItTv: TextView,
        menuGuideLayout: ConstraintLayout,
        menuGuideIconImg: AppCompatImageView,
        layoutParams: RelativeLayout.LayoutParams,
        menuGuideLayoutParent: ConstraintLayout
    ) {
        // Hide the guide when the menu does not span the screen
        if (!isHorizontal && menuRecycler.width < DimenUtils.getScreenWidth(menuRecycler.menuContext)
            || isHorizontal && menuRecycler.height < menuRecycler.desktopActivity.getRootHeight()
        ) {
            // Because && binds tighter than ||, each orientation checks one dimension. For
            // example, a 900 px wide portrait strip on a 1080 px screen hides the guide.
            // menuGuideLayoutParent was set in showMenu before this post ran, so the !! holds.
            menuRecycler.menuGuideLayoutParent!!.visibility = View.GONE
            Logger.log("MenuViewController", "mMenuGuideLayoutParent GONE")
            return
        }
        menuRecycler.menuGuideLayoutParent!!.visibility = View.VISIBLE
        // The got-it button is the only way out; while the guide stays visible, dispatchTouchEvent
        // blocks touches on the menu.
        menuGuideGotItTv.setOnClickListener {
            hideGuideLayout(menuGuideLayoutParent, it)
        }

        val lp = menuGuideLayout.layoutParams as ConstraintLayout.LayoutParams
        val lpIcon = menuGuideIconImg.layoutParams as ConstraintLayout.LayoutParams
        // Each branch sets all four constraints and both margins, which overwrites whatever an
        // earlier call for the other orientation left behind.
        if (isHorizontal) {
            menuGuideLayout.setBackgroundResource(Drawables.menu_guide_horizontal)
            lp.startToStart = ConstraintLayout.LayoutParams.UNSET
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            lp.width = DimenUtils.dp2px(menuRecycler.menuContext, 281f)
            lp.height = DimenUtils.dp2px(menuRecycler.menuContext, 308f)
            lp.bottomMargin = 0
            // marginEnd equals the menu's 110 dp width, which places the guide just left of the
            // menu.
            lp.marginEnd = layoutParams.width
            lpIcon.topMargin = DimenUtils.dp2px(menuRecycler.menuContext, 116f)
        } else {
            menuGuideLayout.setBackgroundResource(Drawables.menu_guide_vertical)
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lp.topToTop = ConstraintLayout.LayoutParams.UNSET
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            lp.width = DimenUtils.dp2px(menuRecycler.menuContext, 308f)
            lp.height = DimenUtils.dp2px(menuRecycler.menuContext, 198f)
            // bottomMargin equals the strip height of 104 or 120 dp, which places the guide just
            // above the strip.
            lp.bottomMargin = layoutParams.height
            lp.marginEnd = 0
            lpIcon.topMargin = DimenUtils.dp2px(menuRecycler.menuContext, 80f)
        }
        // Assigning the params back applies the edits made above.
        menuGuideIconImg.layoutParams = lpIcon
        menuGuideLayout.layoutParams = lp
    }

    /**
     * Hiding the overlay also re-enables touches on the menu, because dispatchTouchEvent checks
     * this visibility.
     */
    private fun hideGuideLayout(menuGuideLayout: ConstraintLayout, view: View) {
        menuGuideLayout.visibility = View.GONE
    }

    /**
     * Requests the orientation opposite to the one the menu was last shown in and records it in
     * GlobalConfig.portraitRequested. The switch to landscape is skipped in multi-window mode,
     * with nothing recorded or reported.
     */
    fun switchScreenMode() {
        if (horizontal) {
            GlobalConfig.portraitRequested = true
            desktopActivity.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            FlutterAndNativeHelper.functionReport(ReportEvents.SCREEN_ROTATION)
        } else {
            if (desktopActivity.isInMultiWindowMode) {
                return
            }
            GlobalConfig.portraitRequested = false
            desktopActivity.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            FlutterAndNativeHelper.functionReport(ReportEvents.SCREEN_ROTATION)
        }
    }

    // Touches are blocked while the menu guide is visible
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (menuGuideLayoutParent?.visibility == View.VISIBLE) {
            // Returning false means neither this view nor its rows handle the event.
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Clears every item's check, detaches this listener from the popup and redraws all rows.
     * popupWindow and menuAdapter are non-null here because, in this class, only the click handler
     * registers this listener, after showMenu has created the adapter.
     */
    override fun onDismiss() {
        menuItems.forEach { uncheckItem(it) }
        popupWindow!!.setOnDismissListener(null)
        menuAdapter!!.notifyDataSetChanged()
    }
}

/*
 * Drives the stream screen's action menu through a test session and checks what each tap changes.
 * The checks cover whether the menu and its first-use guide are visible, the item order for each
 * orientation, host and limits, the stored settings, the toasts, the messages sent to Dart and the
 * reported codes.
 */
package app.menu

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.keys.DesktopSettings
import com.evralia.sdk.R
import com.zalbero.sdk.cn.config.GlobalConfig
import common.ReportCodes
import flutter.plugin.Drawables
import flutter.plugin.PermissionStrings
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import storage.SettingsStore

/** The floating menu button, the action menu and its direct items. */
@RunWith(RobolectricTestRunner::class)
class ActionMenuTest {
    private lateinit var s: MenuSession

    @After fun tearDown() = s.close()

    /**
     * Item ids in display order, compared below with the expected menu for each setup.
     */
    private fun ids() = s.menu.menuItems.map { it.mId }

    /**
     * The guide shows on the first opening only; that opening already stores isShowMenuGuide as
     * false, and later openings keep the guide hidden.
     */
    @Test fun menuButtonOpensTheMenuWithTheGuideTheFirstTimeOnly() {
        s = MenuSession()
        val guide = s.activity.binding.menuGuideLayoutParent
        s.tapMenuButton()
        assertTrue(s.menu.isMenuVisible())
        assertEquals(View.VISIBLE, guide.visibility)
        assertFalse(SettingsStore.getBoolean("isShowMenuGuide", true))
        s.activity.binding.menuGuideGotIt.performClick()
        assertEquals(View.GONE, guide.visibility)
        s.tapMenuButton()
        assertFalse(s.menu.isMenuVisible())
        s.tapMenuButton()
        assertTrue(s.menu.isMenuVisible())
        assertEquals(View.GONE, guide.visibility)
        // After two openings there is still one item decoration, so reopening must not add
        // another.
        assertEquals(1, s.menu.itemDecorationCount)
    }

    @Config(qualifiers = "land")
    @Test fun landscapeMenuIsARightColumnWithTheWindowsItemsATapOutsideClosesItAndRotateTurnsTheStreamToPortrait() {
        // With extendedMenuEnabled, the landscape menu lists twelve items with id 11 second, and
        // each item has one row.
        s = MenuSession(limits = FREE + mapOf("extendedMenuEnabled" to true))
        s.tapMenuButton()
        assertEquals(listOf(0, 11, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10), ids())
        assertEquals(12, s.rows(s.menu).size)
        val rules = (s.menu.layoutParams as RelativeLayout.LayoutParams).getRules(View.LAYOUT_DIRECTION_LTR)
        // In landscape the menu sits against the right edge and not the bottom; the next test
        // checks that portrait is the opposite.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT])
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM])
        // An ACTION_UP on the stream at (5, 5) counts as a tap outside the menu and closes it.
        s.activity.onStreamTouch(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertFalse(s.menu.isMenuVisible())
        s.tapItem(3)
        // Rotate records the request, turns the stream to portrait and reports exactly one
        // SCREEN_ROTATION.
        assertTrue(GlobalConfig.portraitRequested && GlobalConfig.streamPortrait)
        assertEquals(listOf<Any>(ReportCodes.SCREEN_ROTATION), s.reports())
    }

    @Test fun portraitMenuIsABottomRowWithoutTheWindowsItemsOnAMacHost() {
        // Empty limits with typeIndex 2 leave seven items; ids 5, 7, 8, 9 and 11 are absent.
        s = MenuSession(typeIndex = 2, limits = emptyMap())
        s.tapMenuButton()
        assertEquals(listOf(0, 1, 2, 3, 4, 6, 10), ids())
        assertEquals(RelativeLayout.TRUE, (s.menu.layoutParams as RelativeLayout.LayoutParams).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM))
    }

    @Test fun soundItemSwitchesTheSoundAndStoresIt() {
        s = MenuSession()
        // The expected state is the opposite of the current one, so the test holds whichever sound
        // state the session starts with.
        val on = !GlobalConfig.soundEnabled
        s.tapItem(6)
        assertEquals(on, GlobalConfig.soundEnabled)
        // The default passed in is the wrong value, so a key that was never written fails the
        // check.
        assertEquals(on, SettingsStore.getBoolean(DesktopSettings.soundStateKey, !on))
        assertEquals(s.str(if (on) PermissionStrings.evralia_desktop_sound_is_on else PermissionStrings.evralia_desktop_sound_off),
            ShadowToast.getTextOfLatestToast())
        val icon = s.rows(s.menu)[s.menu.menuItems.indexOf(s.menu.soundItem)].findViewById<ImageView>(R.id.icon)
        assertEquals(if (on) Drawables.icon_menu_voice else Drawables.evralia_desktop_voice_close, s.drawableOf(icon))
        assertEquals(listOf<Any>(ReportCodes.SOUND), s.reports())
    }

    @Test fun privacyModeIsAskedOfTheHostAndTheIconFollowsItsAnswer() {
        s = MenuSession(limits = PAID)
        s.tapItem(7)
        // Under PAID, tapping privacy sends the device and 1 to turn it on, and closes the menu.
        assertEquals(listOf("dev1", 1), s.dart.event("openEvraliaPrivateMode"))
        assertFalse(s.menu.isMenuVisible())
        // Only the fourth element of the controlSwitch list is set; true makes the icon show
        // privacy as open, and the next tap then sends 0 to turn it off.
        s.dart.call("controlSwitch", arrayListOf(null, null, null, true))
        s.tapMenuButton()
        val row = s.rows(s.menu)[s.menu.menuItems.indexOf(s.menu.peepProofItem)]
        assertEquals(Drawables.evralia_desktop_peepproof_mode_open, s.drawableOf(row.findViewById(R.id.icon)))
        s.tapItem(7)
        assertEquals(listOf("dev1", 0), s.dart.event("openEvraliaPrivateMode"))
    }

    @Test fun privacyModeNeedsThePermissionAndTheMembership() {
        s = MenuSession(limits = FREE + mapOf("permissionCheckEnabled" to true))
        // With permission checks on, the answer to checkPermission gates the item. False gives a
        // denial toast; true passes on to the membership check, which FREE fails with a prompt and
        // no request to the host.
        s.dart.answer = false
        s.tapItem(7)
        assertEquals("remote:private", s.dart.event("checkPermission"))
        assertEquals(s.str(PermissionStrings.permission_denied), ShadowToast.getTextOfLatestToast())
        s.dart.answer = true
        s.tapItem(7)
        assertEquals(s.str(PermissionStrings.privacy), s.promptTitle())
        assertTrue(s.dart.received.none { it.method == "openEvraliaPrivateMode" })
    }

    @Test fun gameKeyboardNeedsTheMembership() {
        s = MenuSession(limits = FREE + mapOf("extendedMenuEnabled" to true))
        s.tapItem(8)
        assertEquals(s.str(PermissionStrings.game_keyboard), s.promptTitle())
        assertFalse(GlobalConfig.editKeyMode)
        // After the session becomes PAID and the prompt is dismissed, the same tap enters key
        // editing without a prompt.
        s.member(PAID)
        s.dismissPrompt()
        s.tapItem(8)
        assertTrue(GlobalConfig.editKeyMode)
        assertNull(s.promptTitle())
    }
}

/*
 * Robolectric tests of game-keyboard (edit key) mode on a MenuSession activity. enter() opens a
 * session with the given limits plus extendedMenuEnabled, connects Session and taps action-menu
 * item 8; the first test shows that this turns editKeyMode on. The tests then pick schemes from
 * the scheme list, open the in-game menu by touching the stream, and check GlobalConfig flags,
 * view visibility, KeySchemeStore, SettingsStore and NativeBridge calls. Every test calls enter
 * first, because tearDown closes s and would throw on an uninitialised lateinit.
 */
package com.evralia.sdk.view

import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import app.keymap.KeySchemeStore
import app.menu.MenuSession
import app.menu.PAID
import bridge.NativeBridge
import com.evralia.sdk.R
import com.evralia.sdk.Session
import com.zalbero.sdk.cn.config.GlobalConfig
import flutter.plugin.PermissionStrings
import lc.KeyBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storage.SettingsStore
import java.time.Duration

/** Game-keyboard mode on a Windows session, entered from the action menu. */
@RunWith(RobolectricTestRunner::class)
class EditKeyModeTest {
    private lateinit var s: MenuSession
    /**
     * Getters, so they always follow the session that enter created.
     */
    private val root get() = s.activity.binding.editKeyRoot
    private val list get() = root.schemeView
    private val stream get() = s.activity.streamView.touchEventView

    @After fun tearDown() = s.close()

    private fun enter(limits: Map<String, Any> = PAID) {
        // Merging the map adds extendedMenuEnabled on top of the caller's limits, overriding any
        // value they give for it.
        s = MenuSession(limits = limits + mapOf("extendedMenuEnabled" to true))
        Session.connect(s.activity)
        s.tapItem(8)
    }

    private fun use(position: Int) {
        // The click selects the row; nothing is applied until tvUse is clicked.
        list.schemeListView.performItemClick(null, position, 0)
        list.findViewById<View>(R.id.tvUse).performClick()
        // Runs the posted work, so the stream and the store reflect the chosen scheme.
        s.idle()
    }

    private fun shownKeys() = stream.nowList.map { (it as KeyBean).name }

    /** A tap on the in-game menu key on the stream. */
    private fun tapMenuKey() {
        // A fixed 1000×500 size gives the touch at x 500, y 30 a defined place on the stream.
        stream.layout(0, 0, 1000, 500)
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up share one timestamp, so they read as a single tap.
            stream.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 500f, 30f, 0))
        }
        s.idle()
    }

    private fun tapMenu(id: Int) {
        tapMenuKey()
        root.findViewById<View>(id).performClick()
        s.idle()
    }

    @Test fun enterEditModeShowsTheSchemeListInLandscapePointerModeWithInputLocked() {
        // Set to true first, so the assert below shows that entering edit mode switches touch mode
        // off.
        GlobalConfig.touchMode = true
        enter()
        assertTrue(GlobalConfig.editKeyMode)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, s.activity.requestedOrientation)
        assertFalse(GlobalConfig.touchMode)
        assertFalse(stream.touchEnabled)
        assertEquals(View.VISIBLE, root.visibility)
        assertEquals(View.VISIBLE, list.visibility)
        assertTrue(list.recommendRadio.isChecked)
        // The adapter lists the preset schemes in the same order as KeySchemeStore.presetSchemes.
        assertEquals(KeySchemeStore.presetSchemes.map { it.name }, (0 until list.schemeAdapter.count).map { list.schemeAdapter.getItem(it).name })
        assertEquals("Shooter", list.currentSchemeText.text.toString())
    }

    @Test fun usingASchemePutsItsKeysOnTheStreamAndGamepadSchemesSwitchTheHost() {
        enter()
        // Row 1 is "Arrow keys": using it hides the list, puts its eight keys on the stream and
        // stores the choice under "key_scheme_current". No setGameMode call is made.
        use(1)
        assertEquals(View.GONE, list.visibility)
        assertEquals(listOf("Up", "Left", "Down", "Right", "Esc", "Enter", "Space", "Menu"), shownKeys())
        assertTrue(stream.keysVisible)
        assertEquals("Arrow keys", KeySchemeStore.currentScheme.name)
        assertTrue(SettingsStore.getString("key_scheme_current", null).contains("Arrow keys"))
        assertEquals(null, NativeBridge.last("setGameMode"))

        // Reopening the scheme list hides the keys on the stream.
        tapMenu(R.id.editkey_menu_scheme)
        assertEquals(View.VISIBLE, list.visibility)
        assertFalse(stream.keysVisible)
        use(2)
        assertEquals(listOf("Menu"), shownKeys())
        // Row 2 leaves only the Menu key and calls setGameMode with 1 as its first argument; index
        // 0 holds the method name.
        assertEquals(1, NativeBridge.last("setGameMode")[1])
    }

    @Test fun settingsInEditModeChangeModeFrameRateAndSound() {
        // A maxFrameRate of 30 is the limit that the 60 fps choice below runs into.
        enter(PAID + mapOf("maxFrameRate" to 30))
        use(0)
        tapMenu(R.id.editkey_menu_settings)
        val settings = s.activity.binding.gameSetting
        assertEquals(View.VISIBLE, settings.visibility)

        settings.findViewById<View>(R.id.touch_mode_layout).performClick()
        assertTrue(GlobalConfig.touchMode)
        assertTrue(settings.binding.touchModeLayout.isActivated)
        // Read first, so the check holds whichever value sound started with: the switch flips it.
        val sound = GlobalConfig.soundEnabled
        settings.binding.voiceSwitch.performClick()
        assertEquals(!sound, GlobalConfig.soundEnabled)

        settings.findViewById<View>(R.id.fps_60_layout).performClick()
        s.idle()
        // The 60 fps choice is refused with the frame-rate prompt, and the rate stays at 30.
        assertEquals(s.str(PermissionStrings.evralia_desktop_frame_tv), s.promptTitle())
        assertEquals(30, GlobalConfig.frameRate)

        settings.findViewById<View>(R.id.close).performClick()
        assertEquals(View.GONE, settings.visibility)
    }

    @Test fun leavingEditModeClearsTheKeysAndRestoresInputAndOrientation() {
        enter()
        use(0)
        // Auto-rotation is turned on, and time is advanced, before leaving.
        Settings.System.putInt(s.activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        Session.idle(2000)
        tapMenu(R.id.editkey_menu_exit)
        // Lets delayed work from the exit run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        assertFalse(GlobalConfig.editKeyMode)
        assertEquals(View.GONE, root.visibility)
        assertEquals(emptyList<String>(), shownKeys())
        assertTrue(stream.touchEnabled)
        // The orientation lock from entering is lifted.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, s.activity.requestedOrientation)
    }
}

/*
 * Robolectric tests that drive the add-shortcut page and the shortcut settings page through their
 * views, then check ShortcutStore, toasts, finishing state and result codes. Before each test the
 * store is synced and the global platform is set to WIN. The add page gets its platform from the
 * "currentServerType" extra. The helpers lay the grid and the chip list out after every action, so
 * that view holders exist before a row is tapped or read. tap finds a grid cell by the
 * ShortcutsBean showName of its item, clicks it and lays out again.
 */
package com.evralia.sdk.ui.shortcutsadd

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DiyKeyCustomizeAdapter
import app.keys.ShortcutStore
import com.evralia.sdk.R
import com.evralia.sdk.activity.ShortcutKeySettingsActivity
import com.evralia.sdk.bean.ShortcutsBean
import com.zalbero.sdk.cn.config.GlobalConfig
import com.zalbero.sdk.cn.config.PlatformType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The shortcut settings page and adding a shortcut, with the add page's rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class ShortcutsAddTest {
    private val win = PlatformType.WIN

    @Before fun setUp() {
        // Later asserts that the WIN list still holds 5 keys depend on the state this call leaves.
        ShortcutStore.sync()
        // The settings-page test overrides this with MAC, and the add page reads its platform from
        // the intent instead.
        GlobalConfig.platform = win
    }

    /**
     * The platform travels as its enum ordinal; the settings-page test checks that the same extra
     * name and value are used when that page launches this one.
     */
    private fun open(platform: PlatformType = win): ShortcutsAddActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShortcutsAddActivity::class.java)
            .putExtra("currentServerType", platform.ordinal)
        // setup() runs the activity through create, start and resume, and the lists are laid out
        // once so that the first tap finds bound rows.
        return Robolectric.buildActivity(ShortcutsAddActivity::class.java, intent).setup().get().also { layOut(it) }
    }

    /**
     * Called only for its layout side effect; the row texts are thrown away.
     */
    private fun layOut(a: Activity) = listOf(R.id.key_recycler_view, R.id.selected_list).forEach { texts(a.findViewById(it)) }

    /** Lays [list] out and gives the text of each row. */
    private fun texts(list: RecyclerView): List<String> {
        // Posted adapter updates run first, so the measured rows are current.
        shadowOf(Looper.getMainLooper()).idle()
        // Exact width 1000 and a height capped at 4000, so every row of these lists gets bound;
        // findViewHolderForAdapterPosition gives null for an unbound row, and the !! below would
        // then throw.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        shadowOf(Looper.getMainLooper()).idle()
        // A row whose view is not a TextView yields the string "null", because toString on a null
        // text returns "null".
        return (0 until list.adapter!!.itemCount).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as? TextView)?.text.toString() }
    }

    private fun grid(a: Activity) = a.findViewById<RecyclerView>(R.id.key_recycler_view)

    /**
     * An unknown label gives position -1, and the view-holder lookup then fails.
     */
    private fun tap(a: Activity, vararg labels: String) = labels.forEach { label ->
        val position = (grid(a).adapter as DiyKeyCustomizeAdapter).items.indexOfFirst { (it as ShortcutsBean).showName() == label }
        grid(a).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Lays out again after each click, so the next tap and the chips see the new state.
        layOut(a)
    }

    /** The "input" cell of the grid. */
    private fun input(a: Activity) = (grid(a).adapter as DiyKeyCustomizeAdapter).keySettingView!!

    /**
     * Lays out after setText, so the chip list reflects the typed text.
     */
    private fun type(a: ShortcutsAddActivity, text: String) {
        input(a).setText(text)
        layOut(a)
    }

    private fun chips(a: Activity) = texts(a.findViewById(R.id.selected_list))

    private fun confirm(a: Activity) = a.findViewById<View>(R.id.confirm).performClick()

    /** On this screen the text cell is bound only once the grid is scrolled to it. */
    @Config(qualifiers = "w400dp-h300dp")
    @Test fun combinationOfKeysAndTypedTextIsSavedForTheHostOs() {
        // MAC is opened while GlobalConfig.platform is WIN, so the saved key must go to the
        // platform from the intent: it lands in the MAC list and WIN keeps its 5 keys.
        val a = open(PlatformType.MAC)
        tap(a, "Control", "Shift")
        type(a, "t")
        // Saved as "Lock": the name is trimmed.
        a.findViewById<EditText>(R.id.name_edit_text).setText(" Lock ")
        confirm(a)
        // Keys are joined with "+" in tap order and the typed text comes last, giving
        // "Control+Shift+t".
        assertEquals(ShortcutsBean("Control+Shift+t", "Lock"), ShortcutStore.getKeys(PlatformType.MAC).last())
        assertEquals(5, ShortcutStore.getKeys(win).size)
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test fun operationKeyIsSavedOnceAndADuplicateIsRefused() {
        // The same operation is added twice: the first save finishes the page, and the second is
        // refused with a toast and the page stays open.
        for (attempt in 1..2) {
            val a = open()
            // Switches the grid to operation entries; a relayout is needed before tapping.
            a.findViewById<View>(R.id.type_operation).performClick()
            layOut(a)
            tap(a, "Copy")
            confirm(a)
            assertEquals(attempt == 1, a.isFinishing)
        }
        assertEquals("This shortcut is already in the list", ShadowToast.getTextOfLatestToast())
        // The grid shows "Copy", but what is stored is the key "Ctrl+C" with that name and type 1,
        // and only once.
        assertEquals(listOf(ShortcutsBean("Ctrl+C", "Copy", 1)), ShortcutStore.getKeys(win).filter { it.type == 1 })
    }

    @Test fun rules_threeKeysAtMostAndTypedTextIsOneEntry() {
        val a = open()
        // The fourth key is refused, so the chips keep the first three.
        tap(a, "Ctrl", "Shift", "Alt", "Win")
        assertEquals("Up to 3 keys in one combination", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Ctrl", "Shift", "Alt"), chips(a))
        // Tapping a chosen key again removes it, which frees a slot for typed text.
        tap(a, "Alt")
        type(a, "a")
        // Typing "ab" after "a" replaces the text chip instead of adding a second one, so there
        // are two keys plus one text entry.
        type(a, "ab")
        assertEquals(listOf("Ctrl", "Shift", "ab"), chips(a))
    }

    @Test fun rules_emptyInputSavesNothing() {
        val a = open()
        // A blank input is cleared from the cell and adds no chip; confirming with no chips
        // neither finishes nor saves.
        type(a, " ")
        assertEquals("", input(a).text.toString())
        assertEquals(emptyList<String>(), chips(a))
        confirm(a)
        assertFalse(a.isFinishing)
        assertEquals(5, ShortcutStore.getKeys(win).size)
    }

    @Test fun settingsPageListsTheShortcutsAndAddsOne() {
        GlobalConfig.platform = PlatformType.MAC
        val a = Robolectric.buildActivity(ShortcutKeySettingsActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.keys_settings_list)
        // A lambda, so every call lays out again and reads the current rows.
        val names = { texts(list) }
        assertEquals("Hotkey Settings", a.findViewById<TextView>(R.id.keys_settings_title).text.toString())
        assertEquals(listOf("Control", "Shift", "Option", "Command", "Fn"), names())
        a.findViewById<View>(R.id.keys_settings_add).performClick()
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(ShortcutsAddActivity::class.java.name, started.intent.component!!.className)
        assertEquals(PlatformType.MAC.ordinal, started.intent.getIntExtra("currentServerType", -1))
        // Stands in for the add page by writing to the store directly before the result arrives.
        ShortcutStore.saveKey(ShortcutsBean("Command+Q", "Quit app", 1), PlatformType.MAC)
        // RESULT_OK makes the page reload, so the new name shows last.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals("Quit app", names().last())
        a.findViewById<View>(R.id.keys_settings_back).performClick()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }
}

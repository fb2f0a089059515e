/*
 * Each test opens the upgrade prompt by tapping menu item 7 in a free session, then taps the
 * prompt's buttons and checks which activity starts, what Dart received and whether the prompt
 * still shows. prompt() builds a MenuSession with FREE plus the given switches and returns the
 * activity's dialogHelper. The buy test closes its first session itself before prompt() opens a
 * second one, so tearDown closes only the last.
 */
package app.menu

import android.view.View
import com.evralia.sdk.R
import com.evralia.sdk.activity.GoogleSubscriptionActivity
import com.evralia.sdk.activity.WebViewActivity
import dialog.NoProDialog
import flutter.plugin.PermissionStrings
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The upgrade prompt a free member gets (here from privacy mode): web purchase, Play, free trial. */
@RunWith(RobolectricTestRunner::class)
class UpgradePromptTest {
    private lateinit var s: MenuSession

    /**
     * Each test must call prompt() first, since s is read here unconditionally.
     */
    @After fun tearDown() = s.close()

    private fun prompt(switches: Map<String, Any>): NoProDialog {
        s = MenuSession(limits = FREE + switches)
        s.tapItem(7)
        return s.activity.dialogHelper!!
    }

    private fun tap(dialog: NoProDialog, id: Int) {
        dialog.requireView().findViewById<View>(id).performClick()
        s.idle()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next started
     * activity.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test fun buyOpensTheWebLoginAndBuyPageOrThePlaySubscriptionPage() {
        val dialog = prompt(mapOf("isWebPurchase" to true))
        // Web purchase alone offers no free trial button.
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.start_free_trial).visibility)
        tap(dialog, R.id.buy_now)
        val intent = started()
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        // The url extra carries token t1 and a URL-encoded target, where %3F and %3D are the
        // encoded '?' and '=', ending in vipType=7.
        assertTrue(intent.getStringExtra("url")!!.run { contains("token=t1&url=") && endsWith("%3FvipType%3D7") })
        assertNull(s.promptTitle())
        s.close()
        tap(prompt(mapOf("isGooglePlay" to true)), R.id.buy_now)
        assertEquals(GoogleSubscriptionActivity::class.java.name, started().component!!.className)
    }

    @Test fun freeTrialAsksDartAndShowsItsAnswer() {
        val dialog = prompt(mapOf("isGooglePlay" to true, "isFreeTrialAvailable" to true))
        // This map is Dart's reply to getTrialMember; when result is false, its msg is shown as a
        // toast.
        s.dart.answer = hashMapOf("result" to false, "msg" to "Trial already used")
        tap(dialog, R.id.start_free_trial)
        assertTrue(s.dart.received.any { it.method == "getTrialMember" })
        assertEquals("Trial already used", ShadowToast.getTextOfLatestToast())
        // A failed trial leaves the privacy prompt showing.
        assertEquals(s.str(PermissionStrings.privacy), s.promptTitle())
        s.dart.answer = hashMapOf("result" to true)
        tap(dialog, R.id.start_free_trial)
        assertNull(s.promptTitle())
        // After a successful trial the prompt closes and another dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}

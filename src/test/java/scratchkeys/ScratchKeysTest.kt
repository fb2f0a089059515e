package scratchkeys

import android.view.View.MeasureSpec
import app.menu.MenuSession
import com.evralia.sdk.view.floation.ScreenToolLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScratchKeysTest {
    @Test fun probe() {
        val s = MenuSession()
        val a = s.activity
        a.binding.includeScreenView.screenToolLayout.onToolClick(ScreenToolLayout.TOOL_KEYBOARD)
        s.idle()
        val bar = a.binding.customShortcutsBar
        println("PROBE0 winvis=${bar.windowVisibility} att=${bar.isAttachedToWindow} focus=${bar.hasWindowFocus()}")
        println("PROBE adapter=${bar.adapter} count=${bar.adapter?.itemCount} children=${bar.childCount} vis=${bar.visibility} shown=${bar.isShown} w=${bar.width}")
        bar.measure(MeasureSpec.makeMeasureSpec(1100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST))
        bar.layout(0, 0, bar.measuredWidth, bar.measuredHeight)
        println("PROBE2 count=${bar.adapter?.itemCount} children=${bar.childCount} h=${bar.measuredHeight} first=${bar.getChildAt(0)?.measuredWidth} lm=${bar.layoutManager}")
        s.close()
    }
}

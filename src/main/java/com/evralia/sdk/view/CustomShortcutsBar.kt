package com.evralia.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evralia.sdk.DesktopActivity

/**
 * The row of saved shortcuts above the keyboard panel, led by the shortcut settings entry. It
 * reloads whenever it comes into sight (with the panel, or on return from the settings page).
 */
class CustomShortcutsBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DiyKeyView(context, attrs) {

    override fun createLayoutManager(isLandscape: Boolean): LayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    fun updateVisibility(visible: Boolean, landscape: Boolean) {
        if (visible) {
            show(landscape, context as DesktopActivity)
        } else {
            visibility = GONE
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        reloadIfShown()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            reloadIfShown()
        }
    }

    private fun reloadIfShown() {
        if (isShown) {
            (context as? DesktopActivity)?.let { show(false, it) }
        }
    }
}

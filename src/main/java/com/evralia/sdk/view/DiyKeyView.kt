package com.evralia.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ShortcutKeyAdapter
import app.keys.DesktopSettings
import app.keys.ModifierKeys
import app.keys.ShortcutStore
import com.evralia.sdk.DesktopActivity
import com.evralia.sdk.bean.ShortcutsBean
import com.zalbero.sdk.cn.config.GlobalConfig

/**
 * The keyboard panel's DIY keys: first the entry to the shortcut settings, then the saved
 * shortcuts of the host OS. A tap sends the shortcut or toggles a modifier latch.
 */
open class DiyKeyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var activity: DesktopActivity? = null
    private val keys = mutableListOf<Any>()

    init {
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener { onKeyClick(getChildAdapterPosition(it)) }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    fun show(isLandscape: Boolean, activity: DesktopActivity) {
        this.activity = activity
        keys.clear()
        keys.add(ShortcutsBean("", DesktopSettings.hotkeySettingsTitle))
        keys.addAll(ShortcutStore.getKeys(GlobalConfig.platform))
        layoutManager = createLayoutManager(isLandscape)
        adapter = ShortcutKeyAdapter(keys, context)
        visibility = VISIBLE
    }

    /** Two keys a row in portrait, four in landscape (each key is half the shorter screen side). */
    protected open fun createLayoutManager(isLandscape: Boolean): LayoutManager =
        GridLayoutManager(context, if (isLandscape) 4 else 2)

    /** Back to rest after a latch change: the keys are redrawn with the latches held now. */
    fun collapse() {
        adapter?.notifyDataSetChanged()
    }

    private fun onKeyClick(position: Int) {
        if (position == 0) {
            activity?.openShortcutSettings()
        } else if (position > 0) {
            ModifierKeys.onShortcut((keys[position] as ShortcutsBean).shortcuts)
        }
    }
}

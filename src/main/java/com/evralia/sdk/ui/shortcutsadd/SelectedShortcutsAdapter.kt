package com.evralia.sdk.ui.shortcutsadd

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.BaseAdapter
import com.evralia.sdk.bean.ShortcutsBean

/**
 * The chips of the keys picked so far; a tap on a chip reaches the item click listener.
 */
class SelectedShortcutsAdapter(layoutRes: Int) : BaseAdapter<SelectedShortcutsAdapter.ChipViewHolder>(layoutRes) {

    class ChipViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        return ChipViewHolder(createItemView(parent))
    }

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as TextView).text = (items[position] as ShortcutsBean).showName()
    }
}

/*
 * Lists ShortcutsBean entries by name, falling back to the shortcuts text when the name is empty.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.evralia.sdk.bean.ShortcutsBean
import flutter.plugin.ViewIds

class ShortcutNameAdapter(@LayoutRes layoutRes: Int, items:MutableList<Any>) : BaseAdapter<ShortcutNameAdapter.ShortcutNameViewHolder>(layoutRes, items) {

    /**
     * Extends RecyclerView.ViewHolder directly rather than BaseViewHolder, which the adapter's
     * generic bound still allows.
     */
    class ShortcutNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(ViewIds.layout_desktop_shortcutkey_item_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): ShortcutNameViewHolder {
        val view = this.createItemView(parent)
        return ShortcutNameViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * super is not called, so rows get no click listener from BaseAdapter, and itemClickListener
     * has no effect for this adapter.
     */
    override fun onBindViewHolder(holder: ShortcutNameViewHolder, position: Int) {

        val shortcutsBean = items[position] as ShortcutsBean
        if (shortcutsBean.name.isEmpty()) {
            holder.nameText.text = shortcutsBean.shortcuts
        } else {
            holder.nameText.text = shortcutsBean.name
        }
    }
}

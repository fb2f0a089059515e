/*
 * Renders a grid of ShortcutsBean keys for customizing a key, highlighting the ones held in
 * selectedItems. Callers change the selection through addSelected, removeSelected or
 * setSelectedItems, and each rebinds the affected rows. Arrow keys show an icon and Capslock is
 * split over two lines. The "input" key shows an EditText, which is exposed as keySettingView, and
 * onInputBound fires after each such bind so callers can reach the field.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.keys.ResourceStrings
import com.evralia.sdk.bean.ShortcutsBean
import flutter.plugin.ColorResources
import flutter.plugin.Drawables
import flutter.plugin.Layouts
import flutter.plugin.ViewIds
import logging.Logger

class DiyKeyCustomizeAdapter : BaseAdapter<DiyKeyCustomizeAdapter.DiyKeyCustomizeViewHolder>(Layouts.layout_desktop_diykey_customize_item)  {

    private lateinit var context:Context

    class DiyKeyCustomizeViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(ViewIds.layout_desktop_diykey_item_tv)
        val iconView: ImageView = itemView.findViewById(ViewIds.layout_desktop_diykey_item_iv)
        val background: ConstraintLayout = itemView.findViewById(ViewIds.layout_desktop_customize_item_bg)
        val inputEdit = itemView.findViewById<EditText>(ViewIds.input_key_edit_text)
    }

    /**
     * Holds the EditText of the holder that most recently bound the "input" item. It is null until
     * that item has been bound once, and nothing here resets it.
     */
    var keySettingView: EditText? = null
        private set

    /** Called each time the "input" item is bound, once keySettingView is its EditText. */
    var onInputBound: (() -> Unit)? = null

    /**
     * Membership is tested with contains and remove, so it depends on ShortcutsBean equality
     * rather than on position.
     */
    private val selectedItems = mutableListOf<Any>()

    fun addSelected(index:Int) {
        // Stores the item rather than the index, so the highlight stays with the bean if the list
        // order changes.
        selectedItems.add(this.items[index])
        notifyItemChanged(index)
    }

    fun removeSelected(bean: ShortcutsBean) {
        selectedItems.remove(bean)
        // The row is found with indexOf, so the bean must still be in items for the right row to
        // refresh.
        notifyItemChanged(this.items.indexOf(bean))
    }

    fun setSelectedItems(items: List<Any>) {
        selectedItems.clear()
        selectedItems.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DiyKeyCustomizeViewHolder {
        // context is assigned here, so it is initialized only after at least one holder has been
        // created.
        context = parent.context
        val itemView = createItemView(parent)
        return DiyKeyCustomizeViewHolder(itemView = itemView)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(
        holder: DiyKeyCustomizeViewHolder,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // Holders are recycled, so the edit field is hidden first and shown again only in the
        // "input" branch.
        holder.inputEdit.visibility = View.GONE
        val shortcutsBean = this.items[position] as ShortcutsBean
        // Branches on the display name; names not listed fall through to plain text.
        when(shortcutsBean.showName()) {
            "Capslock" -> {
                holder.nameText.text = "Caps\nlock"
                holder.nameText.visibility = View.VISIBLE
                holder.iconView.visibility = View.INVISIBLE
            }
            "right" -> {
                holder.nameText.visibility = View.INVISIBLE
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setBackgroundResource(Drawables.customize_right_icon)
            }
            "left" -> {
                holder.nameText.visibility = View.INVISIBLE
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setBackgroundResource(Drawables.customize_left_icon)
            }
            "top" -> {
                holder.nameText.visibility = View.INVISIBLE
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setBackgroundResource(Drawables.evralia_desktop_customize_top_icon)
            }
            "down" -> {
                holder.nameText.visibility = View.INVISIBLE
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setBackgroundResource(Drawables.customize_down_icon)
            }
            "input" -> {
                holder.nameText.visibility = View.INVISIBLE
                holder.iconView.visibility = View.INVISIBLE
                keySettingView = holder.inputEdit
                holder.inputEdit.visibility = View.VISIBLE
                onInputBound?.invoke()
            }
            else -> {
                holder.nameText.text = shortcutsBean.showName()
                holder.nameText.visibility = View.VISIBLE
                holder.iconView.visibility = View.INVISIBLE
            }
        }
        // Every bind sets both the text color and the selected state, so a recycled holder never
        // keeps another item's highlight.
        if (selectedItems.contains(shortcutsBean)) {
            holder.nameText.setTextColor(
                ResourceStrings.getColor(ColorResources.color_445FFF_40c259)
            )

            holder.background.isSelected = true
        } else {
            holder.nameText.setTextColor(
                ResourceStrings.getColor(ColorResources.color_1D2129)
            )
            holder.background.isSelected = false
        }

        Logger.d("onBindViewHolder" + position)
    }

}

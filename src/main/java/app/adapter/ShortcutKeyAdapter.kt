/*
 * Shows a grid of ShortcutsBean keys whose modifier entries light up while the matching state in
 * ModifierKeys is true. Each row is sized at bind time to half the shorter screen side, less a
 * margin. Row 0 swaps its key label for a copy layout. Items arrive through the constructor or
 * setItems, and setItems sends no change notification, so a caller that replaces the list after
 * attachment must notify the adapter itself. The adapter inflates its own layout and has no
 * BaseAdapter click handling.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.keys.ModifierKeys
import app.keys.ResourceStrings
import app.ui.isTrue
import com.evralia.sdk.bean.ShortcutsBean
import flutter.plugin.ColorResources
import flutter.plugin.Layouts
import flutter.plugin.ViewIds
import display.DensityUtils

class ShortcutKeyAdapter(list: List<Any>?, private val context: Context) : RecyclerView.Adapter<ShortcutKeyAdapter.ShortcutKeyViewHolder>() {

    private val items:MutableList<Any> = arrayListOf()

    fun setItems(list: List<Any>?) {
        this.items.clear()
        // The list must be non-null; otherwise the !! throws NullPointerException, including when
        // the constructor receives null.
        this.items.addAll(list!!)
    }

    init {
        this.setItems(list)
    }

    class ShortcutKeyViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val keyText: TextView = itemView.findViewById(ViewIds.layout_desktop_diykey_item_tv)
        val copyText: TextView = itemView.findViewById(ViewIds.layout_desktop_diykey_item_copy_tv)
        val background:ConstraintLayout = itemView.findViewById(ViewIds.layout_desktop_shortcutkey_item_bg)
        val copyLayout:LinearLayout = itemView.findViewById(ViewIds.layout_desktop_diykey_item_copy_lin)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShortcutKeyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(Layouts.layout_desktop_diykey_item, parent, false)
        return ShortcutKeyViewHolder(view)
    }

    override fun getItemCount(): Int {

        return items.size
    }

    override fun onBindViewHolder(
        holder: ShortcutKeyViewHolder,
        position: Int
    ) {

        // Holders are recycled, so the copy layout is hidden and the key label shown before row 0
        // may switch them back.
        holder.copyLayout.visibility = View.GONE
        holder.keyText.visibility = View.VISIBLE
        // Items must be ShortcutsBean; other types throw ClassCastException.
        val shortcutsBean = items[position] as ShortcutsBean
        holder.keyText.text = shortcutsBean.showName()
        val screenWidth = DensityUtils.getScreenWidth(context)
        val screenHeight = DensityUtils.getScreenHeight(context)
        // Worked example: if the shorter side is 1080 px and dp2px returns 60 for 20f, each key is
        // (1080 - 60) / 2 = 510 px wide. The division is done in Double and truncated by toInt.
        val layoutParams = holder.background.layoutParams
        // Two keys per row across the shorter screen side, minus a 20dp margin
        layoutParams.width = ((minOf(screenWidth.toDouble(), screenHeight.toDouble()) - DensityUtils.dp2px(context, 20f)) / 2).toInt()

        // Assigning layoutParams back is what makes the view request a new layout with the changed
        // width.
        holder.background.layoutParams = layoutParams

        // Clears any pressed look left on the background by a previous item.
        holder.background.isPressed = false
        // Row 0 still runs the modifier branch below, which sets the pressed state and color on
        // its hidden keyText.
        if (position == 0) {
            holder.keyText.visibility = View.GONE
            holder.copyLayout.visibility = View.VISIBLE
            holder.copyText.text = shortcutsBean.showName()
        }

        // Matches on shortcuts, not showName. "Command" and "Win" both follow winState, "Control"
        // and "Ctrl" both follow ctrlState, and "Option" and "Alt" follow altState.
        when(shortcutsBean.shortcuts){
            "Option", "Alt" -> {
                // Pressed state and text color are set from the same flag, so a lit modifier gets
                // the accent color and an unlit one the default color.
                holder.keyText.isPressed = ModifierKeys.altState.isTrue()
                holder.keyText.setTextColor(
                    if (ModifierKeys.altState.isTrue()) ResourceStrings.getColor(ColorResources.color_445FFF_40c259) else ResourceStrings.getColor(
                        ColorResources.color_1D2129))
            }
            "Command" -> {
                holder.keyText.isPressed = ModifierKeys.winState.isTrue()
                holder.keyText.setTextColor(
                    if (ModifierKeys.winState.isTrue()) ResourceStrings.getColor(ColorResources.color_445FFF_40c259) else ResourceStrings.getColor(
                        ColorResources.color_1D2129))
            }
            "Control" -> {
                holder.keyText.isPressed = ModifierKeys.ctrlState.isTrue()
                holder.keyText.setTextColor(
                    if (ModifierKeys.ctrlState.isTrue()) ResourceStrings.getColor(ColorResources.color_445FFF_40c259) else ResourceStrings.getColor(
                        ColorResources.color_1D2129)
                )
            }
            "Shift" -> {
                holder.keyText.isPressed = ModifierKeys.shiftState.isTrue()
                holder.keyText.setTextColor(
                    if (ModifierKeys.shiftState.isTrue()) ResourceStrings.getColor(ColorResources.color_445FFF_40c259) else ResourceStrings.getColor(
                        ColorResources.color_1D2129))
            }
            "Fn" -> {
                holder.keyText.isPressed = ModifierKeys.fnState.isTrue()
                holder.keyText.setTextColor(
                    if (ModifierKeys.fnState.isTrue()) ResourceStrings.getColor(ColorResources.color_445FFF_40c259) else ResourceStrings.getColor(
                        ColorResources.color_1D2129))
            }
            "Win" -> {
                holder.keyText.isPressed = ModifierKeys.winState.isTrue()
                holder.keyText.setTextColor(
                    if (ModifierKeys.winState.isTrue()) ResourceStrings.getColor(ColorResources.color_445FFF_40c259) else ResourceStrings.getColor(
                        ColorResources.color_1D2129))
            }
            "Ctrl" -> {
                holder.keyText.isPressed = ModifierKeys.ctrlState.isTrue()
                holder.keyText.setTextColor(
                    if (ModifierKeys.ctrlState.isTrue()) ResourceStrings.getColor(ColorResources.color_445FFF_40c259) else ResourceStrings.getColor(
                        ColorResources.color_1D2129))
            }
            else -> {
                // Non-modifier keys are forced to unpressed with the default color, which also
                // resets a recycled holder that last showed a lit modifier.
                holder.keyText.isPressed = false
                holder.keyText.setTextColor(
                    ResourceStrings.getColor(ColorResources.color_1D2129))
            }
        }
    }

}

/*
 * Shows menu entries as rows of an icon and a title, with checked entries activated. setItems
 * copies the entries and redraws everything. Each bind picks the icon from the entry's checked
 * state, and a click hands the view and the row's current position to the listener set with
 * setItemClickListener.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.evralia.sdk.bean.MenuItemData
import flutter.plugin.ViewIds

/**
 * Rows of the action menu: icon (the highlight icon while checked) and title.
 */
class MenuItemAdapter(@LayoutRes private val layoutRes: Int) : RecyclerView.Adapter<MenuItemAdapter.MenuItemViewHolder>() {
    class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ViewIds.icon)
        val title: TextView = itemView.findViewById(ViewIds.text)
    }

    private val items = ArrayList<MenuItemData>()
    private var itemClickListener: ((view: View, position: Int) -> Unit)? = null

    fun setItems(items: List<MenuItemData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setItemClickListener(l: (view: View, position: Int) -> Unit) {
        itemClickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        return MenuItemViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }

    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
        val item = items[position]
        // A checked entry whose highlight id is 0 keeps its normal icon.
        val checkedIcon = item.isChecked && item.mHighlightIconId != 0
        holder.icon.setImageResource(if (checkedIcon) item.mHighlightIconId else item.mIconId)
        holder.title.setText(item.mTitleId)
        holder.itemView.isActivated = item.isChecked
        holder.itemView.setOnClickListener {
            // The position is read when the row is clicked, not when it is bound. A row being
            // removed (NO_POSITION) sends nothing, and with no listener set the click is ignored.
            if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener?.invoke(it, holder.bindingAdapterPosition)
            }
        }
    }

    override fun getItemCount(): Int = items.size
}

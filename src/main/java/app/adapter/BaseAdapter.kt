/*
 * Supplies the shared item list, row view creation and row click handling that the RecyclerView
 * adapters below extend. Subclasses pass a layout resource to a constructor, call createItemView
 * from onCreateViewHolder, and call super.onBindViewHolder to get each row's click listener.
 * setItems replaces the list and removeItem shrinks it, and both notify the RecyclerView.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH> {
    /**
     * Item layout resource; 0 creates an empty View.
     */
    @LayoutRes
    private val layoutRes:Int

    val items = mutableListOf<Any>()

    var itemClickListener: OnItemClickListener<Any>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<Any>?) {
        itemClickListener = listener
    }

    fun createItemView(parent: ViewGroup): View {
        return if (layoutRes == 0)
            View(parent.context)
        else
            LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)

    }

    constructor(layoutRes: Int) {
        this.layoutRes = layoutRes
    }

    constructor(layoutRes: Int, items: MutableList<Any>) {
        this.layoutRes = layoutRes
        // Copies the given list's elements, so later changes to the caller's list are not seen
        // here.
        this.items.clear()
        this.items.addAll(items)
    }

    fun removeItem(index: Int) {
        items.removeAt(index)
        notifyItemRemoved(index)
        // Rebinds rows from the removed index onward so they pick up their new positions.
        notifyItemRangeChanged(index, items.size)
    }

    fun setItems(items:List<Any>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener {
            // The position is read at click time, not bind time, so a row moved after binding
            // reports its current index. NO_POSITION means the row is being removed.
            if (itemClickListener != null && holder.adapterPosition != RecyclerView.NO_POSITION)
                itemClickListener!!.onItemClick(holder.itemView, holder.adapterPosition)
        }
    }


    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun interface OnItemClickListener<T> {
        fun onItemClick(view: View, position: Int)
    }
}

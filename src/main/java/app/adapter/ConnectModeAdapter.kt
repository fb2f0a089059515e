/*
 * Lists connect mode names as strings and marks the one AppConfig currently selects. Selection
 * compares each item's position with the stored connect mode. DeviceInfo's free mode count decides
 * which rows get a VIP icon.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import config.AppConfig
import config.DeviceInfo
import flutter.plugin.ViewIds

class ConnectModeAdapter(@LayoutRes layoutRes: Int) : BaseAdapter<ConnectModeAdapter.ConnectModeViewHolder>(layoutRes){
    class ConnectModeViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(ViewIds.text)
        val itemLayout: ConstraintLayout = itemView.findViewById(ViewIds.item_layout)
        val checkView: View = itemView.findViewById(ViewIds.check)
        val vipIcon: View = itemView.findViewById(ViewIds.vip_icon)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ConnectModeViewHolder {
        return ConnectModeViewHolder(createItemView(parent))
    }

    /**
     * Marks the selected connect mode and shows the VIP icon for modes beyond the free count.
     */
    override fun onBindViewHolder(
        holder: ConnectModeViewHolder,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)

        // Items must be Strings; any other type throws ClassCastException here.
        val item = items[position] as String
        holder.textView.text = item

        val freeModeCount = DeviceInfo.instance.freeModeCount
        // With no stored mode, position 0 is shown as selected.
        val selectMode = AppConfig.connectMode.value?.connectMode ?: 0
        val checkState = position == selectMode

        holder.itemLayout.isActivated = checkState
        holder.checkView.visibility = if (checkState) View.VISIBLE else View.GONE
        // The comparison is strict: with freeModeCount 2, rows 0 to 2 show no icon and rows 3
        // onward do.
        holder.vipIcon.visibility = if (freeModeCount < position) View.VISIBLE else View.GONE
    }
}

/*
 * Shows a list of strings as rows and marks one of them as selected. setItems copies the strings
 * and redraws, and setSelectedPosition stores the marked index. onBindViewHolder compares each
 * row's position with that index to set the activated state and show or hide the check view. A
 * click goes to the listener with the row's current position.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseAdapter;
import flutter.plugin.ViewIds;

/**
 * Text rows of the frame-rate and bitrate popups; the selected row is activated and shows its mark.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final View check;

        public ItemViewHolder(View view) {
            super(view);
            this.text = view.findViewById(ViewIds.text);
            this.check = view.findViewById(ViewIds.check);
        }
    }

    private final int layoutRes;
    private final List<String> items = new ArrayList<>();
    /**
     * Index compared with each row's position while binding. Setting it does not redraw, so the
     * change shows only on rows bound afterwards, for example after setItems; an index outside the
     * list marks no row.
     */
    private int selectedPosition;
    private BaseAdapter.OnItemClickListener<?> itemClickListener;

    public ItemAdapter(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until setItems is called again.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setItemClickListener(BaseAdapter.OnItemClickListener<?> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.text.setText(items.get(position));
        holder.itemView.setActivated(selected);
        // GONE rather than INVISIBLE, so unselected rows keep no space for the mark; with
        // selectedPosition 2, only row 2 is activated and shows it.
        holder.check.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time because rows can move after binding; NO_POSITION means the row is
            // being removed, and the click is dropped.
            int adapterPosition = holder.getBindingAdapterPosition();
            if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

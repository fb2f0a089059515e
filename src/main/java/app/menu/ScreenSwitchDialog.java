/*
 * Lists one row per entry of RuntimeConfig.screenFlags and switches the remote screen when a
 * different row is tapped. Rows are bound by position and compared with RuntimeConfig.screenIndex
 * at bind time, so the check mark follows that shared static value. A tap passes through
 * onScreenClick to selectScreen, which rewrites the flags, stores the index, sends it through
 * EventSender and reports it before the popup is dismissed.
 */
package app.menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseAdapter;
import app.keys.ResourceStrings;

import common.ReportCodes;

import com.example.evralia_sdk_flutter.FlutterAndNativeHelper;
import com.zalbero.sdk.cn.config.RuntimeConfig;
import com.evralia.sdk.databinding.LayoutScreenSwitchBinding;
import com.evralia.sdk.view.bubble.BubblePopup;

import display.DensityUtils;

import java.util.ArrayList;

import flutter.plugin.Layouts;
import flutter.plugin.PermissionStrings;
import flutter.plugin.ViewIds;

import event.EventSender;

/**
 * Bubble popup for choosing which remote screen to show, with one row per entry in
 * RuntimeConfig.screenFlags.
 */
public class ScreenSwitchDialog extends BubblePopup {
    public LayoutScreenSwitchBinding binding;

    /**
     * Its items are boxed positions, but bindItem uses the adapter position i directly and never
     * reads the item value.
     */
    public static final class ScreenIndexAdapter extends BaseAdapter {
        public ScreenIndexAdapter(int i) {
            super(i);
        }

        public void bindItem(ScreenIndexViewHolder screenIndexViewHolder, int i) {
            // BaseAdapter's own binding runs before this row's text and selection are set.
            super.onBindViewHolder(screenIndexViewHolder, i);
            // A row is checked and activated only when its index equals
            // RuntimeConfig.screenIndex. Labels are 1-based, so index 0 shows as screen 1.
            boolean selected = i == RuntimeConfig.screenIndex;
            TextView title = ScreenIndexViewHolder.getTitle(screenIndexViewHolder);
            // The localized pattern is filled with the 1-based number, so position 2 becomes
            // screen 3.
            title.setText(String.format(ResourceStrings.getString(PermissionStrings.evralia_desktop_screen_x), Integer.valueOf(i + 1)));
            ScreenIndexViewHolder.getCheck(screenIndexViewHolder).setVisibility(selected ? View.VISIBLE : View.GONE);
            ScreenIndexViewHolder.getIndexText(screenIndexViewHolder).setText("" + (i + 1));
            ScreenIndexViewHolder.getItemLayout(screenIndexViewHolder).setActivated(selected);
        }

        @Override
        public ScreenIndexViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ScreenIndexViewHolder(createItemView(viewGroup));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The cast holds because onCreateViewHolder only ever creates ScreenIndexViewHolder.
            bindItem((ScreenIndexViewHolder) holder, i);
        }
    }

    public static final class ScreenIndexViewHolder extends BaseAdapter.BaseViewHolder {
        public final TextView title;
        public final ConstraintLayout itemLayout;
        public final View check;
        public final View icon;
        public final TextView indexText;

        public ScreenIndexViewHolder(View view) {
            super(view);
            // Each view is looked up once per row view here, so binding does not search the view
            // tree again.
            this.title = view.findViewById(ViewIds.text);
            this.itemLayout = view.findViewById(ViewIds.item_layout);
            this.check = view.findViewById(ViewIds.check);
            this.icon = view.findViewById(ViewIds.icon);
            this.indexText = view.findViewById(ViewIds.screen_index);
        }

        public static View getCheck(ScreenIndexViewHolder holder) {
            return holder.check;
        }

        public static ConstraintLayout getItemLayout(ScreenIndexViewHolder holder) {
            return holder.itemLayout;
        }

        public static TextView getIndexText(ScreenIndexViewHolder holder) {
            return holder.indexText;
        }

        public static TextView getTitle(ScreenIndexViewHolder holder) {
            return holder.title;
        }
    }

    public ScreenSwitchDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        this.binding = LayoutScreenSwitchBinding.inflate(LayoutInflater.from(this.context), this.contentView, true);
        this.binding.setController(this);
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        final ScreenIndexAdapter screenIndexAdapter = new ScreenIndexAdapter(Layouts.layout_switch_screen_menu_item);
        // The items are just the indices 0 to length-1; with three screens the list is [0, 1, 2].
        // RuntimeConfig.screenFlags must be non-null here, or reading length throws.
        int length = RuntimeConfig.screenFlags.length;
        ArrayList arrayList = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            arrayList.add(Integer.valueOf(i));
        }
        screenIndexAdapter.setItems(arrayList);
        this.binding.recyclerView.setAdapter(screenIndexAdapter);
        // The clicked position is handed on unchanged and doubles as the screen index.
        screenIndexAdapter.setItemClickListener((view, i2) -> onScreenClick(view, i2));
        // Converted once here and captured by the decoration below.
        final int spacing = DensityUtils.dpToPx(this.context, 4.0f);
        this.binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                // Only rows after the first get the top gap, so spacing appears between rows and
                // not above the list.
                if (recyclerView.getChildAdapterPosition(view) != 0) {
                    rect.top = spacing;
                }
            }
        });
    }

    public final void onScreenClick(View view, int i) {
        // Tapping the screen already shown does nothing and leaves the popup open.
        if (i == RuntimeConfig.screenIndex) {
            return;
        }
        selectScreen(i);
        dismiss();
    }

    /**
     * Returns early when there is no screen table or only one screen. Otherwise it clears every
     * flag to 0 and sets flag index to 1. It then records index as current, sends the switch
     * message with that index and reports the event, in that order.
     */
    public final void selectScreen(int index) {
        byte[] screens = RuntimeConfig.screenFlags;
        if (screens == null || screens.length <= 1) {
            return;
        }
        int screen = 0;
        while (true) {
            // Re-read on each pass. An index outside 0 to length-1 leaves every flag at 0 but is
            // still stored and sent.
            byte[] flags = RuntimeConfig.screenFlags;
            if (screen < flags.length) {
                // Only the chosen screen is flagged as active
                flags[screen] = 0;
                if (screen == index) {
                    flags[screen] = 1;
                }
                screen++;
            } else {
                RuntimeConfig.screenIndex = index;
                // Sent only after screenIndex is updated, so the stored and the sent index agree.
                EventSender.send(-855638081, index);
                FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.SCREEN_SWITCH);
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled here; row taps go through the adapter's click listener.
        if (view.getId() == ViewIds.close) {
            dismiss();
        }
    }
}

/*
 * Binds the add-shortcut screen to an existing view tree: the type choices, name field, key list
 * and selected-key list. It also carries the activity and view model for any code that reads them
 * back. bind takes a view that is already inflated, so it works on whatever tree the caller set as
 * content.
 */
package com.evralia.sdk.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evralia.sdk.R;
import com.evralia.sdk.ui.shortcutsadd.ShortcutsAddActivity;
import com.evralia.sdk.ui.shortcutsadd.ShortcutsAddViewModel;

/** Binding of activity_shortcuts_add. setActivity wires the frame, back and confirm clicks to the activity. */
public final class ActivityShortcutsAddBinding extends ViewDataBinding {
    public final RadioButton typeKey;
    public final View typeOperation;
    public final EditText nameEditText;
    public final ScrollView scrollView;
    public final RecyclerView keyRecyclerView;
    public final RecyclerView selectedList;
    public final View confirm;
    private ShortcutsAddActivity activity;
    private ShortcutsAddViewModel viewModel;

    private ActivityShortcutsAddBinding(View root) {
        super(root);
        typeKey = root.findViewById(R.id.type_key);
        typeOperation = root.findViewById(R.id.type_operation);
        nameEditText = root.findViewById(R.id.name_edit_text);
        scrollView = root.findViewById(R.id.scroll_view);
        keyRecyclerView = root.findViewById(R.id.key_recycler_view);
        selectedList = root.findViewById(R.id.selected_list);
        confirm = root.findViewById(R.id.confirm);
    }

    /**
     * Takes a tree that is already inflated; no layout is inflated here.
     */
    public static ActivityShortcutsAddBinding bind(View root) {
        return new ActivityShortcutsAddBinding(root);
    }

    public ShortcutsAddActivity getActivity() {
        return activity;
    }

    public void setActivity(ShortcutsAddActivity activity) {
        this.activity = activity;
        // The root gets the activity as listener too, so a tap on the frame outside any clickable
        // child also reaches onClick.
        getRoot().setOnClickListener(activity);
        getRoot().findViewById(R.id.customize_back_iv).setOnClickListener(activity);
        confirm.setOnClickListener(activity);
    }

    public ShortcutsAddViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Only stores the view model; no view is updated from it in this class.
     */
    public void setViewModel(ShortcutsAddViewModel viewModel) {
        this.viewModel = viewModel;
    }
}

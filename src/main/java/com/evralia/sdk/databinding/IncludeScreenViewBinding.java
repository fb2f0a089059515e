/*
 * Wraps the included screen-view layout and finds its connection state view, floating menu view
 * and tool strip.
 */
package com.evralia.sdk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.R;
import com.evralia.sdk.view.ConnectStateView;
import com.evralia.sdk.view.floation.CustomFloatView;
import com.evralia.sdk.view.floation.ScreenToolLayout;

/**
 * Binding of include_screen_view: status, floating menu button and tool strip over the stream.
 */
public final class IncludeScreenViewBinding extends ViewDataBinding {
    public final ConnectStateView connectStateLayout;
    public final CustomFloatView menu;
    public final ScreenToolLayout screenToolLayout;

    private IncludeScreenViewBinding(View root) {
        // The lookups search only below the include's root.
        super(root);
        connectStateLayout = root.findViewById(R.id.connect_state_layout);
        menu = root.findViewById(R.id.menu);
        screenToolLayout = root.findViewById(R.id.screen_tool_layout);
    }

    /**
     * Takes the include's root found by ActivityDesktopBinding, whose setActivity sets the click
     * listener on menu.
     */
    public static IncludeScreenViewBinding bind(View root) {
        return new IncludeScreenViewBinding(root);
    }
}

/*
 * Wraps an OnScreenToolsView in a bubble popup, filling its width, and wires the tool view's close
 * button to dismiss the popup.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evralia.sdk.view.bubble.BubblePopup;
import com.evralia.sdk.view.menu.OnScreenToolsView;

public class ToolsView extends BubblePopup {

    public ToolsView(Context context) {
        super(context);
        setupTools();
    }

    private void setupTools() {
        OnScreenToolsView onScreenTools = new OnScreenToolsView(context);
        onScreenTools.setOnCloseClickListener(this::onCloseClick);
        contentView.addView(onScreenTools, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        onScreenTools.configure(true, false);
    }

    /**
     * Has a View click-listener signature, so it is passed as a method reference in setupTools.
     */
    public final void onCloseClick(View v) {
        dismiss();
    }
}

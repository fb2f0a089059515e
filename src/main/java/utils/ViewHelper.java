package utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers for the menu's RecyclerView.
 */
public class ViewHelper {

    /** Removes the item decorations left by an earlier set-up, so the next one is the only one. */
    public static void clearItemDecorations(RecyclerView recyclerView) {
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }
}

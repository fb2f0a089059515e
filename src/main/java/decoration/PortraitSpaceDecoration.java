/*
 * Adds a left offset of spacePx to every item after the first, so the gap falls only between the
 * items of a horizontal list.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal gap between the items of the portrait menu row.
 */
public class PortraitSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int spacePx;

    public PortraitSpaceDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The first item, and a view whose adapter position is NO_POSITION (-1), keep a zero
        // offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacePx;
        }
    }
}

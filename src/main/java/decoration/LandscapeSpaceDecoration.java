/*
 * Adds a top offset of spacePx to every item after the first, so the gap falls only between the
 * items of a vertical list.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical gap between the items of the landscape menu column.
 */
public class LandscapeSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int spacePx;

    public LandscapeSpaceDecoration(int spacePx) {
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0, and NO_POSITION (-1) for a view no longer bound, get no offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacePx;
        }
    }
}

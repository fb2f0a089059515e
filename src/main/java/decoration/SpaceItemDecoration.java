/*
 * Spreads hSpacePx across the columns of a grid so every cell gives up the same width and the
 * outer edges get none, and puts vSpacePx above every row but the first.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a grid: hSpacePx between columns, vSpacePx between rows.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int hSpacePx;
    private final int vSpacePx;

    public SpaceItemDecoration(int spanCount, int hSpacePx, int vSpacePx) {
        this.spanCount = spanCount;
        this.hSpacePx = hSpacePx;
        this.vSpacePx = vSpacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Plain division fits a layout where each item takes one span; for a GridLayoutManager the
        // span lookup below replaces it, so items wider than one span get their real column and
        // row.
        int column = position % spanCount;
        int row = position / spanCount;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        // E.g. spanCount 3 and hSpacePx 30: columns 0, 1 and 2 get left/right of 0/20, 10/10 and
        // 20/0, so each cell gives up 20 in total.
        outRect.left = column * hSpacePx / spanCount;
        outRect.right = hSpacePx - (column + 1) * hSpacePx / spanCount;
        outRect.top = row > 0 ? vSpacePx : 0;
    }
}

/*
 * Shows two instruction images in a ViewPager inside a transparent 320 by 200 dp popup that is
 * centered in the anchor's window. The constructor picks the pair of images once, from
 * GlobalConfig.touchMode, so a later mode switch needs a new popup. The adapter's next and
 * previous callbacks step the pager by one page, which lets arrows drawn inside the pages turn
 * them.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.evralia.sdk.R;
import com.zalbero.sdk.cn.config.GlobalConfig;

import java.util.Arrays;

import app.adapter.TouchModeTipsAdapter;
import display.DensityUtils;

/**
 * Pages of instructions for the current control mode (touch or pointer), turned with the arrows.
 */
public class InstructionsPopup extends PopupWindow {
    public final ViewPager pager;

    public InstructionsPopup(Context context) {
        super(context);
        pager = new ViewPager(context);
        TouchModeTipsAdapter adapter = new TouchModeTipsAdapter(context);
        adapter.setPages(GlobalConfig.touchMode
                ? Arrays.asList(R.drawable.menus_tip_touch_1, R.drawable.menus_tip_touch_2)
                : Arrays.asList(R.drawable.menus_tip_pointer_1, R.drawable.menus_tip_pointer_2));
        adapter.setOnPageClickListener(new TouchModeTipsAdapter.OnPageClickListener() {
            @Override
            public void onNext() {
                // ViewPager clamps the index to the adapter's range, so next on the last page and
                // previous on the first page leave the pager where it is.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }

            @Override
            public void onPrevious() {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        pager.setAdapter(adapter);
        setContentView(pager);
        setWidth(DensityUtils.dpToPx(context, 320f));
        setHeight(DensityUtils.dpToPx(context, 200f));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}

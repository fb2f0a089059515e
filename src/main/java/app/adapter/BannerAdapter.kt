/*
 * Pages a list of drawable ids as centre-cropped images in a ViewPager; setPages replaces the list
 * and asks the pager to refresh.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

/**
 * Banner pages of the subscription screen: one full-size image per drawable id.
 */
class BannerAdapter(private val context: Context) : PagerAdapter() {

    private val pages: MutableList<Int> = arrayListOf()

    fun setPages(drawableIds: List<Int>) {
        pages.clear()
        pages.addAll(drawableIds)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return pages.size
    }

    /**
     * The ImageView itself is the page's key object, so isViewFromObject can compare it with the
     * view and destroyItem can cast it back to remove it.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(pages[position])
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}

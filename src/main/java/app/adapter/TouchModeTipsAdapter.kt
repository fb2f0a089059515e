/*
 * Pages through touch mode tip images in a ViewPager, inflating one view per entry of pages. Each
 * entry is a drawable resource id set on that page's image. The arrow on each page reports
 * navigation to the OnPageClickListener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import flutter.plugin.Layouts
import flutter.plugin.ViewIds

class TouchModeTipsAdapter(private val context: Context) : PagerAdapter() {
    interface OnPageClickListener {
        fun onNext()
        fun onPrevious()
    }

    private var listener: OnPageClickListener? = null

    fun setOnPageClickListener(listener: OnPageClickListener?) {
        this.listener = listener
    }

    private val pages : MutableList<Any> = arrayListOf()

    fun setPages(data: List<Any>?) {
        this.pages.clear()
        // data must be non-null; otherwise the !! throws.
        this.pages.addAll(data!!)
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(context)
            .inflate(Layouts.layout_touch_mode_tips_item, container, false)
        val touchImg = itemView.findViewById<ImageView> (ViewIds.touch_img)
        val leftImg = itemView.findViewById<ImageView> (ViewIds.left_img)
        val rightImg = itemView.findViewById<ImageView> (ViewIds.right_img)
        // Only page 0 has a forward arrow, and every later page shows just a back arrow, so with
        // three pages, page 1 offers only onPrevious.
        if (position == 0) {
            leftImg.visibility = View.GONE
            rightImg.visibility = View.VISIBLE
            rightImg.setOnClickListener {

                // listener is read at click time, so a listener set after the page was built still
                // receives the call.
                listener?.onNext()
            }
        } else {
            leftImg.visibility = View.VISIBLE
            rightImg.visibility = View.GONE
            leftImg.setOnClickListener {

                listener?.onPrevious()
            }
        }
        // Entries must be Int resource ids; any other type throws ClassCastException.
        touchImg.setImageResource(pages[position] as Int)
        container.addView(itemView)
        return itemView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key
        return view == obj
    }


}

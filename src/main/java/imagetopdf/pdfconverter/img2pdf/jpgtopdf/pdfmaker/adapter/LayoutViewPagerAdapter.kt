/*
 * A ViewPager adapter whose pages are keyed by their own View: destroyItem removes that view, and
 * isViewFromObject compares against it. POSITION_NONE makes every page get re-created on
 * notifyDataSetChanged.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class LayoutViewPagerAdapter() :
    PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // This adapter has no backing data.
        throw NullPointerException()
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(iconContainer: ViewGroup, type: Int): Any {
        throw NullPointerException()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

}

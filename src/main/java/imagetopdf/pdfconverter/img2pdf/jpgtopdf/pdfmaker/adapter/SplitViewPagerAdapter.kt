/*
 * Supplies ViewPager pages for the split result preview, each an item_viewpager view holding one
 * image. The page count is always the size of uris. When a FileModel is given, every page shows
 * that model's thumbnail or the password icon; otherwise page n loads uris[n]. Pages are added to
 * the container on creation and removed on destroy. Returning POSITION_NONE makes
 * notifyDataSetChanged rebuild all of them.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.filecreate.FileCreatedSplit

class SplitViewPagerAdapter(
    private val activity: FileCreatedSplit, private val uris: java.util.ArrayList<String>,
    private val fileModel: FileModel?
) : PagerAdapter() {

    private var inflater: LayoutInflater = LayoutInflater.from(activity)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = inflater.inflate(R.layout.item_viewpager, container, false)
        val img = view.findViewById<AppCompatImageView>(R.id.iv_preview)
        // With a model, position is not used, so every page shows the same image.
        if (fileModel != null) {
            fileModel.let {
                // A thumbnailPath containing this marker gets the password icon. Any other value,
                // null included, goes to Glide.
                if (fileModel.thumbnailPath?.contains("PdfPasswordException") == true) {
                    img.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.ic_error_password_file
                        )
                    )
                } else {
                    val builder = Glide.with(img).load(fileModel.thumbnailPath)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                    // The loaded thumbnail fades in over the previous drawable instead of
                    // appearing at once.
                    val animation = DrawableTransitionOptions()
                    builder.transition(animation.crossFade()).into(img)
                }
            }
        } else {
            Glide.with(activity).load(uris[position]).into(img)
        }
        container.addView(view)
        return view
    }

    /**
     * instantiateItem returns the page view itself as the key, so matching a view to its key is
     * plain equality.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return uris.size
    }

    /**
     * No page survives notifyDataSetChanged. Each is destroyed and made again from the current
     * uris and model.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * The key is the view added in instantiateItem, so this cast holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)

    }
}

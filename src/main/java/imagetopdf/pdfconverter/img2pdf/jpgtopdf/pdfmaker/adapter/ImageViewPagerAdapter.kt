/*
 * Supplies ViewPager pages, each showing one image in a zoomable PhotoView, taken from whichever
 * of the two lists is set. getCount uses editList's size when it is non-null, else mediaList's,
 * else 0. instantiateItem indexes the same lists by page position. Each page view is added to the
 * container and also returned as its key, which is how destroyItem and isViewFromObject find it
 * again.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.chrisbanes.photoview.PhotoView
import com.luck.picture.lib.entity.LocalMedia
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.EditPdfModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.imagepreview.ImagePreviewActivity

class ImageViewPagerAdapter(
    activity: ImagePreviewActivity,
    val editList: ArrayList<EditPdfModel>?,
    val mediaList: ArrayList<LocalMedia>?
) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    /**
     * The object is the View returned by instantiateItem, so the cast holds.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return editList?.size ?: mediaList?.size ?: 0
    }

    /**
     * POSITION_NONE makes ViewPager drop and re-create every page on notifyDataSetChanged, so
     * images are loaded again after the lists change.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(iconContainer: ViewGroup, type: Int): Any {
        val view: View = inflater.inflate(R.layout.image_editor_page, iconContainer, false)
        val photoView = view.findViewById<PhotoView>(R.id.photo_view)
        // A media item with a cutPath shows the cropped file; otherwise its realPath is loaded.
        // The memory cache is skipped, while the disk cache is kept.
        mediaList?.let {
            val localMedia = it[type]
            if (localMedia.cutPath!=null){
                Glide.with(photoView).load(localMedia.cutPath).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(photoView)

            }else{
                Glide.with(photoView).load(localMedia.realPath).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(photoView)

            }
        }
        editList?.let {
            val editPdfModel = it[type]
            // Cut edit items load cropPath, and the others load uri.
            if (editPdfModel.isCut) {
                Glide
                    .with(photoView)
                    .load(editPdfModel.cropPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(photoView)
            } else {
                Glide
                    .with(photoView)
                    .load(editPdfModel.uri)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(photoView)
            }
        }
        // The view was inflated without attaching, so it has to be added here to appear in the
        // pager.
        iconContainer.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

}

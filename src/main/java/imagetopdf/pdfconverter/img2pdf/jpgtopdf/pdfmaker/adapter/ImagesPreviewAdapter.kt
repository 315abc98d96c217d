/*
 * Binds numbered page thumbnails in a RecyclerView from either an edit list or a media list,
 * whichever is non-null, with editList's size taking precedence in getItemCount. Each bind loads
 * the image with Glide and outlines and raises the card of a selected or checked item. A tap on
 * the image is passed to listener.onImageClick with the bound position. The label under each
 * thumbnail is the 1-based position.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.card.MaterialCardView
import com.luck.picture.lib.entity.LocalMedia
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.EditPdfModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.SingleClickListener

class ImagesPreviewAdapter(
    private val activity: NewBaseActivity<*>,
    private val editList: ArrayList<EditPdfModel>?,
    private val mediaList: ArrayList<LocalMedia>?,
    @JvmField val listener: ImageListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    override fun getItemCount(): Int {
        return editList?.size ?: mediaList?.size ?: 0

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates ImagePreviewViewHolder, so this cast holds for holders
        // from this adapter.
        val viewHolder = holder as ImagePreviewViewHolder
        val pageImage = viewHolder.imageView
        val cardView = viewHolder.cardView
        editList?.let {
            val editPdfModel = it[position]
            // In this branch the thumbnail loads uri and cross-fades in once it arrives; the
            // memory cache is skipped and the disk cache kept.
            Glide.with(pageImage)
                .load(editPdfModel.uri)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(pageImage)

            pageImage.setOnClickListener {
                listener.onImageClick(position)

            }

            // Both branches set width, colour and elevation because a recycled holder keeps
            // whatever the previous item set. For example, a selected item's 5 px stroke would
            // otherwise stay on an unselected item bound later.
            if (editPdfModel.isSelected) {
                cardView.setStrokeWidth(5)
                cardView.setStrokeColor(ContextCompat.getColor(activity, R.color.imgMainBackground))
                cardView.setElevation(5f)
            } else {
                cardView.setStrokeWidth(0);
                cardView.setStrokeColor(
                    ContextCompat.getColor(
                        activity,
                        android.R.color.transparent
                    )
                );
                cardView.setElevation(3f);
            }
        }
        mediaList?.let {
            val localMedia = it[position]

            // The rotation is applied to the view, not the bitmap. A cropped image uses
            // croppedImageAngle and an uncropped one uses rotationAngle; a value of 90 turns the
            // thumbnail a quarter turn clockwise.
            pageImage.rotation = 0F
            if (localMedia.cutPath!=null){
                pageImage.rotation = localMedia.croppedImageAngle.toFloat()

            }else{
                pageImage.rotation = localMedia.rotationAngle.toFloat()

            }
            // cutPath wins over realPath, matching the rotation choice above.
            Glide.with(pageImage)
                .load(localMedia.cutPath?:localMedia.realPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(pageImage)

            pageImage.setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick() {
                    listener.onImageClick(position)
                }
            })


            // Same styling rule as for edit items, keyed on isChecked instead of isSelected.
            if (localMedia.isChecked) {
                cardView.setStrokeWidth(5)
                cardView.setStrokeColor(ContextCompat.getColor(activity, R.color.imgMainBackground))
                cardView.setElevation(5f)
            } else {
                cardView.setStrokeWidth(0);
                cardView.setStrokeColor(
                    ContextCompat.getColor(
                        activity,
                        android.R.color.transparent
                    )
                );
                cardView.setElevation(3f);
            }
        }
        // Position 0 is labelled 1, and position 4 is labelled 5.
        viewHolder.textView.text = "${position + 1}"

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_preview_pdf, parent, false)
        return ImagePreviewViewHolder(view)

    }

    /**
     * Looks up the three child views once per created row, so binds reuse them.
     */
    class ImagePreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.page_image)
        val textView: TextView = itemView.findViewById(R.id.text_view)
        val cardView: MaterialCardView = itemView.findViewById(R.id.cardView)
    }

}

/*
 * Lists the files of mergeList, or split results, in a RecyclerView and lets the merge list be
 * reordered by dragging. Rows come from mergeList when it is set and otherwise from splitList,
 * both in getItemCount and in onBindViewHolder. When draggable is true, a touch down on a row's
 * drag handle asks selectionListener to start a drag. The move callbacks from ItemMoveCallback
 * then arrive in onItemMove, which reorders mergeList in place and notifies the move. The
 * draggable flag also picks the row layout.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.imageview.ShapeableImageView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.ItemMoveCallback
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SplitListModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.MergeReorderActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.MergeReorderSelectionListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileInfoUtils
import java.io.File
import java.util.Collections

class MergeReorderAdapter(
    val draggable: Boolean,
    val activity: MergeReorderActivity,
    var mergeList: ArrayList<MergeModel>? = null,
    val splitList: ArrayList<SplitListModel>? = null,
    val selectionListener: MergeReorderSelectionListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveCallback.ItemTouchHelperContract {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    override fun getItemCount(): Int {
        return mergeList?.size ?: splitList?.size ?: 0

    }

    /**
     * Moves one item by swapping neighbours step by step, so the items in between shift by one.
     * Moving from 1 to 4 swaps (1,2), (2,3) and (3,4), which leaves the item at index 4 and the
     * old items 2 to 4 at 1 to 3. Moving from 4 to 1 runs the swaps the other way. The list is
     * already in its new order when RecyclerView is told of the move.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(mergeList, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(mergeList, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemChecked(position: Int) {

    }

    override fun onDragEnd() {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        val viewHolder = holder as ViewHolder
        // mergeList is a var, so it is read once into a local that the null check can smart-cast.
        val merge = mergeList
        val activity = activity
        val title = viewHolder.title
        val thumbnail = viewHolder.thumbnail
        if (merge != null) {
            val get = merge[pos]
            val file = File(get.path)

            title.text = file.name
            viewHolder.sizeText?.text = FileInfoUtils.getFileSizeMb(file)
            viewHolder.dateText?.text = FileInfoUtils.getRelativeTimeString(activity, file)
            // thumbnailPath is only checked here for marker text, password before corrupted, so a
            // value holding both shows the password icon. The image itself is looked up from the
            // file's path below.
            if (get.thumbnailPath?.contains("PdfPasswordException") == true) {
                thumbnail.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_pdf_pass
                    )
                )
            } else if (get.thumbnailPath?.contains("corrupted") == true) {
                thumbnail.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_corrupted
                    )
                )
            } else {
                // The cached thumbnail name is the full file path with each slash turned into @!,
                // plus .png. For example, /sdcard/a.pdf becomes Thumbnail/@!sdcard@!a.pdf.png
                // under filesDir. If no such file exists, the error icon is shown.
                val thumbnailFile =
                    File(
                        activity.filesDir,
                        "Thumbnail/" + file.path.replace("/", "@!") + ".png"
                    )
                Log.d("FilesAdaptersss", "is thumbnail exists " + thumbnailFile.path)

                Log.d("FilesAdaptersss", "is thumbnail exists " + thumbnailFile.exists())
                if (thumbnailFile.exists()) {
                    Glide.with(thumbnail).load(thumbnailFile).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(thumbnail)
                } else {
                    thumbnail.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.ic_resource_error
                        )
                    )
                }
            }
        } else splitList?.let {
            val splitListModel = it[pos]
            viewHolder.title.text = splitListModel.fileName
            // Brackets are stripped from pageRanges, so [1-3, 5] is shown as 1-3, 5 after the
            // pages string and a space.
            viewHolder.rangeText?.text =
                activity.getString(R.string.pages) + " " + splitListModel.pageRanges.replace("]", "")
                    .replace("[", "")
            if (splitListModel.imagePaths.isNotEmpty()) {
                // The first rendered page image serves as the thumbnail, signed with the file's
                // last change as in the split grid.
                Glide.with(thumbnail).load(splitListModel.imagePaths[0]).signature(ObjectKey(File(splitListModel.imagePaths[0]).lastModified())).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().into(thumbnail)
            }
            // The position is read at click time, so it stays correct after moves, unlike the
            // bound pos.
            viewHolder.actionView?.setOnClickListener(app.listeners.ActionClickListener(2, this, splitListModel, holder))
        }

        // This button is set in both merge and split modes, unlike the action view above, which is
        // wired only for split rows.
        viewHolder.actionButton.setOnClickListener(app.clicks.ActionClickListener(0, this, viewHolder))

        if (draggable) {
            // Returning false leaves the touch unconsumed; only ACTION_DOWN starts the drag.
            viewHolder.dragHandle?.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    selectionListener.onStartDrag(holder)
                }
                false
            }
        }
    }

    /**
     * viewType is ignored: every row uses the same layout, chosen by draggable.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (draggable) {
            ViewHolder(inflater.inflate(R.layout.item_merge_reorder_draggable, parent, false))
        } else {
            ViewHolder(inflater.inflate(R.layout.item_select_merge, parent, false))
        }
    }

    /**
     * findViewById returns null when the inflated layout has no view with that id. The fields
     * typed as nullable may be absent from a layout and are reached with ?. in binds.
     */
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val dateText: TextView? = itemView.findViewById(R.id.tv_date)
        val sizeText: TextView? = itemView.findViewById(R.id.tv_size)
        val thumbnail: ShapeableImageView = itemView.findViewById(R.id.iv_img)
        val dragHandle: AppCompatImageView? = itemView.findViewById(R.id.image_drag_handle)
        val actionView: AppCompatImageView? = itemView.findViewById(R.id.iv_icon)
        val actionButton: AppCompatImageView = itemView.findViewById(R.id.iv_action)
        val rangeText: AppCompatTextView? = itemView.findViewById(R.id.tv_ranges)
    }


}

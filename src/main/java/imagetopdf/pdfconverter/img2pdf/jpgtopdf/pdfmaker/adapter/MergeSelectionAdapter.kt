/*
 * Lists files for the merge tool in a RecyclerView, reusing FilesAdapter.FileViewHolder rows
 * inflated from item_home_file_view. Each bind fills in the name, size and relative time, picks a
 * thumbnail from markers in thumbnailPath or from a cached image under filesDir/Thumbnail, and
 * attaches a SwitchClickListener to the row. toggleSelection keeps selectedList in step with each
 * FileModel's isMultiSelect flag and reports the list to the ToolsSelectionListener. It must read
 * that flag before flipping it. The companion's saveThumbnail scales a bitmap to fit 160 by 160
 * and writes it under a name built from the source path.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.scale
import androidx.recyclerview.widget.RecyclerView
import app.clicks.SwitchClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.ToolsSelectionActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.ToolsSelectionListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileInfoUtils
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import kotlin.math.roundToInt

class MergeSelectionAdapter(
    @JvmField val activity: ToolsSelectionActivity,
    private val listOfPaths: ArrayList<FileModel>,
    val listener: ToolsSelectionListener,
    val isSelectionMode: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    /**
     * Position whose badge icon is shown. Adapter positions are never negative, so -1 matches no
     * row and every badge stays hidden until this is set.
     */
    var selectedIndex = -1
    /**
     * Files chosen for merging, in the order they were toggled on. The same list object, not a
     * copy, goes to the listener on every change.
     */
    var selectedList = arrayListOf<MergeModel>()

    override fun getItemCount(): Int {
        return listOfPaths.size
    }

    fun toggleSelection(fileModel: FileModel, position: Int) {
        Log.d("MergeSelectionss","selected list size ${selectedList.size}")
        // The flag still holds the state from before this toggle. False means the file is being
        // picked now, so it is appended together with its current adapter position.
        if (!fileModel.isMultiSelect){
            selectedList.add(
                MergeModel(
                    fileModel.filePath,
                    "",
                    fileModel.thumbnailPath,
                    position
                )
            )
         } else{
            // ArrayList.remove matches by equals, so this fresh MergeModel finds the stored entry
            // only if MergeModel compares these four fields.
            selectedList.remove(
                MergeModel(
                    fileModel.filePath,
                    "",
                    fileModel.thumbnailPath,
                    position
                )
            )
         }
        Log.d("MergeSelectionss","after selected list size ${selectedList.size}")

        listener.selectionChangeListener(selectedList)
        // The flip comes after the list update so the check above reads the old state.
        // notifyItemChanged then rebinds the row, and the checkbox shows the new state.
        fileModel.isMultiSelect = !fileModel.isMultiSelect
        notifyItemChanged(position)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        // Holders come only from onCreateViewHolder below, which builds
        // FilesAdapter.FileViewHolder, so this cast holds for every bound row.
        val fileViewHolder = holder as FilesAdapter.FileViewHolder

        // The badge is reset first because holders are recycled. Otherwise a badge shown for
        // another position would stay visible here.
        if (fileViewHolder.badgeIcon != null) {
            fileViewHolder.badgeIcon.visibility = View.GONE
        }

        if (position == selectedIndex) {
            if (fileViewHolder.badgeIcon != null) {
                fileViewHolder.badgeIcon.visibility = View.VISIBLE
            }
        }

        val item = listOfPaths[position]
        val file = File(item.filePath)
        fileViewHolder.titleView.text = file.name

        fileViewHolder.sizeView.text = FileInfoUtils.getFileSizeMb(file)

        fileViewHolder.dateView.text = FileInfoUtils.getRelativeTimeString(activity, file)
        // thumbnailPath doubles as a status. A path containing one of these markers gets a fixed
        // icon. A null path matches neither marker and goes on to the cached-file lookup.
        if (item.thumbnailPath?.contains("PdfPasswordException") == true) {
            fileViewHolder.thumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_error_password_file
                )
            )
        } else {
            if (item.thumbnailPath?.contains("corrupted") == true) {
                fileViewHolder.thumbnail.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_corrupted_file
                    )
                )
            } else {
                // Thumbnails are stored under the source path with "/" replaced by "@!"
                val thumbnailFile = File(
                    activity.filesDir,
                    "Thumbnail/" + file.path.replace("/", "@!") + ".png"
                )
                Log.d("FilesAdaptersss","is thumbnail exists ${thumbnailFile.path}")
                Log.d("FilesAdaptersss","is thumbnail exists ${ thumbnailFile.exists()}")

                // For /storage/emulated/0/a.pdf the lookup is
                // filesDir/Thumbnail/@!storage@!emulated@!0@!a.pdf.png. If that file is absent,
                // the placeholder drawable is shown.
                if (thumbnailFile.exists()) {
                    Glide.with(fileViewHolder.thumbnail)
                        .load(thumbnailFile)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .centerCrop()
                        .into(fileViewHolder.thumbnail)
                } else {
                    fileViewHolder.thumbnail.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.placeholder_background
                        )
                    )
                }
            }
        }

        // Outside selection mode the checkbox keeps the visibility the layout gives it. Its
        // checked state is still synced to isMultiSelect in both cases.
        if (isSelectionMode) {
            fileViewHolder.checkBox.visibility = View.VISIBLE
            fileViewHolder.checkBox.isChecked = item.isMultiSelect
        } else {
            fileViewHolder.checkBox.isChecked = item.isMultiSelect
        }
        // A new listener is made on each bind so it carries this row's file, model and holder
        // rather than those of a recycled position.
        fileViewHolder.itemContainer.setOnClickListener(
            SwitchClickListener(
                0,
                this@MergeSelectionAdapter,
                file,
                item,
                holder
            )
        )
    }

    /**
     * Replaces the model and redraws only that row. The position must be inside the list, or
     * ArrayList.set throws IndexOutOfBoundsException.
     */
    fun updateItem(fileModel: FileModel, position: Int) {
        listOfPaths[position] = fileModel
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_home_file_view, parent, false)
        return FilesAdapter.FileViewHolder(view)
    }

    companion object {
        /**
         * Scales by the smaller of the two ratios so the result fits inside 160 by 160 and keeps
         * its aspect ratio. For 800x400 the ratios are 0.2 and 0.4, so the output is 160x80.
         * Bitmaps smaller than 160 are scaled up. Write errors are only printed, so the path is
         * returned even when no file was written.
         */
        fun saveThumbnail(
            originalFilePath: String,
            bitmap: Bitmap,
            pngFolder: File,
        ): String {
            val width = 160
            val height = 160
            val widthRatio = width / bitmap.width.toFloat()
            val heightRatio = height / bitmap.height.toFloat()
            val scaleFactor = minOf(widthRatio, heightRatio)

           val scaledBitmap =  bitmap.scale(
                (bitmap.width * scaleFactor).roundToInt(),
                (bitmap.height * scaleFactor).roundToInt()
            )

            // The whole name, source path included, has every / replaced, so /a/b.pdf becomes
            // @!a@!b.pdf.png directly inside pngFolder.
            val pngFile = File(
                pngFolder,
                "$originalFilePath.png".replace("/", "@!")
            )

            try {
                FileOutputStream(pngFile).use { out ->
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return pngFile.path
        }
    }
}

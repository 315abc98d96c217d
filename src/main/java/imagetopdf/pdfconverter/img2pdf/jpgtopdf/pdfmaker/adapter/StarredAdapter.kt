/*
 * Binds a list of StarredTable records to file_row rows in a RecyclerView, and runs a contextual
 * action mode for multi-select. Each bind fills in the name, the size in MB, the relative time, a
 * thumbnail or status icon, and a short folder label taken from the path. It also attaches
 * StarredItemClickListener and FileLongClickListener instances that carry this adapter and the
 * item. The selectionMode flag, each item's selected field and selectedCount are shared state:
 * setSelectionMode starts or finishes the action mode, and the callback's onDestroyActionMode
 * clears every selection and redraws. The delete, share and save menu actions are handed to the
 * caller's FileListener.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.clicks.FileLongClickListener
import app.clicks.StarredItemClickListener
import app.util.RevenueFailureHandler
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.FileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileInfoUtils
import java.io.File
import java.util.Scanner

/**
 * listOfPaths becomes the initial items list. The activity must also be an AppCompatActivity,
 * because setSelectionMode casts it to start the action mode.
 */
class StarredAdapter(@JvmField val activity : FragmentActivity, listOfPaths: ArrayList<StarredTable>, @JvmField val listener : FileListener, @JvmField val showThumbnails : Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Number of checked rows. It is reset to 0 when selection mode starts and overwritten by
     * select-all.
     */
    @JvmField
    var selectedCount = 0
    var items: ArrayList<StarredTable> = listOfPaths
    @JvmField
    var actionMode: ActionMode? = null
    @JvmField
    var selectionMode = false

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates FileViewHolder.
        val viewHolder = holder as FileViewHolder
        val starredItem: StarredTable = items[position]
        val listFile = File(
            starredItem.path
        )
        val listData = starredItem.name
        viewHolder.titleView.setText(listData)
        // 1048576 is 1024 × 1024, so a size of 2,621,440 bytes shows as "2.50 MB".
        viewHolder.sizeView.setText(
            String.format(
                "%.2f MB",
                starredItem.size?.div(1048576.0)
            )
        )
        // The relative time is computed from the file on disk. The stored date only decides
        // whether any text is shown, and a null date clears the field.
        viewHolder.infoView.setText(
            if (starredItem.date != null) FileInfoUtils.getRelativeTimeString(
                activity,
                listFile
            ) else null
        )
        // The position is captured at bind time. The row click below uses the same listener type
        // with 1 instead of 0 as its last argument.
        viewHolder.moreButton.setOnClickListener(
            StarredItemClickListener(
                this,
                starredItem,
                position,
                0
            )
        )
        val isSelec = selectionMode

        // Both visibilities are reset on every bind because rows are recycled. Without this, a row
        // reused after selection mode could keep its checkbox.
        viewHolder.moreButton.visibility = View.VISIBLE
        viewHolder.checkBox.visibility = View.GONE
        if (isSelec) {
            viewHolder.checkBox.visibility = View.VISIBLE
            viewHolder.moreButton.visibility = View.GONE
        }
        val errorMessage = starredItem.error
        // Error text takes precedence over thumbnails. A password exception or a "corrupted"
        // marker shows a fixed icon, and no thumbnail lookup happens.
        if (errorMessage.contains("PdfPasswordException")) {
            viewHolder.thumbnailView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.img_password))
        } else if (errorMessage.contains("corrupted")) {
            viewHolder.thumbnailView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_corrupt))
        } else {
            // Thumbnails live under filesDir/Thumbnail, keyed by the full path with each "/"
            // replaced by "@!". For example, "/storage/emulated/0/a.pdf" maps to
            // "@!storage@!emulated@!0@!a.pdf.png". The path must be non-null here.
            val replace: String = starredItem.path!!.replace("/", "@!")
            val thumbnailFile = File(activity.filesDir, "Thumbnail/$replace.png")
            if (thumbnailFile.exists()) {
                // Glide's disk cache is bypassed, so the PNG is read from the file itself rather
                // than from an earlier cached copy.
                Glide.with(viewHolder.thumbnailView).load(thumbnailFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().dontAnimate()
                    .into(viewHolder.thumbnailView)
            } else {
                viewHolder.thumbnailView.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.img_file_placeholder
                    )
                )
            }
        }
        // The checkbox is written from the item on every bind, so recycled rows match the model.
        viewHolder.checkBox.isChecked = starredItem.selected
        viewHolder.itemLayout.setOnClickListener(
            StarredItemClickListener(
                this,
                starredItem,
                position,
                1
            )
        )
        viewHolder.itemLayout.setOnLongClickListener(
            FileLongClickListener(
                this,
                starredItem, 1
            )
        )
        // Splits the path into components below the "/storage/emulated/0/" root. A path elsewhere
        // keeps its leading slash, so its first component is the empty string.
        val values: List<String>? =
            starredItem.path?.replace("/storage/emulated/0/", "")?.split("/")
        // Cleared before the early returns, so a recycled row never keeps the previous file's
        // folder.
        viewHolder.folderView?.text = ""


        if (values == null) {
            return
        }

        if (values.isEmpty()) {
            Log.d("FileAdaptersss", "pathComponents is empty")
            return
        }

        // Shows the folder that best describes where the file lives
        var returnFolder = ""
        // Examples relative to the root: "a.pdf" gives the internal-storage label,
        // "Download/a.pdf" gives "Download", and "Download/Work/a.pdf" gives "Work".
        if (values.size == 1) {
            returnFolder = activity.getString(R.string.internal_storage)
        } else if (values.size == 2) {
            returnFolder = "${values[0]}"
        } else {
            val mainFolder = values[0]

            when (mainFolder) {
                "Download", "Music", "Movies", "Documents", "DCIM", "Pictures" -> {
                    returnFolder = values[1]
                }

                "Android" -> {
                    // For "Android/data/pkg/files/a.pdf" the fourth component, "files", is shown.
                    // With fewer than four components the label falls back to "Android".
                    when (values.getOrNull(1)) {
                        "data", "media", "obb" -> {
                            returnFolder = if (values.size >= 4) values[3] else "Android"
                        }

                        else -> {
                            returnFolder = values[1]
                        }
                    }
                }

                else -> {
                    // Any other top-level folder with deeper nesting is shown by its top-level
                    // name, so "Books/x/a.pdf" gives "Books".
                    returnFolder = values[0]
                }
            }
        }

        viewHolder.folderView?.text = returnFolder

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FileViewHolder(
            inflater.inflate(
                R.layout.file_row,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * Swaps the whole backing list and rebinds every row. The adapter keeps the list it is given.
     */
    fun replaceItems(newList: ArrayList<StarredTable>) {
        this.items = newList
        notifyDataSetChanged()
    }

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val folderView: AppCompatTextView? = view.findViewById(R.id.tv_folder)
        val infoView: TextView = view.findViewById(R.id.tv_info)
        val sizeView: TextView = view.findViewById(R.id.tv_size)
        val moreButton: ImageView = view.findViewById(R.id.btn_more)
        val itemLayout: ConstraintLayout = view.findViewById(R.id.cl_layout)
        val checkBox: AppCompatCheckBox = view.findViewById(R.id.cb_checkbox)
        val thumbnailView: ShapeableImageView = view.findViewById(R.id.img_file)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItem(starredItem: StarredTable, position: Int) {
        try {
            // An out-of-range position throws inside the try and is ignored, leaving the list and
            // the view unchanged.
            items[position] = starredItem
            notifyItemChanged(position)
        } catch (e: Exception) {
        }
    }

    /**
     * Has no effect on an empty list. Entering notifies the listener, resets the count and starts
     * the action mode. Leaving only finishes the mode; clearing the selections happens in
     * onDestroyActionMode.
     */
    fun setSelectionMode(selected: Boolean) {
        if (this.items.size > 0) {
            if (selected) {
                listener.onSelectionModeChanged(true)
                selectionMode = true
                selectedCount = 0
                // The returned mode is kept so later calls can finish or retitle it.
                actionMode = (activity as AppCompatActivity).startSupportActionMode(
                    mActionModeCallback
                )
            } else if (actionMode != null) {
                selectionMode = false
                actionMode!!.finish()
            }
        }
    }

    private val mActionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Inflates cab_menu when the mode is created; returning true lets the mode start.
            mode.menuInflater.inflate(R.menu.cab_menu, menu)
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Runs however the mode ends, including through setSelectionMode(false). Every item is
            // unselected and all rows are rebound, so the checkboxes hide.
            for (item in items) {
                item.selected = false
            }
            selectionMode = false
            notifyDataSetChanged()
            listener.onSelectionModeChanged(false)
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            var selectedCountLocal = 0
            when (item.itemId) {
                // Delete is handed entirely to listener.onStop; the adapter's list is not changed
                // here.
                R.id.cab_delete -> listener.onStop()
                R.id.cab_select_all -> {
                    // The title starts with the number of selected files; all selected means deselect all
                    if (actionMode!!.title != null && Scanner(
                            actionMode!!.title.toString()
                        ).useDelimiter("[^0-9]+")
                            .nextInt() == items.size
                    ) {
                        // Counting down from items.size while clearing each item leaves
                        // selectedCountLocal at 0 after the loop, so a non-empty list leaves
                        // selection mode.
                        var i = items.size
                        for (fileObj in items) {
                            fileObj.selected = false
                            i -= 1
                            selectedCountLocal = i
                            selectedCount = selectedCountLocal
                        }
                        if (selectedCountLocal == 0) {
                            setSelectionMode(false)
                        } else if (selectedCountLocal > 1) {
                            actionMode?.let {
                                RevenueFailureHandler.setActionModeTitle(selectedCountLocal, " ",
                                    activity.getString(R.string.selected_items), it
                                )
                            }
                        } else {
                            actionMode?.let {
                                RevenueFailureHandler.setActionModeTitle(selectedCountLocal, " ",
                                    activity.getString(R.string.selected), it
                                )
                            }
                        }
                    } else {
                        // Selecting all counts up. With 5 items the count becomes 5, and
                        // setActionModeTitle receives 5 with the selected_items string; a single
                        // item uses the selected string instead.
                        for (fileObj2 in items) {
                            fileObj2.selected = true
                            selectedCountLocal += 1
                            selectedCount = selectedCountLocal
                        }
                        if (selectedCountLocal == 0) {
                            setSelectionMode(false)
                        } else if (selectedCountLocal > 1) {
                            actionMode?.let {
                                RevenueFailureHandler.setActionModeTitle(selectedCountLocal, " ",
                                    activity.getString(R.string.selected_items), it
                                )
                            }
                        } else {
                            actionMode?.let {
                                RevenueFailureHandler.setActionModeTitle(selectedCountLocal, " ",
                                    activity.getString(R.string.selected), it
                                )
                            }
                        }
                    }
                    // Rebinds every row so the checkboxes match the new selected flags.
                    notifyDataSetChanged()
                }
                R.id.cab_share -> {
                    // Builds File objects for the checked items only, in list order. With none
                    // checked, a toast asks for a selection and the listener is not called.
                    val selectedFiles: ArrayList<File> = ArrayList()
                    for (fileObj3 in items) {
                        if (fileObj3.selected) {
                            selectedFiles.add(
                                File(
                                    fileObj3.path
                                )
                            )
                        }
                    }
                    if (selectedFiles.isNotEmpty()) {
                        listener.onFilesSelected(selectedFiles)
                    } else {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.select_file),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Save is likewise handed to listener.onRefresh.
                R.id.cab_save -> listener.onRefresh()
            }
            // Every click is reported as handled, including ids not matched above.
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false reports that the menu was not changed after creation.
            return false
        }
    }
}

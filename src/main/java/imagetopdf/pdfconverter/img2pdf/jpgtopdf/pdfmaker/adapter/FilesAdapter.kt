/*
 * Shows file rows in a RecyclerView, with a multi-select mode run through an AppCompat action
 * mode. Each bind shows the file name, a folder label taken from the path, the size, the relative
 * date and a cached thumbnail. It also starts a background TaskRunner thread and attaches click,
 * long-click and options listeners that call back into this adapter. Selection lives in each
 * FileModel's isMultiSelect flag, and selectedCount and the action-mode title track the count.
 * setSelectionMode(true) starts the action mode, and its destroy callback clears every flag and
 * reports to FileListener. The files list is the caller's own object until replaceFiles swaps it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import app.clicks.FileClickListener
import app.clicks.FileLongClickListener
import app.clicks.TaskRunner
import app.listeners.ActionClickListener
import app.util.RevenueFailureHandler

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.FileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileInfoUtils

import java.io.File
import java.util.ArrayList
import java.util.Scanner

class FilesAdapter(@JvmField val activity: FragmentActivity, var files:ArrayList<FileModel>,
                   @JvmField val listener: FileListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * True while the action mode is shown; onBindViewHolder reads it to swap the options icon for
     * the checkbox.
     */
    @JvmField
    var selectionMode: Boolean = false
    @JvmField
    var actionMode: ActionMode? = null
    val database: AppDatabase = AppDatabase.getInstance(activity)
    /**
     * Ticked-row count as written by this adapter: select-all sets it to files.size or 0, and
     * removeSelectedItems and setSelectionMode(true) reset it to 0.
     */
    @JvmField
    var selectedCount: Int = 0

    /**
     * Contextual menu handler: it inflates menu_dropdown, toggles select-all, hands unselect-all
     * to listener.onStart and passes the ticked files to the listener on OK.
     */
    val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.menu_dropdown, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework that the menu was not changed, so it is not
            // refreshed.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_select_all -> {
                    var selectAllCount = files.size
                    // A title means a count is already shown; a missing title goes straight to
                    // ticking every row.
                    if (actionMode!!.title != null) {

                        // The title starts with the number of selected items
                        val scanner = Scanner(actionMode?.title.toString()).useDelimiter("[^0-9]+")
                        // A leading number equal to the file count means every row is already
                        // ticked, so the action toggles to clearing all of them. For example, the
                        // title "5 selected" with 5 files unticks all five.
                        if (scanner.nextInt() == selectAllCount) {
                            for (paths in files) {
                                paths.isMultiSelect = false
                                // Counts down once per row, so after the loop it is 0 and the
                                // selection mode ends.
                                selectAllCount--
                                selectedCount = selectAllCount
                            }
                            // With zero left, setSelectionMode(false) finishes the action mode,
                            // and its destroy callback clears all flags.
                            if (selectAllCount == 0) {
                                setSelectionMode(false)
                            } else if (selectAllCount > 1){
                                actionMode?.let { RevenueFailureHandler.setActionModeTitle(selectAllCount, " ", activity.getString(R.string.selected_plural), it) }
                            } else {
                                actionMode?.let { RevenueFailureHandler.setActionModeTitle(selectAllCount, " ", activity.getString(R.string.selected), it) }
                            }
                        } else {
                            // Otherwise every row is ticked and counted up: with 3 files the count
                            // ends at 3 and the title becomes 3 followed by the plural string.
                            selectAllCount = 0
                            for (paths in files) {
                                paths.isMultiSelect = true
                                selectAllCount++
                                selectedCount = selectAllCount
                            }
                            if (selectAllCount == 0) {
                                setSelectionMode(false)
                            } else if (selectAllCount > 1){
                                actionMode?.let { RevenueFailureHandler.setActionModeTitle(selectAllCount, " ", activity.getString(R.string.selected_plural), it) }
                            } else {
                                actionMode?.let { RevenueFailureHandler.setActionModeTitle(selectAllCount, " ", activity.getString(R.string.selected), it) }
                            }
                        }
                    } else {
                        // With no title there is no known count yet, so every row is ticked as in
                        // the branch above.
                        selectAllCount = 0
                        for (paths in files) {
                            paths.isMultiSelect = true
                            selectAllCount++
                            selectedCount = selectAllCount
                        }
                        if (selectAllCount == 0) {
                            setSelectionMode(false)
                        } else if (selectAllCount > 1){
                            actionMode?.let { RevenueFailureHandler.setActionModeTitle(selectAllCount, " ", activity.getString(R.string.selected_plural), it) }
                        } else {
                            actionMode?.let { RevenueFailureHandler.setActionModeTitle(selectAllCount, " ", activity.getString(R.string.selected), it) }
                        }
                    }

                    // A full refresh lets each visible checkbox pick up the changed isMultiSelect
                    // flags.
                    notifyDataSetChanged()
                }

                R.id.action_unselect_all -> {
                    listener.onStart()
                }

                R.id.action_ok -> {
                    // Collects the ticked rows in list order and skips any row whose filePath is
                    // null.
                    val selectedFiles = ArrayList<File>()
                    for (paths in files) {
                        if(paths.isMultiSelect) {
                            paths.filePath?.let { selectedFiles.add(File(it)) }
                        }
                    }
                    if (selectedFiles.isNotEmpty()) {
                        listener.onFilesSelected(selectedFiles)
                    } else {
                        // Nothing is ticked, so the action mode stays open and only a toast is
                        // shown.
                        Toast.makeText(activity, activity.getString(R.string.please_select_file),Toast.LENGTH_SHORT).show()
                    }
                }
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Runs on any end of the action mode, whether it is finished by code or closed by the
            // user. It clears every flag, leaves selection mode, rebinds all rows and tells the
            // listener.
            for (paths in files) {
                paths.isMultiSelect = false
            }
            selectionMode = false
            notifyDataSetChanged()
            listener.onSelectionModeChanged(false)

        }
    }


    /**
     * Views typed as nullable are used with ?. at bind time. The non-null ones must exist in the
     * row layout, because assigning a missing view to a non-null property throws.
     */
    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: AppCompatTextView = view.findViewById(R.id.tv_title)
        val folderView: AppCompatTextView? = view.findViewById(R.id.tv_folder)
        val dateView: AppCompatTextView = view.findViewById(R.id.tv_date)
        val sizeView: AppCompatTextView = view.findViewById(R.id.tv_size)
        val optionsIcon: AppCompatImageView? = view.findViewById(R.id.iv_menu_more)
        @JvmField
        val overlayIcon: AppCompatImageView? = view.findViewById(R.id.iv_image)
        val badgeIcon: AppCompatImageView? = view.findViewById(R.id.ic_Badge)
        val itemContainer: ConstraintLayout = view.findViewById(R.id.itemContainer)
        val checkBox: AppCompatCheckBox = view.findViewById(R.id.cb_checkbox)
        val thumbnail: ShapeableImageView = view.findViewById(R.id.iv_thumbnail)
    }

    override fun getItemCount(): Int {
        return files.size
    }

    fun updateItem(filePassModel: FilePassEvent) {
        val position = filePassModel.position
        // Replaces the row at the event's position and redraws only that row. A null model is
        // ignored, and an exception such as an out-of-range position is swallowed before the
        // notify call, leaving the list unchanged.
        try {
            val fileModel = filePassModel.fileModel
            if (fileModel != null) {
                files[position] = fileModel
                notifyItemChanged(position)
            }
        } catch (e: Exception) {
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addItem(model: FileModel) {
        Log.d("ToolsEditPdfTest", "before pdf list size "+ files.size)
        // Prepending puts the newest file first; notifyItemInserted(0) shifts the existing rows
        // down by one without rebinding them.
        files.add(0, model)
        notifyItemInserted(0)
        Log.d("ToolsEditPdfTest", "after pdf list size "+ files.size)
    }

    /** The files of the rows ticked in selection mode. */
    val selectedFiles: List<File>
        get() = files.filter { it.isMultiSelect && it.filePath != null }.map { File(it.filePath!!) }

    /** Drops the ticked rows from the list (the same list object the fragment holds). */
    @SuppressLint("NotifyDataSetChanged")
    fun removeSelectedItems() {
        // removeAll mutates the list in place. The count is reset because no ticked rows remain.
        files.removeAll { it.isMultiSelect }
        selectedCount = 0
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceFiles(newList: ArrayList<FileModel>) {
        // Swaps the reference, so later edits here no longer touch the caller's old list. A full
        // refresh is used because the sizes may differ.
        files = newList
        notifyDataSetChanged()
    }

    fun setSelectionMode(boolean: Boolean) {
        // An empty list makes this a no-op, so selection mode can neither start nor be ended
        // through here when there are no files.
        if (files.isNotEmpty()) {
            if (boolean) {
                listener.onSelectionModeChanged(true)
                selectionMode = true
                selectedCount = 0
                // The cast throws if the host is not an AppCompatActivity. startSupportActionMode
                // calls onCreateActionMode on mActionModeCallback.
                actionMode = (activity as AppCompatActivity).startSupportActionMode(mActionModeCallback)
            } else {
                // Finishing fires onDestroyActionMode, which does the actual clearing; with no
                // action mode yet, nothing happens.
                actionMode?.let {
                    selectionMode = false
                    it.finish()
                }

            }
        }
    }

    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as FileViewHolder
        val fileModelPath = files[position]
        val file = File(fileModelPath.filePath)
        // Strips the primary shared-storage prefix so the segments become relative. A path outside
        // that prefix keeps its leading slash, so "/sdcard/a.pdf" splits into "", "sdcard" and
        // "a.pdf".
        val filePathRemovingBase = fileModelPath.filePath?.replace("/storage/emulated/0/", "")
        val pathComponents = filePathRemovingBase?.split("/")
        // Cleared first because holders are reused, and a null path would otherwise keep the
        // previous row's folder label.
        viewHolder.folderView?.text = ""
        if (pathComponents != null) {
            if (pathComponents.isNotEmpty()) {
                // Examples of the label chosen: "a.pdf" shows internal storage, "Docs/a.pdf" shows
                // Docs, "Download/Work/a.pdf" shows Work, "Android/media/pkg/Books/a.pdf" shows
                // Books (the fourth segment), and other deeper paths show their first segment.
                when (pathComponents.size) {
                    1 -> {
                        viewHolder.folderView?.text = activity.getString(R.string.internal_storage)
                    }
                    2 -> {
                        viewHolder.folderView?.text = pathComponents[0]
                    }
                    else -> {
                        when (pathComponents[0]) {
                            "Download", "Music", "Movies", "Documents", "DCIM", "Pictures" -> {
                                viewHolder.folderView?.text = pathComponents[1]
                            }
                            "Android" -> {
                                when (pathComponents[1]) {
                                    "data", "media", "obb" -> {
                                        if (pathComponents.size >= 4) viewHolder.folderView?.text = pathComponents[3]
                                        else viewHolder.folderView?.text =  "Android"

                                    }
                                    else -> viewHolder.folderView?.text = pathComponents[1]
                                }
                            }
                            else -> {
                                viewHolder.folderView?.text = pathComponents[0]
                            }

                        }

                    }
                }
            } else {
                Log.d("FileAdaptersss", "pathComponents is empty")
            }
        }

        viewHolder.titleView.text = file.name

        val sizeText = FileInfoUtils.getFileSizeMb(file)
        viewHolder.sizeView.text = sizeText

        val dateText = FileInfoUtils.getRelativeTimeString(activity, file)
        viewHolder.dateView.text = dateText
        // The overlay icon is hidden on every bind, so a recycled holder never shows it.
        viewHolder.overlayIcon?.visibility = View.GONE

        // thumbnailPath doubles as a status marker: text containing PdfPasswordException or
        // corrupted selects a fixed icon instead of loading an image.
        val isPasswordError = fileModelPath.thumbnailPath?.contains("PdfPasswordException") == true
        if (isPasswordError) {
            viewHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_password_protected))
        } else {
            if (fileModelPath.thumbnailPath?.contains("corrupted") == true) {
                viewHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_corrupted_file))
            } else {
                // The cached file name is the full path with each slash replaced by "@!". For
                // example, "/storage/emulated/0/a.pdf" becomes "@!storage@!emulated@!0@!a.pdf.png"
                // under filesDir/Thumbnail.
                val thumbnailFile = File(activity.filesDir, "Thumbnail/${file.path.replace("/", "@!")}.png")
                if (thumbnailFile.exists()) {
                    // Glide's disk cache is bypassed, so the thumbnail file is decoded from its
                    // own location on each load.
                    Glide.with(viewHolder.thumbnail)
                        .load(thumbnailFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .dontAnimate()
                        .into(viewHolder.thumbnail)
                } else {
                    viewHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_file_not_found))
                }
            }

        }

        // Background task for this item
        val requestThumbnail = TaskRunner(0, fileModelPath, this, viewHolder)
        // A new thread starts on every bind, including the rebinds caused by notifyDataSetChanged,
        // and each thread gets this adapter and holder.
        Thread(requestThumbnail).start()

        val isMultipleSelection = selectionMode
        val checkBox = viewHolder.checkBox
        val more = viewHolder.optionsIcon

        // In selection mode the checkbox replaces the options icon; otherwise the reverse.
        if (isMultipleSelection) {
            checkBox.visibility = View.VISIBLE
            more?.visibility = View.GONE
        } else {
            checkBox.visibility = View.GONE
            more?.visibility = View.VISIBLE
        }
        // The checked state is always set from the model, because recycled holders keep the
        // previous row's state.
        checkBox.isChecked = fileModelPath.isMultiSelect
        more?.setOnClickListener(ActionClickListener(1, this, fileModelPath, holder))


        // The click handler gets the model and the bind-time position; the long-click handler gets
        // only the model.
        val itemClickListener = FileClickListener(this, fileModelPath, position, 0)
        viewHolder.itemContainer.setOnClickListener(itemClickListener)

        val longClickListener = FileLongClickListener(this, fileModelPath, 0)
        viewHolder.itemContainer.setOnLongClickListener(longClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.single_list_item, parent, false)
        return FileViewHolder(view)
    }

}

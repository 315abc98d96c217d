/*
 * Shows search results as item_search_file rows with name, size, relative time, thumbnail and a
 * folder label. The current query is held in query, also reachable as searchQuery. Each bind
 * highlights the first case-insensitive match of the query in the file name. Each bind also starts
 * a TaskRunner on a new thread with the file and holder, and attaches FileClickListener objects to
 * the options icon and the row. The screen swaps the list and query through items and searchQuery;
 * the change shows on the next rebind.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.clicks.FileClickListener
import app.clicks.TaskRunner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.FileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileInfoUtils
import java.io.File
import java.util.ArrayList
import java.util.Locale

class SearchAdapter(
    @JvmField val activity: SearchActivity,
    private var listOfPaths: ArrayList<FileModel>,
    @JvmField val listener: FileListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater
    var query: String = ""
    val database: AppDatabase

    /** The list and the query, under the names the search screen sets them by. */
    var items: ArrayList<FileModel>
        get() = listOfPaths
        set(value) { listOfPaths = value }
    var searchQuery: String
        get() = query
        set(value) { query = value }

    init {
        this.inflater = LayoutInflater.from(activity)
        this.database = AppDatabase.getInstance(activity)
    }

    override fun getItemCount(): Int {
        return listOfPaths.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders come only from onCreateViewHolder below, so the cast to this class's
        // FileViewHolder holds.
        val fileViewHolder = holder as FileViewHolder
        val item = listOfPaths[position]
        val file = File(item.filePath)


        fileViewHolder.sizeView.text = FileInfoUtils.getFileSizeMb(file)


        fileViewHolder.timeView.text = FileInfoUtils.getRelativeTimeString(activity, file)
        // Hidden on every bind, so a recycled row never carries a badge into this adapter.
        fileViewHolder.badgeIcon.visibility = View.GONE

        // A new thread is started each time a row is bound, so scrolling back over rows starts one
        // per bind. The TaskRunner receives the holder as it is at this moment.
        Thread(TaskRunner(1, this@SearchAdapter, file, holder)).start()
        // A null thumbnailPath matches neither marker and leads to the cached-file lookup below.
        if (item.thumbnailPath.orEmpty().contains("PdfPasswordException")) {
            fileViewHolder.thumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_error_password_file
                )
            )
        } else {
            if (item.thumbnailPath.orEmpty().contains("corrupted")) {
                fileViewHolder.thumbnail.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_corrupted_file
                    )
                )
            } else {
                // The same naming is used by MergeSelectionAdapter: slashes in the path become @!,
                // under filesDir/Thumbnail with .png added.
                val thumbnailFile = File(
                    activity.filesDir,
                    "Thumbnail/" + file.path.replace("/", "@!") + ".png"
                )
                if (thumbnailFile.exists()) {
                    Glide.with(fileViewHolder.thumbnail)
                        .load(thumbnailFile)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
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
        // With no query, the plain name is shown and no span is built.
        if (query.isEmpty()) {
            fileViewHolder.titleView.text = file.name
        } else {
            val name = file.name
            // Both sides are lowercased with Locale.US, so matching ignores case without depending
            // on the device locale. Only the first occurrence is marked. For Report.pdf and the
            // query port, foundPosition is 2 and the span covers 2 to 6.
            val foundPosition = name.lowercase(Locale.US)
                .indexOf(query.lowercase(Locale.US))
            val foundLastPosition = foundPosition + query.length
            if (foundPosition != -1) {
                val highlightColor =
                    ContextCompat.getColor(activity, R.color.selected_item_color)
                val nameSpannable =
                    SpannableString(file.name)
                // The span is set on the original-case name. SPAN_EXCLUSIVE_EXCLUSIVE keeps it
                // from growing if text is inserted at either edge.
                nameSpannable.setSpan(
                    BackgroundColorSpan(highlightColor),
                    foundPosition,
                    foundLastPosition,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                fileViewHolder.titleView.text = nameSpannable
            } else {
                fileViewHolder.titleView.text = file.name
            }
        }
        // The options icon gets the FileModel and the row gets the File. Each gets the bound
        // position and a different code, 1 or 2, as given.
        fileViewHolder.optionsIcon.setOnClickListener(
            FileClickListener(
                this@SearchAdapter,
                item,
                position,
                1
            )
        )
        fileViewHolder.itemContainer.setOnClickListener(
            FileClickListener(
                this@SearchAdapter,
                file,
                position,
                2
            )
        )

        // Folder label derived from the path below internal storage
        val pathComponents =
            file.path.replace("/storage/emulated/0/", "").split("/")
        // Cleared first so a recycled row never keeps an old label. folderView is nullable, hence
        // the null check before every write.
        if (fileViewHolder.folderView != null) {
            fileViewHolder.folderView.text = ""
        }
        // Examples: a.pdf directly under internal storage gives [a.pdf] and the internal storage
        // label; Books/a.pdf gives Books. A path outside /storage/emulated/0/ keeps its leading
        // slash, so its first part is empty and becomes the label.
        if (pathComponents.isNotEmpty()) {
            if (pathComponents.size == 1) {
                if (fileViewHolder.folderView != null) {
                    fileViewHolder.folderView.text = activity.getString(R.string.internal_storage)
                }
            } else if (pathComponents.size == 2) {
                if (fileViewHolder.folderView != null) {
                    fileViewHolder.folderView.text = pathComponents[0]
                }
            } else {
                // With three or more parts, the standard media folders show the next folder down,
                // so Download/Invoices/a.pdf shows Invoices.
                when (pathComponents[0]) {
                    "Download", "Music", "Movies", "Documents", "DCIM", "Pictures" -> {
                        if (fileViewHolder.folderView != null) {
                            fileViewHolder.folderView.text = pathComponents[1]
                        }
                    }

                    "Android" -> {
                        // Under Android/data, media or obb, the fourth part is shown:
                        // Android/data/com.app/files/a.pdf shows files. With only three parts the
                        // label is Android. Other Android subfolders show their own name.
                        when (pathComponents[1]) {
                            "data", "media", "obb" -> {
                                if (pathComponents.size >= 4) {
                                    if (fileViewHolder.folderView != null) {
                                        fileViewHolder.folderView.text = pathComponents[3]
                                    }
                                } else {
                                    if (fileViewHolder.folderView != null) {
                                        fileViewHolder.folderView.text = "Android"
                                    }
                                }
                            }

                            else -> {
                                if (fileViewHolder.folderView != null) {
                                    fileViewHolder.folderView.text = pathComponents[1]
                                }
                            }
                        }
                    }

                    else -> {
                        // Any other top folder is shown by its own name.
                        if (fileViewHolder.folderView != null) {
                            fileViewHolder.folderView.text = pathComponents[0]
                        }
                    }
                }
            }
        } else {
            Log.d("FileAdaptersss", "pathComponents is empty")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_search_file, parent, false)
        return FileViewHolder(view)
    }


    /**
     * folderView is nullable because findViewById returns null when the layout lacks tv_folder.
     * titleView takes its id from the picture library's R class.
     */
    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val folderView: AppCompatTextView? = view.findViewById<AppCompatTextView>(R.id.tv_folder)
        val titleView: AppCompatTextView = view.findViewById(com.luck.picture.lib.R.id.tv_title)
        val thumbnail: AppCompatImageView = view.findViewById(R.id.thumbnail)
        val timeView: AppCompatTextView = view.findViewById(R.id.tv_time)
        val sizeView: AppCompatTextView = view.findViewById(R.id.tv_size)
        val optionsIcon: AppCompatImageView = view.findViewById(R.id.iv_options)
        @JvmField val badgeIcon: AppCompatImageView = view.findViewById(R.id.badge)
        val itemContainer: ConstraintLayout = view.findViewById(R.id.item_container)
    }
}

/*
 * This screen lists the PDFs held in BaseFragment.selectedFiles and runs one tool on them, chosen
 * by boolean intent extras: merge, add password, remove password, edit, PDF to JPG, or split when
 * no tool flag is set. onCreate filters that list for the chosen mode, preselects merge items, and
 * wires an adapter whose click listener routes each tap. Password taps go through a DialogUtils
 * prompt into MainViewModel.protectFile or unprotectFile, whose LiveData results are observed
 * here. routePasswordRequired and routeThumbnailCreated call startFileCreated, which opens
 * FileCreatedSplit. Results from split (request 22), file-created (23) and reorder (25) are passed
 * back to the caller with RESULT_OK, and so is searchResult as "tools_result".
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.telriro.premiumhelper.util.b
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.MergeSelectionAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityToolsSelectionBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.FileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SearchResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.filecreate.FileCreatedSplit
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.BackgroundTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.MainViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import java.io.File

class ToolsSelectionActivity : NewBaseActivity<ViewBinding>(), OnClickListener {
    /**
     * This is the merge selection. Its size drives the title text and whether the merge button is
     * enabled, and after the preselection pass it holds matched entries after unmatched ones.
     */
    lateinit var selectedList: ArrayList<MergeModel>

    @JvmField
    var pendingEvent: FilePassEvent? = null

    /**
     * This is true only between onResume and onPause. The routing functions check it, so nothing
     * is launched while the screen is in the background.
     */
    @JvmField
    var isResumed: Boolean = false
    lateinit var dialogUtils: DialogUtils
    lateinit var mFileUtils: FileUtils
    /**
     * These are the rows the adapter shows, the same list instance. In merge mode, preselected
     * rows are moved to the top of it.
     */
    lateinit var listOfPdf: ArrayList<FileModel>
    lateinit var searchViewModel: SearchViewModel

    /**
     * This list is returned to the caller as "tools_result". A request-23 result writes its
     * FilePassEvent into the last entry.
     */
    lateinit var searchResult: ArrayList<SearchResult>
    lateinit var mainViewModel: MainViewModel
    lateinit var adapter: MergeSelectionAdapter
    override fun inflateBinding(layoutInflater: LayoutInflater): ViewBinding {
        return ActivityToolsSelectionBinding.bind(
            layoutInflater.inflate(
                R.layout.activity_tools_selection,
                null as ViewGroup?
            )
        )
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppDatabase.getInstance(this)
        val fileUtils = FileUtils(this)
        this.mFileUtils = fileUtils
        this.searchResult = ArrayList<SearchResult>()
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class)
        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class)
        dialogUtils = DialogUtils(this)
        listOfPdf = ArrayList<FileModel>()
        // The edit and PDF-to-JPG flags are not kept here, because the click handler reads them
        // from the intent again.
        val isMerge = intent.getBooleanExtra("is_merge", false)
        val isProtect = intent.getBooleanExtra("is_add_password", false)
        val isUnlock = intent.getBooleanExtra("is_remove_password", false)
        intent.getBooleanExtra("is_edit_pdf", false)
        intent.getBooleanExtra("is_pdf_to_jpg", false)
        val mergeList =
            intent.getParcelableArrayListExtra<MergeModel>("merge_list")
        // The selection starts from "merge_list", or empty. When "list_from_home" is present, it
        // replaces that list entirely.
        selectedList = mergeList ?: ArrayList<MergeModel>()
        val homeList =
            intent.getParcelableArrayListExtra<MergeModel>("list_from_home")
        if (homeList != null) {
            selectedList = homeList
        }
        if (!isProtect && !isUnlock) {
            val newList = ArrayList<FileModel>()
            newList.addAll(BaseFragment.selectedFiles)
        }
        val willSet = ArrayList<FileModel>()
        val filesToRender: ArrayList<FileModel>
        // Protect shows only files not marked "PdfPasswordException", and unlock shows only the
        // marked ones. For example, with A normal and B marked, protect shows [A], unlock shows
        // [B], and any other mode shows [A, B].
        if (isProtect) {
            BaseFragment.selectedFiles.iterator().forEachRemaining { fileModel: FileModel ->
                if (fileModel.thumbnailPath != "PdfPasswordException") {
                    willSet.add(fileModel)
                }
            }
            filesToRender = ArrayList<FileModel>(willSet)
        } else if (isUnlock) {
            BaseFragment.selectedFiles.iterator().forEachRemaining { fileModel: FileModel ->
                if (fileModel.thumbnailPath == "PdfPasswordException") {
                    willSet.add(fileModel)
                }
            }
            filesToRender = ArrayList<FileModel>(willSet)
        } else {
            // In every other mode, each file is passed through FileModel.copy before it is listed.
            val willSet2 = ArrayList(BaseFragment.selectedFiles.map { fileModel: FileModel -> FileModel.copy(fileModel) })
            val newList = ArrayList<FileModel>()
            newList.addAll(willSet2)
            filesToRender = newList
        }
        listOfPdf = filesToRender
        // This runs on the filtered list before merge preselection, so it reflects only whether
        // that filter left any rows.
        showEmptyState()
        if (isMerge) {
            (binding as ActivityToolsSelectionBinding).layoutMerge.visibility = View.VISIBLE
            (binding as ActivityToolsSelectionBinding).tvTitle.text =
                selectedList.size.toString() + " " + getString(R.string.selected)
            val finalSelectedList =
                selectedList
            // When the screen is opened from files, each originalPosition indexes straight into
            // listOfPdf, so it must lie inside the list size.
            if (intent.getBooleanExtra("is_from_files", false)) {
                for (fileModel in finalSelectedList) {
                    listOfPdf[fileModel.originalPosition].isMultiSelect = true
                }
            } else {
                // The file iterator is shared, so each search resumes where the previous match stopped
                val selectedIterator = ArrayList(finalSelectedList).iterator().withIndex()
                val pdfIterator = ArrayList(listOfPdf).iterator().withIndex()
                for ((_, mergeModel) in selectedIterator) {
                    for ((index1, fileModel) in pdfIterator) {
                        // A file counts as selected when the merge path contains its file path as
                        // a substring, not only when the two are equal.
                        if (mergeModel.path!!.contains(fileModel.filePath!!)) {
                            val item =
                                listOfPdf[index1]
                            item.isMultiSelect = true
                            // Moving the row from index1 to index 0 shifts only the rows before
                            // index1. Later indexes from the shared iterator still point at the
                            // same rows, so a match at index 4 after a move from index 2 still
                            // finds its own row.
                            listOfPdf.removeAt(index1)
                            listOfPdf.add(0, item)
                            mergeModel.resetOriginalPosition()
                            // The entry is found by identity and moved to the end of the list. For
                            // example, with [X, Y] where only X matches, the list becomes [Y, X].
                            // When both match in order, it passes through [Y, X] and ends as [X,
                            // Y].
                            finalSelectedList.removeAt(finalSelectedList.indexOfFirst { it === mergeModel })
                            finalSelectedList.add(mergeModel)
                            break
                        }
                    }
                }
            }
            // Merging needs at least two selected files, and this initial state is set only when
            // there are rows.
            if (listOfPdf.size > 0) {
                (binding as ActivityToolsSelectionBinding).btnMerge.isEnabled =
                    selectedList.size > 1
            }
        }
        val isMergeFinal = isMerge
        adapter = MergeSelectionAdapter(
            this@ToolsSelectionActivity, listOfPdf,
            object : ToolsSelectionListener() {
                // Keeps the title and the merge button in step with the selection.
                override fun selectionChangeListener(selectedList: ArrayList<MergeModel>) {
                    (binding as ActivityToolsSelectionBinding).tvTitle.text =
                        selectedList.size.toString() + " " + getString(R.string.selected)
                    (binding as ActivityToolsSelectionBinding).btnMerge.isEnabled = selectedList.size > 1
                }

                // Taps are routed by the first match: edit, PDF to JPG, add password, remove
                // password, an existing thumbnail (split with no password), a locked file
                // (password prompt, then split), and a corrupted file (toast). A tap that matches
                // none of these does nothing.
                override fun onItemClick(file: FileModel?, position: Int) {
                    val fileModel = file!!
                    val toolsActivity: ToolsSelectionActivity = this@ToolsSelectionActivity
                    if (toolsActivity.intent.getBooleanExtra("is_edit_pdf", false)) {
                        val filePath = fileModel.filePath
                        toolsActivity.startActivity(
                            filePath?.let {
                                SaveFileActivity.createIntent(
                                    toolsActivity, it, false
                                )
                            })
                        toolsActivity.finish()
                    } else if (toolsActivity.intent.getBooleanExtra(
                            "is_pdf_to_jpg",
                            false
                        )
                    ) {
                        val filePath = fileModel.filePath
                        toolsActivity.startActivity(
                            filePath?.let {
                                SaveFileActivity.createIntent(
                                    toolsActivity, it, true
                                )
                            })
                        toolsActivity.finish()
                    } else if (toolsActivity.intent.getBooleanExtra(
                            "is_add_password",
                            false
                        )
                    ) {
                        showAddPasswordDialog(fileModel, position, false, -1)
                    } else if (toolsActivity.intent.getBooleanExtra(
                            "is_remove_password",
                            false
                        )
                    ) {
                        showAddPasswordDialog(fileModel, position, true, -1)
                    } else if (File(
                            filesDir,
                            "Thumbnail/" + fileModel.filePath?.replace("/", "@!") + ".png"
                        )
                            .exists()
                    ) {
                        // The old index is saved before being overwritten, so both the previously
                        // highlighted row and the new row are rebound. For example, moving from 2
                        // to 5 refreshes rows 5 and 2.
                        val oldPos3 = adapter.selectedIndex
                        adapter.selectedIndex = position
                        adapter.notifyItemChanged(position)
                        adapter.notifyItemChanged(oldPos3)
                        val intent = Intent(
                            toolsActivity,
                            SplitActivity::class.java
                        )
                        intent.putExtra("file_path", fileModel.filePath)
                        intent.putExtra("password", "")
                        startActivityForResult(intent, 22)
                    } else if (fileModel.thumbnailPath
                            ?.contains("PdfPasswordException") == true
                    ) {
                        // Here openAt is 0, so a correct password opens split instead of
                        // unprotecting the file.
                        showAddPasswordDialog(fileModel, position, true, 0)
                    } else if (fileModel.thumbnailPath
                            ?.contains("corrupted") == true
                    ) {
                        Toast.makeText(
                            toolsActivity, "Invalid File", Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            },
            isMergeFinal
        )
        val layoutManager = LinearLayoutManager(this)
        (binding as ActivityToolsSelectionBinding).rvFiles.layoutManager =
            layoutManager
        (binding as ActivityToolsSelectionBinding).rvFiles.adapter = adapter
        // When the selection is empty, the adapter keeps its own selectedList.
        if (!selectedList.isEmpty()) {
            adapter.selectedList = selectedList
        }
        (binding as ActivityToolsSelectionBinding).btnMerge.setOnClickListener(this)
        (binding as ActivityToolsSelectionBinding).btnBackpress.setOnClickListener(this)
        // Each observer gets a LiveDataCallback tagged 0, 1 or 2, for the thumbnail, protect and
        // unprotect results respectively.
        searchViewModel.thumbnailResultView
            .observe(this, Observer(LiveDataCallback(this, 0)))
        mainViewModel.protectResultObservable
            .observe(this, Observer(LiveDataCallback(this, 1)))
        mainViewModel.unprotectResultObservable
            .observe(this, Observer(LiveDataCallback(this, 2)))
        b(this, null, 3)
    }

    /**
     * The tool modes pass openAt -1, and a tap on a locked file passes 0. The value decides which
     * path onSuccess takes.
     */
    fun showAddPasswordDialog(fileModel: FileModel, position: Int, isRemovePassword: Boolean, openAt: Int) {
        dialogUtils.showPasswordPromptDialog(
            this,
            fileModel.filePath,
            isRemovePassword,
            openAt,
            object : DialogListener() {
                override fun onConfirm() {
                    Utils.handleDialogConfirm(this@ToolsSelectionActivity, null)
                }

                override fun onSuccess(password: String) {
                    // With openAt 0, the password is used only to open split on the UI thread, and
                    // the file is not unprotected.
                    if (openAt == 0) {
                        this@ToolsSelectionActivity.runOnUiThread {
                            startSplit(
                                this@ToolsSelectionActivity,
                                fileModel,
                                password,
                                position
                            )
                        }
                        return
                    }
                    // The cleanup task is posted to the main looper before unprotectFile runs. The
                    // event carries the file and its row position, and is what the result observer
                    // receives.
                    Handler(Looper.getMainLooper()).post(ToolsCleanupTask(this@ToolsSelectionActivity, 1))
                    mainViewModel.unprotectFile(
                        fileModel.filePath,
                        password,
                        mFileUtils,
                        FilePassEvent(fileModel, position, "")
                    )
                }

                // This callback posts cleanup task 0 and passes the entered password to
                // protectFile, with the same file-and-position event.
                override fun onError(password: String) {
                    Handler(Looper.getMainLooper()).post(ToolsCleanupTask(this@ToolsSelectionActivity, 0))
                    mainViewModel.protectFile(
                        fileModel.filePath,
                        password,
                        mFileUtils,
                        FilePassEvent(fileModel, position, "")
                    )
                }
            }
        )
    }

    /**
     * Request 25 comes from reorder, 23 from file-created, and 22 from split. A value of -1 is
     * Activity.RESULT_OK, and any other pairing leaves the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(
            "Tollssawelek",
            "request code is $requestCode"
        )
        // For the reorder screen, both OK and cancel are passed up as RESULT_OK with the returned
        // data, and this screen is closed.
        if (requestCode == 25) {
            if (resultCode == -1) {
                setResult(-1, data)
                finish()
            } else if (resultCode == RESULT_CANCELED) {
                setResult(-1, data)
                finish()
            }
        } else if (requestCode == 23) {
            if (resultCode == -1 && data != null) {
                val result =
                    data.getParcelableExtra<FilePassEvent>("file_pass")
                if (result != null) {
                    // The returned event replaces passEvent on the last entry of searchResult
                    // only.
                    searchResult[searchResult.size - 1].passEvent = result
                }
                // The screen closes only when an edited file path came back, and then searchResult
                // is attached to that same intent.
                if (data.getStringExtra("edit_file_path") != null) {
                    data.putParcelableArrayListExtra(
                        "tools_result",
                        searchResult
                    )
                    setResult(-1, data)
                    finish()
                }
            }
        } else if (requestCode == 22 && resultCode == -1) {
            setResult(-1, data)
            finish()
        }
    }

    /**
     * This only ever shows the empty layout and never hides it again.
     */
    fun showEmptyState() {
        if (listOfPdf.size == 0) {
            (binding as ActivityToolsSelectionBinding).layoutEmpty.visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    /**
     * When files are being added to an existing merge, the selection goes straight back to the
     * caller. Otherwise it goes to MergeReorderActivity with the from-files and merge flags
     * forwarded, and that screen's result comes back through request 25.
     */
    fun openReorder(finalSelectedList: ArrayList<MergeModel>) {
        if (intent.getBooleanExtra("add_more_file", false)) {
            val intent = Intent()
            intent.putParcelableArrayListExtra("selected_list", finalSelectedList)
            setResult(-1, intent)
            finish()
        } else {
            val mergeActivity: Intent = Intent(this, MergeReorderActivity::class.java)
            mergeActivity.putParcelableArrayListExtra("selected_list", finalSelectedList)
            mergeActivity.putExtra(
                "is_from_files",
                intent.getBooleanExtra("is_from_files", false)
            )
            mergeActivity.putExtra(
                "is_merge",
                intent.getBooleanExtra("is_merge", false)
            )
            startActivityForResult(mergeActivity, 25)
        }
    }

    /**
     * In password modes with a non-empty searchResult, going back returns those results as
     * RESULT_OK instead of a plain back. Every other case falls through to the default back
     * behaviour.
     */
    override fun onBackPressed() {
        val isAddPassword = intent.getBooleanExtra("is_add_password", false)
        val isRemovePassword = intent.getBooleanExtra("is_remove_password", false)
        if (isAddPassword || isRemovePassword) {
            if (searchResult.size > 0) {
                val intent = Intent()
                intent.putParcelableArrayListExtra("tools_result", searchResult)
                setResult(-1, intent)
                finish()
                return
            }
            super.onBackPressed()
            return
        }
        super.onBackPressed()
    }

    companion object {
        const val REQUEST_NONE: Int = 0

        /**
         * openAt is stored as "file_type": the password route passes 0 and the thumbnail route
         * passes 1. The launch uses request 23, which onActivityResult handles.
         */
        fun startFileCreated(
            activity: ToolsSelectionActivity, event: FilePassEvent, openAt: Int
        ) {
            val intent = Intent(activity, FileCreatedSplit::class.java).apply {
                putExtra("file_model", event)
                putExtra("file_type", openAt)
                putExtra("is_from_password", true)
                putExtra("is_purchased", PhUtils.isPurchased())
                putExtra("is_ad_shown", false)
                PhUtils.ignoreNextAppStart(activity)
            }
            activity.startActivityForResult(intent, 23)
        }

        /**
         * The row highlight moves from the old index to the tapped position before split opens
         * with the given password under request 22.
         */
        fun startSplit(
            activity: ToolsSelectionActivity,
            fileModel: FileModel,
            password: String,
            position: Int
        ) {
            val oldPos2 = activity.adapter.selectedIndex
            activity.adapter.selectedIndex = position
            activity.adapter.notifyItemChanged(position)
            activity.adapter.notifyItemChanged(oldPos2)
            val intent = Intent(activity, SplitActivity::class.java).apply {
                putExtra("file_path", fileModel.filePath)
                putExtra("password", password)
            }
            activity.startActivityForResult(intent, 22)
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            val id = v.id
            if (id == R.id.btnBackpress) {
                onBackPressed()
            } else if (id == R.id.btnMerge) {
                val finalSelectedList =
                    adapter.selectedList
                // The merge work runs on a new thread, not the UI thread, with BackgroundTask code
                // 9 and the adapter's current selection.
                Thread(BackgroundTask(9, finalSelectedList, this)).start()
            }
        }
    }
}

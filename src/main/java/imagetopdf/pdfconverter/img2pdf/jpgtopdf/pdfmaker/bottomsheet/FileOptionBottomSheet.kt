/*
 * Shows a bottom sheet of actions for a single PDF: open, open in another app, share, rename,
 * delete, print, star, password, merge, split, save, save as image and send to Drive. The sheet
 * gets its file only through a sticky EventBus message that arrives once onStart registers it.
 * onMessageReceived stores the FilePassEvent and calls bindFileDetails, which fills the title,
 * path and thumbnail and starts background runnables. onClick sends each row to its action and
 * ignores taps until pdfFile is set. Delete and rename report back by posting sticky MessageEvents
 * that carry the updated FilePassEvent.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.FragmentItemListDialogListDialogBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.BackgroundTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.FileTaskRunnable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchFileTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.SplitActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.ToolsSelectionActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PDFUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PrintDocumentAdapterHelper
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The sheet is its own click listener for every action row, and onClick tells the rows apart by
 * view id.
 */
class FileOptionBottomSheet : BaseBottomSheet<FragmentItemListDialogListDialogBinding>(),
    View.OnClickListener {
    /**
     * Preference store for the one-time "new" badges on the Drive and JPG rows, set up in
     * onViewCreated only while the fragment has an activity.
     */
    lateinit var preferenceAdapter: PreferenceAdapter
    /**
     * Helper used for sharing, renaming, details and printing; several actions read its activity
     * property instead of the fragment's.
     */
    lateinit var mFileUtils: FileUtils
    lateinit var dialogUtils: DialogUtils
    lateinit var appDatabase: AppDatabase
    /**
     * The file being acted on, copied out of filePassModel.fileModel in bindFileDetails; onClick
     * checks isInitialized before it touches this field.
     */
    lateinit var pdfFile: FileModel
    /**
     * The event payload received from the list; it is also reused as the payload of the delete and
     * rename events this sheet posts.
     */
    lateinit var filePassModel: FilePassEvent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the transparent bottom-sheet theme; setStyle must run before the dialog is
        // created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme)
    }

    /**
     * Supplies the view binding that the base class inflates; every binding access below depends
     * on it.
     */
    override fun inflateBinding(layoutInflater: LayoutInflater): FragmentItemListDialogListDialogBinding {
        return FragmentItemListDialogListDialogBinding.inflate(
            layoutInflater
        )
    }


    /**
     * Sticky, so the latest MessageEvent posted before this sheet registered is delivered at once
     * during register in onStart. Because onStart comes after onViewCreated, the binding already
     * exists when the handler runs.
     */
    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: MessageEvent<*>) {
        val eventKey = messageEvent.key
        // Only two keys are handled here, and any other MessageEvent key is ignored.
        val eventFromHome = eventKey == "EVENT_FROM_HOME_TO_FILE_DETAIL_SHEET"
        val data = messageEvent.data
        if (eventFromHome) {
            // Removing the sticky event keeps it from being delivered again on the next onStart,
            // for example after the sheet stops and restarts.
            EventBus.getDefault().removeStickyEvent(messageEvent)
            // Unchecked cast: the message data must be a FilePassEvent for this key, or a
            // ClassCastException is thrown.
            filePassModel = data as FilePassEvent
            bindFileDetails()
        } else if (eventKey == "EVENT_FROM_STARREED_TO_FILE_DETAIL_SHEET") {
            EventBus.getDefault().removeStickyEvent(messageEvent)
            filePassModel = data as FilePassEvent
            bindFileDetails()
            // When the sheet is opened from the starred list, the rename, open-in and open rows
            // are hidden after the details are bound.
            binding.renameRow.visibility = View.GONE
            binding.openInRow.visibility = View.GONE
            binding.openRow.visibility = View.GONE
        }
    }

    /**
     * Registering here is what triggers delivery of the pending sticky event, so the file details
     * appear only once the sheet is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * Unregisters in step with onStart so the bus drops its reference to a stopped sheet.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sets up helpers, badges and row visibility, then wires every row to onClick. The file itself
     * is bound later, when the sticky event arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            preferenceAdapter = PreferenceAdapter.getAdapterInstance(activity)
            dialogUtils = activity.let { DialogUtils(it) }
            mFileUtils = activity.let { FileUtils(it) }
            appDatabase = AppDatabase.getInstance(activity.applicationContext)
            PDFUtils()
            // Each badge shows until its action is first used; the drive_row and save_jpg_row
            // handlers write these same keys as true.
            if (!preferenceAdapter.preferences.getBoolean("IS_DRIVE_FILE_OPTION_SHOWN", false)) {
                binding.driveBadge.visibility = View.VISIBLE
            }
            if (!preferenceAdapter.preferences.getBoolean("IS_JPG_FILE_OPTION_SHOWN", false)) {
                binding.jpgBadge.visibility = View.VISIBLE
            }
            // When the caller passes "is_from_search" = true, the merge and split rows are hidden.
            if (arguments != null && requireArguments().getBoolean("is_from_search")) {
                binding.mergeRow.visibility = View.GONE
                binding.splitRow.visibility = View.GONE
            }
        }
        binding.apply {
            shareDirectRow.setOnClickListener(this@FileOptionBottomSheet)
            shareRow.setOnClickListener(this@FileOptionBottomSheet)
            renameRow.setOnClickListener(this@FileOptionBottomSheet)
            detailsRow.setOnClickListener(this@FileOptionBottomSheet)
            printRow.setOnClickListener(this@FileOptionBottomSheet)
            deleteRow.setOnClickListener(this@FileOptionBottomSheet)
            protectRow.setOnClickListener(this@FileOptionBottomSheet)
            openRow.setOnClickListener(this@FileOptionBottomSheet)
            passwordRow.setOnClickListener(this@FileOptionBottomSheet)
            saveRow.setOnClickListener(this@FileOptionBottomSheet)
            openInRow.setOnClickListener(this@FileOptionBottomSheet)
            driveRow.setOnClickListener(this@FileOptionBottomSheet)
            saveJpgRow.setOnClickListener(this@FileOptionBottomSheet)
            splitRow.setOnClickListener(this@FileOptionBottomSheet)
            mergeRow.setOnClickListener(this@FileOptionBottomSheet)

            // The pro badge is shown only to users who are not pro, as reported by PhUtils.
            if (!PhUtils.isProUser()) {
                proBadge.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fills the header from filePassModel and starts FileOptionTaskRunnable threads. Mode 0 starts
     * only while an activity is attached; mode 1 always starts.
     */
    fun bindFileDetails() {
        // Both fileModel and its filePath are force-unwrapped, so a payload with either one null
        // throws here.
        pdfFile = filePassModel.fileModel!!
        val filePath = File(pdfFile.filePath!!)
        binding.tvTitle.setText(filePath.name)
        activity?.let { activity ->
            binding.filePathText.setText(pdfFile.filePath)
            // thumbnailPath also serves as a status marker. If it contains "PdfPasswordException"
            // the lock drawable is used, and if it contains "corrupted" the corrupted drawable is
            // used.
            if (pdfFile.thumbnailPath.orEmpty().contains("PdfPasswordException")) {
                binding.thumbnail.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.bg_password
                    )
                )
            } else if (pdfFile.thumbnailPath.orEmpty().contains("corrupted")) {
                binding.thumbnail.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.bg_corrupted
                    )
                )
            } else {
                // Thumbnail files are keyed by the PDF path with every "/" replaced by "@!". For
                // example, /sdcard/a.pdf maps to filesDir/Thumbnail/@!sdcard@!a.pdf.png.
                val thumbnailFile = File(
                    activity.filesDir,
                    "Thumbnail/" + filePath.path.replace("/", "@!") + ".png"
                )
                // The disk cache is skipped, so the image is always read from the thumbnail file
                // itself. When there is no file, the app icon is shown instead.
                if (thumbnailFile.exists()) {
                    Glide.with(binding.thumbnail)
                        .load(thumbnailFile)
                        .diskCacheStrategy(
                            DiskCacheStrategy.NONE
                        )
                        .centerCrop()
                        .dontAnimate()
                        .into(binding.thumbnail)
                } else {
                    binding.thumbnail.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.bg_app_icon
                        )
                    )
                }
            }
            // Runs on a plain background thread; the runnable receives this sheet and mode 0.
            val runnable = FileOptionTaskRunnable(
                this,
                0
            )
            Thread(runnable).start()
        }
        // Started whether or not an activity is attached, with mode 1.
        val runnable = FileOptionTaskRunnable(
            this,
            1
        )
        Thread(runnable).start()
    }

    override fun onClick(view: View?) {
        // Taps that land before the sticky event has set pdfFile do nothing.
        if (view == null || !::pdfFile.isInitialized) return
        when (view.id) {
            // Shares the file directly to the app whose package is com.google.android.apps.docs.
            // If that fails with an exception, a toast appears and the sheet stays open.
            R.id.drive_row -> {
                try {
                    // The badge flag is committed before sharing, so it stays cleared even when
                    // the share then fails.
                    preferenceAdapter.editor.putBoolean(
                        "IS_DRIVE_FILE_OPTION_SHOWN",
                        true
                    ).commit()
                    mFileUtils.shareFile(
                        File(pdfFile.filePath!!),
                        "com.google.android.apps.docs",
                        true
                    )
                    dismiss()
                } catch (e: Exception) {
                    Toast.makeText(
                        activity,
                        getString(R.string.no_application_available),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }


            // Opens the file through a BackgroundTask. The mode is 0 in NavigationMainActivity and
            // 7 in SearchActivity. Any other host activity does nothing, but the sheet is still
            // dismissed.
            R.id.open_row -> {
                activity?.let { activity ->
                    if (activity is NavigationMainActivity) {
                        activity.showLoadingOverlay()
                        val runnable = BackgroundTask(
                            0,
                            pdfFile,
                            activity
                        )
                        Thread(runnable).start()
                    } else if (activity is SearchActivity) {
                        activity.showLoadingOverlay()
                        val runnable = BackgroundTask(
                            7,
                            pdfFile,
                            activity
                        )
                        Thread(runnable).start()
                    }
                }
                dismiss()
            }

            // Asks for confirmation, deletes the file and then checks that it is gone. On success
            // it updates the starred data, shows a snackbar and posts a delete event.
            R.id.delete_row -> {
                val file = File(pdfFile.filePath!!)
                activity?.let { activity ->
                    if (::dialogUtils.isInitialized) {
                        // The confirm dialog is shown only if dialogUtils was set up, which needs
                        // an activity in onViewCreated. Otherwise the tap only dismisses the
                        // sheet.
                        dialogUtils.showConfirmDialog(activity, object : DialogListener() {
                            // The deletion runs inside the listener's onShow callback.
                            override fun onShow() {
                                val deletedFile = File(file.path)
                                deletedFile.delete()
                                // Success is judged by the file no longer existing rather than by
                                // the result of delete().
                                if (deletedFile.exists()) {
                                    Utils.showSnackbar(
                                        activity,
                                        R.string.general_delete_failed
                                    )
                                } else {
                                    // Mode 2 is passed with the deleted file, on its own thread.
                                    val runnable = StarredFileTaskRunnable(
                                        this@FileOptionBottomSheet,
                                        deletedFile,
                                        2
                                    )
                                    Thread(runnable).start()
                                    Utils.showSnackbar(
                                        activity,
                                        R.string.file_strings_delete_success
                                    )
                                    // Posted sticky, so a subscriber that registers later still
                                    // receives the deleted file's FilePassEvent.
                                    val bus = EventBus.getDefault()
                                    val event = MessageEvent<FilePassEvent>()
                                    event.key = "EVENT_FROM_FILE_DETAIL_SHEET_DELETE"
                                    event.data = filePassModel
                                    bus.postSticky(event)
                                }
                            }
                        })
                    }
                }
                // The sheet is dismissed right after the dialog is requested, before the user
                // answers it.
                dismiss()
            }

            R.id.details_row -> {
                mFileUtils.showFileDetails(File(pdfFile.filePath!!))
                dismiss()
            }

            // Same helper as the Drive row, but with an empty package name instead of a target
            // app.
            R.id.share_direct_row -> {
                mFileUtils.shareFile(File(pdfFile.filePath!!), "", true)
                dismiss()
            }

            // Builds an ACTION_VIEW intent for a FileProvider URI and wraps it in a chooser, so
            // the user picks an app to open the PDF. A null path shows an error snackbar instead.
            R.id.share_row -> {
                val filePath = pdfFile.filePath
                mFileUtils.activity?.let { activity ->
                    if (filePath == null) {
                        Utils.showSnackbar(activity, R.string.files_strings_file_path_error)
                    } else {
                        // The MIME type comes from a string resource rather than being written in
                        // the code.
                        val type = activity.getString(R.string.share_mime_pdf_type)
                        val file = File(filePath)
                        val share = Intent(Intent.ACTION_VIEW)
                        // FLAG_ACTIVITY_NO_HISTORY keeps the chosen viewer out of the back stack.
                        share.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                        try {
                            // The authority is the package name plus ".providers" and must match a
                            // FileProvider declared for the app. Otherwise getUriForFile throws,
                            // which the outer catch turns into the share_open_failed snackbar.
                            mFileUtils.activity?.let { activity ->
                                share.setDataAndType(
                                    FileProvider.getUriForFile(
                                        activity,
                                        activity.applicationContext?.packageName + ".providers",
                                        file
                                    ), type
                                )
                                // Grants the receiving app temporary read access to the content
                                // URI; without this grant the other app could not read the file.
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                val chooser =
                                    Intent.createChooser(share, activity.getString(R.string.share))
                                try {
                                    // PhUtils.showInters is called just before the chooser starts.
                                    // Only ActivityNotFoundException from starting the chooser is
                                    // handled here.
                                    PhUtils.showInters()
                                    mFileUtils.activity?.startActivity(chooser)
                                } catch (e: ActivityNotFoundException) {
                                    Utils.showSnackbar(
                                        mFileUtils.activity,
                                        R.string.toast_no_application_available
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            Utils.showSnackbar(mFileUtils.activity, R.string.share_open_failed)
                        }
                    }
                }
                dismiss()
            }


            // Hands the file to FileTaskRunnable mode 0 in NavigationMainActivity, or to
            // SearchFileTask mode 2 in SearchActivity. Both run on new threads after the loading
            // overlay is shown.
            R.id.open_in_row -> {
                activity?.let { activity ->
                    if (activity is NavigationMainActivity) {
                        (activity as NavigationMainActivity).showLoadingOverlay()
                        val file = File(pdfFile.filePath!!)
                        activity.showLoadingOverlay()
                        val runnable = FileTaskRunnable(
                            file,
                            activity,
                            0
                        )
                        Thread(runnable).start()
                    } else if (activity is SearchActivity) {
                        activity.showLoadingOverlay()
                        val file = File(pdfFile.filePath!!)
                        (activity as SearchActivity).showLoadingOverlay()
                        val runnable =
                            SearchFileTask(
                                file,
                                activity,
                                2
                            )
                        Thread(runnable).start()
                    }
                }
                dismiss()
            }

            // If a thumbnail file exists, the merge tool opens directly. Otherwise the
            // thumbnailPath marker decides: a locked file opens the password dialog with mode 1, a
            // corrupted one shows a toast, and any other case does nothing.
            R.id.merge_row -> {
                activity?.let { activity ->

                    if (File(activity.filesDir, "Thumbnail/" + pdfFile.filePath?.replace(
                            "/",
                            "@!"
                        ) + ".png"
                        ).exists()
                    ) {
                        // The list position is passed on only when the caller set "is_from_files".
                        // Otherwise it is -1, which startMergeTool treats as not from files.
                        if (arguments != null && requireArguments().getBoolean("is_from_files")) {
                            startMergeTool(pdfFile, filePassModel.position)
                        } else {
                            startMergeTool(pdfFile, -1)
                        }
                    } else {
                        // The casts to NavigationMainActivity here assume that host; any other
                        // activity throws ClassCastException.
                        if (pdfFile.thumbnailPath.orEmpty().contains("PdfPasswordException")) {
                            if (arguments != null && requireArguments().getBoolean("is_from_files")) {
                                (activity as NavigationMainActivity).showPasswordDialog(
                                    pdfFile, filePassModel, true, 1,
                                    filePassModel.position
                                )
                            } else {
                                (activity as NavigationMainActivity).showPasswordDialog(
                                    pdfFile, filePassModel, true, 1,
                                    -1
                                )
                            }
                        } else if (pdfFile.thumbnailPath.orEmpty().contains("corrupted")) {
                            Toast.makeText(activity, "Invalid File", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
                dismiss()
            }


            // The dialog to show is picked by the current label of the password row. Nothing
            // happens, and the sheet stays open, while that label is empty.
            R.id.password_row -> {
                activity?.let { activity ->
                    if (binding.passwordActionText.text.isNotEmpty()) {
                        // The label is compared with the add_password string. Both branches call
                        // the same dialogs; SearchActivity gets the three-argument version.
                        if (binding.passwordActionText.text == activity.getString(R.string.add_password)) {
                            if (activity is NavigationMainActivity) activity.showPasswordDialog(
                                pdfFile, filePassModel, true, -1, -1
                            ) else if (activity is SearchActivity) (activity as SearchActivity).showPasswordDialog(
                                pdfFile, filePassModel, true
                            )
                        } else {
                            // The typed password is checked against the file (as for a locked file
                            // from the tools), so a locked file that opens with it is unprotected.
                            if (activity is NavigationMainActivity) {
                                activity.showPasswordDialog(
                                    pdfFile, filePassModel, true, -1, -1
                                )
                            } else if (activity is SearchActivity) {
                                activity.showPasswordDialog(pdfFile, filePassModel, true)
                            }
                        }
                        // The sheet is dismissed only after a password dialog was requested, which
                        // happens only when the label was not empty.
                        dismiss()
                    }
                }
            }


            // Records that the JPG option was used, then opens SaveFileActivity with the flag set
            // to true. The save_row action does the same with false.
            R.id.save_jpg_row -> {
                activity?.let { activity ->
                    preferenceAdapter.editor.putBoolean(
                        "IS_JPG_FILE_OPTION_SHOWN", true
                    ).commit()
                    // The intent is null when the model or its path is null, and it is passed to
                    // startActivity as it is.
                    val intent = filePassModel.fileModel?.filePath?.let {
                        SaveFileActivity.newIntent(activity, it, true)
                    }
                    activity.startActivity(intent)
                }
                dismiss()
            }


            R.id.save_row -> {
                activity?.let { activity ->
                    val intent = filePassModel.fileModel?.filePath?.let {
                        SaveFileActivity.newIntent(activity, it, false)
                    }
                    activity.startActivity(intent)
                }
                dismiss()
            }

            // Prints through a PrintDocumentAdapterHelper that is given the file. The job name is
            // the app name followed by " Document", and null attributes leave the print settings
            // to the print dialog.
            R.id.print_row -> {
                val file = File(pdfFile.filePath!!)
                mFileUtils.activity?.let { activity ->
                    val printDocumentAdapter = PrintDocumentAdapterHelper()
                    printDocumentAdapter.file = file
                    val printManager = activity.getSystemService(AppCompatActivity.PRINT_SERVICE) as PrintManager
                    printManager.print(activity.getString(R.string.app_name) + " Document",
                        printDocumentAdapter, null)
                }
                dismiss()
            }


            // Shows the rename dialog. After a successful rename, the thumbnail is moved to the
            // new key, the starred data is updated, and a rename event is posted.
            R.id.rename_row -> {
                val file = File(pdfFile.filePath!!)
                activity?.let { activity ->
                    dialogUtils.showRenameDialog(file, object : DialogListener() {
                        override fun onWarning(fileName: String) {
                            // The name is trimmed and ".pdf" is added. A null result means the
                            // rename failed, and then nothing else changes.
                            val newFile = mFileUtils.renameFile(
                                File(file.path), fileName.trim(), ".pdf", true
                            )
                            if (newFile != null) {
                                // The thumbnail key is built from the old path with the same "/"
                                // to "@!" rule used in bindFileDetails.
                                val oldThumbnailFile = File(
                                    activity.filesDir,
                                    "Thumbnail/" + file.path.replace(
                                        "/",
                                        "@!"
                                    ) + ".png"
                                )
                                if (oldThumbnailFile.exists()) {
                                    val newThumbnailFile = File(
                                        oldThumbnailFile.parentFile,
                                        newFile.path.replace("/", "@!") + ".png"
                                    )
                                    // The thumbnail is renamed so that its key matches the new
                                    // path, which keeps later lookups by path working;
                                    // thumbnailPath is updated to the new file.
                                    oldThumbnailFile.renameTo(newThumbnailFile)
                                    filePassModel.fileModel?.thumbnailPath = newThumbnailFile.path
                                }
                                // Mode 3 is passed with both the old and the new file.
                                val runnable = StarredRenameTask(
                                    this@FileOptionBottomSheet,
                                    file,
                                    newFile,
                                    3
                                )
                                Thread(runnable).start()
                                // The shared FilePassEvent is changed in place: fileModel holds
                                // the new path, and the password field holds the old path.
                                filePassModel.fileModel?.filePath = newFile.path
                                filePassModel.password = file.path
                                val bus = EventBus.getDefault()
                                val event = MessageEvent<FilePassEvent>()
                                event.key = "EVENT_FROM_FILE_DETAIL_SHEET_RENAME"
                                event.data = filePassModel
                                // Sticky, like the delete event, so a subscriber that registers
                                // later still receives the updated model.
                                bus.postSticky(event)
                            }
                        }
                    }, null, false)
                }
                // As with delete, the sheet closes as soon as the dialog is requested.
                dismiss()
            }


            // Mirrors merge_row: an existing thumbnail opens SplitActivity directly, a locked file
            // opens the password dialog with mode 0 and its list position, and a corrupted file
            // shows a toast.
            R.id.split_row -> {
                activity?.let { activity ->
                    if (File(activity.filesDir, "Thumbnail/" + pdfFile.filePath?.replace(
                            "/",
                            "@!"
                        ) + ".png"
                        ).exists()
                    ) {
                        val pdfFile = pdfFile
                        activity.let {
                            val intent = Intent(it, SplitActivity::class.java)
                            intent.putExtra("file_path", pdfFile.filePath)
                            // The password extra is empty on this path, which is taken only when a
                            // thumbnail exists.
                            intent.putExtra("password", "")
                            // Started from the activity with request code 24, the same code
                            // startMergeTool uses, so the activity receives the result rather than
                            // this sheet.
                            it.startActivityForResult(intent, 24)
                        }
                    } else {
                        if (pdfFile.thumbnailPath.orEmpty().contains("PdfPasswordException")) {
                            (activity as NavigationMainActivity).showPasswordDialog(
                                pdfFile, filePassModel, true, 0,
                                filePassModel.position
                            )
                        } else if (pdfFile.thumbnailPath.orEmpty().contains("corrupted")) {
                            Toast.makeText(activity, "Invalid File", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
                dismiss()
            }


            // Stars or unstars the file depending on the row's label: mode 1 when the label reads
            // add_to_fav, mode 0 otherwise. This row does not dismiss the sheet.
            R.id.protect_row -> {
                if (binding.protectActionText.text == getString(R.string.add_to_fav)) {
                    val starredFile = File(pdfFile.filePath!!)
                    val runnable = StarredFileTaskRunnable(
                        this, starredFile, 1
                    )
                    Thread(runnable).start()
                } else {
                    val starredFile = File(pdfFile.filePath!!)
                    val runnable = StarredFileTaskRunnable(
                        this, starredFile, 0
                    )
                    Thread(runnable).start()
                }
            }
        }
    }

    /**
     * Opens ToolsSelectionActivity in merge mode with a one-item list holding this PDF. Nothing
     * happens without an attached activity.
     */
    fun startMergeTool(pdf: FileModel, position: Int) {
        activity?.let {
            val pdfMergeList: ArrayList<MergeModel> = ArrayList()
            // The MergeModel is built with an empty string and null, and the position is passed
            // through unchanged.
            pdfMergeList.add(MergeModel(pdf.filePath, "", null, position))
            val intent = Intent(it, ToolsSelectionActivity::class.java)
            intent.putParcelableArrayListExtra("list_from_home", pdfMergeList)
            intent.putExtra("is_merge", true)
            // "is_from_files" is derived from the position. For example, 3 gives true and -1 gives
            // false.
            intent.putExtra("is_from_files", position >= 0)
            it.startActivityForResult(intent, 24)
        }
    }
}

/*
 * Shows one PDF in the activity's pdfView and keeps a recent-files row in step with the reader's
 * page and layout settings. A file arrives in one of two ways. One is as FILE_PATH extras built by
 * createIntent, loaded on a PdfLoadRunnable thread. The other is as a VIEW or SEND intent handled
 * by openFile, which copies URI content into a timestamped folder under filesDir on the IO
 * dispatcher. Below Android 10 the external path first needs storage access, and the permission
 * callbacks re-enter openFile once it is granted. loadPdfView configures the viewer from
 * currentPage, password and the layout flags, and the viewer's callbacks save the page, enable the
 * menu, or ask for a password and reload.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewbinding.ViewBinding

import com.google.android.material.button.MaterialButton
import app.listeners.ActionClickListener
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.shockwave.pdfium.PdfPasswordException
import com.telriro.premiumhelper.util.b

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.PdfReaderBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet.SetDefaultAppSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityPdfViewerBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.DialogGotoPageBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnErrorListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnLoadCompleteListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnPageChangeListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnPageErrorListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnPageScrollListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener.OnTapListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.scroll.DefaultScrollHandle
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.scroll.TapHandler
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.source.UriSource
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogChoiceClickListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PdfErrorDialogClickListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own listener for the viewer callbacks passed to the Configurator in loadPdfView, so
 * load, page, error, tap and scroll events all land in the override methods at the end of the
 * class.
 */
class PdfViewerActivity : NewBaseActivity<ActivityPdfViewerBinding>() , OnPageChangeListener,
    OnLoadCompleteListener, OnPageErrorListener, TapHandler, OnErrorListener,
    OnTapListener, OnPageScrollListener {

    /**
     * Set true whenever openFile runs, that is for a file reached through an outside intent rather
     * than through createIntent. It is forwarded to the options sheet as is_from_outside.
     */
    private var isFromOutside: Boolean = false
    /**
     * Database instance from AppDatabase.getInstance in onCreate. The export speed-dial action and
     * updateRecentRecord query it off the main thread.
     */
    internal lateinit var db: AppDatabase

    companion object {
        /**
         * Speed-dial item ids that also serve as kind codes: EXPORT_STRING and DELETE_FILE_STRING
         * are passed to StarToggleRunnable elsewhere in this class.
         */
        private const val EXPORT_STRING: Int = 0
        private const val EXPORT_SHARE_STRING: Int = 1
        private const val DELETE_FILE_STRING: Int = 2
        /**
         * Marker stored under SCREEN_RESTART by onSaveInstanceState.
         */
        private const val SCREEN_RESTART_VALUE = 1
        /**
         * Request code handled in onRequestPermissionsResult; results with any other code go to
         * the superclass.
         */
        private const val REQUEST_TYPE_TWO = 2
        /**
         * Request code for the app-details settings screen opened from the permission dialog.
         * onActivityResult rechecks storage access when that screen returns.
         */
        private const val REQUEST_CODE_PERMISSION = 9
        /**
         * Values written to requestedOrientation by the orientation menu item; 0 and 1 match the
         * platform's landscape and portrait screen-orientation constants.
         */
        private const val ORIENTATION_LANDSCAPE = 0
        private const val ORIENTATION_PORTRAIT = 1

        /**
         * Builds the internal launch intent that onCreate's extras branch reads back. FILE_PATH
         * must be non-null there, because onCreate applies !! to it.
         */
        fun createIntent(
            context: Activity,
            path: String,
            name: String,
            position: Int,
            isFromCreatedScreen: Boolean,
        ): Intent {
            val intent = Intent(context, PdfViewerActivity::class.java)
            intent.putExtra("FILE_PATH", path)
            intent.putExtra("FILE_NAME", name)
            // The cast selects the String overload of putExtra, so the key exists with a null
            // value and getString later returns null, which means a fresh open starts without a
            // password.
            intent.putExtra("FILE_PASSWORD", null as String?)
            intent.putExtra("ADAPTER_POSITION", position)
            intent.putExtra("isFromCreatedScreen", isFromCreatedScreen)
            return intent
        }
    }

    /**
     * The PDF on disk being shown. It is set in onCreate, openFile or the copy coroutine, so share
     * and star actions guard with isInitialized in case they are tapped before a file is known.
     */
    lateinit var file: File
    /**
     * Null loads without a password. PasswordListener fills it after a PdfPasswordException, and
     * loadPdfView then takes its password branch.
     */
    var password: String? = null
    lateinit var mFileUtils: FileUtils
    lateinit var pdfOptionBottomSheet: PdfReaderBottomSheet
    /**
     * Layout flags read by loadPdfView. updateRecentRecord stores them into the recent row as
     * isHidden, isFavorite and isLocked in this order. After setPageFitMode with 0, 1 or 2, at
     * most one of isDoubleSpread and isHorizontalLayout is true.
     */
    var isVerticalLayout = false
    var isHorizontalLayout = false
    var isDoubleSpread = false
    /**
     * Page reported by onPageChanged and used as defaultPage on every reload, so changing the
     * layout keeps the reader's place.
     */
    var currentPage: Int = 0
    /**
     * Recent-files record for the open file, posted to the options sheet; the options item does
     * nothing until it is initialized.
     */
    lateinit var recentTable: RecentTable
    /**
     * Position in the list that opened the viewer, -1 when none was passed. It is returned as
     * Result on back and carried in the delete event.
     */
    var adapterPosition: Int = -1
    lateinit var preferenceAdapter: PreferenceAdapter
    /**
     * Null until the first onCreateOptionsMenu. loadComplete enables items through it, and
     * onCreateOptionsMenu uses its null state to tell the first inflation from later ones.
     */
    private var optionsMenu: Menu? = null
    /**
     * Path string of file; openFile and the copy coroutine set it along with file.
     */
    internal var filePath: String? = null
    lateinit var dialogUtils: DialogUtils


    private var isIntentHandled = false // Flag to prevent processing intent multiple times
    /**
     * Shadows Activity.getIntent inside this class. onCreate and onNewIntent store the latest
     * intent here, and openFile and showSetDefaultAppSheet read it; onWindowFocusChanged reads
     * getIntent() instead.
     */
    private var intent: Intent? = null

    override fun inflateBinding(inflater: LayoutInflater): ActivityPdfViewerBinding {
        return ActivityPdfViewerBinding.inflate(inflater)
    }

    /**
     * Setup happens in onCreate instead.
     */
    override fun initViews() {}

    /**
     * Returns from the app-details settings opened by the permission dialog. Without storage
     * access the viewer ends with RESULT_CANCELED; otherwise the external file is opened.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (!hasStoragePermission()) {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
            } else {
                openFile()
            }
        }
    }

    /**
     * Leaves the viewer with RESULT_OK and adapterPosition under Result, after storing
     * PDF_READ_COUNT as 1.
     */
    override fun onBackPressed() {
        // commit writes synchronously, so the count is on disk before finish runs.
        preferenceAdapter.editor.putInt("PDF_READ_COUNT", 1).commit()
        val intent = Intent()
        intent.putExtra("Result", adapterPosition)
        setResult(Activity.RESULT_OK, intent)

        // Finish the activity
        finish()
    }

    /**
     * Order matters: the speed-dial items, preferences, database, FileUtils and DialogUtils are
     * set up first, because the listener and the load paths below use them. Only then does the
     * intent dispatch start any loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only export and share are added; their ids are matched again in the selection listener
        // below.
        val fab1 = SpeedDialActionItem.Builder(EXPORT_STRING, R.drawable.ic_sort)
            .setLabel(getString(R.string.export))
            .setFabBackgroundColor(ContextCompat.getColor(this, R.color.purple_500))
            .setLabelColor(ContextCompat.getColor(this, R.color.black_87))
            .create()
        val fab2 = SpeedDialActionItem.Builder(EXPORT_SHARE_STRING, R.drawable.ic_share)
            .setLabel(getString(R.string.share))
            .setLabelColor(ContextCompat.getColor(this, R.color.black_87))
            .setFabBackgroundColor(ContextCompat.getColor(this, R.color.purple_500))
            .create()
        binding.speedDial.addActionItem(fab1)
        binding.speedDial.addActionItem(fab2)


        // Must be set before any back press, since onBackPressed writes through it.
        preferenceAdapter = PreferenceAdapter.getAdapterInstance(this)
        db = AppDatabase.getInstance(this)
        pdfOptionBottomSheet = PdfReaderBottomSheet()

        mFileUtils = FileUtils(this)
        // Making the toolbar the action bar routes the menu and the home arrow to
        // onCreateOptionsMenu and onOptionsItemSelected.
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        binding.pdfView.setBackgroundColor(Color.LTGRAY)

        dialogUtils = DialogUtils(this)

        // Returning false closes the speed dial after a handled action; the fallback true keeps it
        // open for any other id.
        binding.speedDial.setOnActionSelectedListener { actionItem: SpeedDialActionItem ->
            when (actionItem.id) {
                EXPORT_SHARE_STRING -> {
                    if (::file.isInitialized) mFileUtils.shareFile(file, "", true)
                    return@setOnActionSelectedListener false
                }
                EXPORT_STRING -> {
                    // Stars the file, or unstars it when it is starred, as the options sheet's row does.
                    if (::file.isInitialized) Thread { exportFile(!db.starredDao().isStarred(file.path)) }.start()
                    return@setOnActionSelectedListener false
                }
            }
            true
        }
        // Stores the launch intent in the class field that openFile reads; the local val below
        // shadows it for the rest of onCreate.
        intent = getIntent()
        val intent = getIntent()

        if (intent != null) {
            // External view: from Android 10 the file opens at once. Earlier versions open it only
            // if storage access is already held; otherwise onWindowFocusChanged asks for access.
            if ("android.intent.action.VIEW" == intent.action) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // For Android 10 and above

                    openFile()
                } else {
                    if (hasStoragePermission()) {
                        openFile()
                    }
                }
            } else {
                // Internal launch from createIntent. The path, password and list position come
                // from the extras, and PdfLoadRunnable runs on a worker thread; with no extras
                // bundle nothing is loaded.
                val bundle = intent.extras
                if (bundle != null) {
                    filePath = bundle.getString("FILE_PATH")
                    password = bundle.getString("FILE_PASSWORD")
                    adapterPosition = bundle.getInt("ADAPTER_POSITION")
                    file = File(filePath!!)
                    val thread = Thread(PdfLoadRunnable(this, 0))
                    thread.start()
                }
            }
        }
        b(this, null, 3)
    }

    /**
     * On the first inflation, options and share start disabled until loadComplete enables them.
     * When the menu is rebuilt later, optionsMenu is already set, so they are not disabled again.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_pdf_viewer, menu)
        if (optionsMenu == null) {
            menu.findItem(R.id.action_options)?.isEnabled = false
            menu.findItem(R.id.action_share)?.isEnabled = false
        }
        optionsMenu = menu
        return true
    }

    /**
     * Reuses this instance for a new external file. The intent field is replaced first because
     * openFile reads it, and VIEW or SEND then pass the same version and permission check as
     * onCreate.
     */
    override fun onNewIntent(intent: Intent) {


        super.onNewIntent(intent)

        // Update the intent variable so it can be used later
        this.intent = intent

        // Check if the intent action indicates a file is being viewed
        if (Intent.ACTION_VIEW == intent.action || Intent.ACTION_SEND == intent.action) {
            // Handle the new intent's file data
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // For Android 10 and above
                openFile()
            } else {
                if (hasStoragePermission()) {
                    openFile()
                }
            }
        }
    }

    /**
     * Each handled item returns true; unknown ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_share -> {
                if (::file.isInitialized) mFileUtils.shareFile(file, "", true)
            }
            R.id.action_options -> {
                // Options need both the file and its recent row. The isAdded, isResumed and
                // isVisible check stops a second tap from showing the same sheet instance again,
                // which the FragmentManager rejects for a fragment that is already added.
                if (::file.isInitialized && ::recentTable.isInitialized) {
                    if (!pdfOptionBottomSheet.isAdded && !pdfOptionBottomSheet.isResumed && !pdfOptionBottomSheet.isVisible) {
                        val bus = EventBus.getDefault()
                        val table: RecentTable = recentTable
                        val event = MessageEvent<RecentTable>()
                        event.key = "EVENT_FROM_PDF_VIEWER_TO_PDF_OPTIONS"
                        event.data = table
                        // The table is posted (sticky) before the sheet is shown, so the sheet can
                        // pick up the current record when it registers.
                        bus.postSticky(event)
                        val bundle = Bundle()
                        bundle.putBoolean("is_from_outside", isFromOutside)
                        pdfOptionBottomSheet.arguments = bundle
                        // The arguments are set before each show, so the sheet reads the current
                        // isFromOutside value.
                        pdfOptionBottomSheet.show(supportFragmentManager, "")
                    }
                }
            }
            // Toggles between the two constants. Any other current value counts as not portrait,
            // so the unspecified default of -1 switches to portrait (1) on the first tap.
            R.id.action_orientation -> {
                requestedOrientation =
                    if (requestedOrientation == ORIENTATION_PORTRAIT) ORIENTATION_LANDSCAPE else ORIENTATION_PORTRAIT
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Handles only REQUEST_TYPE_TWO. A permanent denial points the user to app settings, and a
     * denial that can still be asked explains and asks again. A grant rechecks
     * hasStoragePermission and then either asks again or opens the file.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_TYPE_TWO) {
            // An empty grantResults means the request was interrupted; then neither dialog is
            // shown and the viewer stays as it is.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (grantResults.isNotEmpty()) {
                    val permission = permissions[0]
                    if (permission != null) {
                        // After a denial, shouldShowRequestPermissionRationale is false only when
                        // the user chose not to be asked again, so only the settings screen can
                        // grant access now.
                        if (!shouldShowRequestPermissionRationale(permission)) {
                            // onShow opens this app's details page in system settings for a result
                            // under REQUEST_CODE_PERMISSION; onDismiss ends the viewer as
                            // cancelled.
                            val listener: DialogListener = object : DialogListener() {
                                override fun onDismiss() {
                                    setResult(Activity.RESULT_CANCELED, Intent())
                                    finish()
                                }

                                override fun onShow() {
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    val uri = Uri.fromParts("package", packageName, null)
                                    intent.data = uri
                                    // A missing settings activity would throw here; the exception
                                    // is only logged and the dialog stays dismissed.
                                    try {
                                        startActivityForResult(intent, REQUEST_CODE_PERMISSION)
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            val builder = AlertDialog.Builder(this)
                            builder.setCancelable(true)
                            builder.setTitle(R.string.permission_required)
                            builder.setMessage(getString(R.string.st_permission_settings))
                            builder.setPositiveButton(
                                R.string.settings, DialogChoiceClickListener(
                                    listener, 0
                                )
                            )
                            val listener2: DialogInterface.OnClickListener = DialogChoiceClickListener(
                                listener, 1
                            )
                            builder.setNegativeButton(R.string.cancel, listener2)
                            val dialog = builder.create()
                            dialog.show()
                        } else {
                            // Rationale case: onShow requests the permission again, so the answer
                            // comes back into this method; onDismiss ends the viewer as cancelled.
                            val listener: DialogListener = object : DialogListener() {
                                override fun onDismiss() {
                                    setResult(Activity.RESULT_CANCELED, Intent())
                                    finish()
                                }

                                override fun onShow() {
                                    requestStoragePermission(this@PdfViewerActivity)
                                }
                            }
                            val builder = AlertDialog.Builder(this)
                            builder.setCancelable(true)
                            builder.setTitle(R.string.permission_required)
                            builder.setMessage(getString(R.string.get_st_permission))
                            builder.setPositiveButton(
                                R.string.ok, PdfErrorDialogClickListener(
                                    listener, 0
                                )
                            )
                            val listener2: DialogInterface.OnClickListener = PdfErrorDialogClickListener(
                                listener, 1
                            )
                            builder.setNegativeButton(R.string.cancel, listener2)
                            val dialog = builder.create()
                            dialog.show()
                        }
                    }
                }
            } else {
                // Granted: hasStoragePermission is checked again before opening, and asked for
                // again if it still fails.
                if (!hasStoragePermission()) {
                    requestStoragePermission(this)
                } else {
                    openFile()
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Finishes the viewer when the error dialog is confirmed. It is shared by the copy failure in
     * openFile and by load errors that are not about a password.
     */
    private class ErrorExitListener(private val activity: PdfViewerActivity) :
        DialogListener() {

        override fun onConfirm() {
            activity.finish()
        }
    }

    /**
     * Dismissing the password dialog leaves the viewer through PhUtils.onActivityFinish and
     * finish. Submitting stores the password, shows the progress and reloads. If that load throws
     * PdfPasswordException again, onError prompts once more.
     */
    private class PasswordListener(private val activity: PdfViewerActivity) : DialogUtils.PasswordDialogListener() {

        override fun onDismiss() {
            PhUtils.onActivityFinish(activity)
            activity.finish()
        }

        override fun onPasswordSubmitted(file: File, password: String) {
            super.onPasswordSubmitted(file, password)
            activity.binding.progress.setVisibility(View.VISIBLE)
            activity.password = password
            activity.loadPdfView()
        }
    }

    /**
     * Puts the restart marker into the saved state before the superclass saves its own.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("SCREEN_RESTART", SCREEN_RESTART_VALUE)
        super.onSaveInstanceState(outState)
    }

    /**
     * Asks for storage access on the first focus of an externally launched viewer below Android
     * 10. isIntentHandled makes this a single step, so focus returning after the system permission
     * dialog does not ask again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)


        if (hasFocus) {
            // Get the intent associated with the activity
            val intent = getIntent()

            // Check if the intent action indicates a file is being viewed
            if (intent != null && (Intent.ACTION_VIEW == intent.action || Intent.ACTION_SEND == intent.action)) {
                // Only handle the intent if it hasn't been processed yet
                if (!isIntentHandled) {
                    isIntentHandled = true // Set the flag to true after handling the intent

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // For Android versions below 10
                        if (!hasStoragePermission()) {
                            requestStoragePermission(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens an external file named by the intent field. A file_uri extra is taken as a direct path
     * and loaded through PdfLoadRunnable. Otherwise intent.data is copied into
     * filesDir/PdfFile/<timestamp>/<name> on the IO dispatcher and then handed to
     * StarToggleRunnable with kind 3 on the UI thread.
     */
    fun openFile() {
        binding.progress.setVisibility(View.VISIBLE)
        // Set before either branch, so the options sheet sees an outside file even if loading
        // later fails.
        isFromOutside = true
        val intent = this.intent
        if (intent != null) {
            val fileUri: Uri? = intent.getParcelableExtra("file_uri")

            val uri = intent.data
            if (fileUri != null) {
                val filePath = fileUri.path
                if (filePath != null) {
                    file = File(filePath)
                    this.filePath = filePath
                    val thread = Thread(PdfLoadRunnable(this, 0))
                    thread.start()
                }
            } else if (uri != null) {
                isFromOutside = true

                // Runs on Main so the catch can hide the progress and show the error dialog.
                // withContext waits for its child launch and rethrows the child's failure, so
                // errors from the copy reach this try.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        withContext(Dispatchers.IO) {
                            launch {
                                val pdfFile = File(filesDir, "PdfFile")
                                if (!pdfFile.exists()) pdfFile.mkdir()
                                // Each copy gets a fresh folder named to the second, so reopening
                                // a same-named file does not overwrite an earlier copy; two copies
                                // within one second share the folder.
                                val format = SimpleDateFormat("yyyyMMddHHmmss")
                                val timeStr = format.format(Date())
                                val newFolder = File(pdfFile, timeStr)
                                if (!newFolder.exists()) {
                                    newFolder.mkdir()
                                }
                                // The name comes from the file path for file: URIs and from
                                // DISPLAY_NAME for content: URIs. It falls back to uri.path, then
                                // to lastPathSegment. If all of these are null, name!! throws and
                                // the outer catch reports the error.
                                val fileName: String? = if ("file".equals(uri.scheme, ignoreCase = true)) {
                                    // A file URI without a path throws at path!! and lands in the
                                    // outer catch.
                                    File(uri.path!!).name
                                } else {
                                    var path: String? = null
                                    try {
                                        // A null cursor means the provider gave no answer; the URI
                                        // path then stands in for the name.
                                        val cursor = contentResolver.query(uri, null, null, null, null)
                                        if (cursor == null) {
                                            path = uri.path
                                        } else {
                                            try {
                                                cursor.moveToFirst()
                                                // MediaStore's DISPLAY_NAME has the same column name
                                                // as OpenableColumns.DISPLAY_NAME, so this works for
                                                // non-image providers. A missing column gives index
                                                // -1, and getString then throws into the catch
                                                // below.
                                                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
                                            } finally {
                                                cursor.close()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // Any query failure is only logged; the name then falls
                                        // back to the URI path.
                                        e.printStackTrace()
                                    }
                                    if (path == null || path.isEmpty()) {
                                        path = uri.path
                                    }
                                    // Only the last segment is kept; for example, a path of
                                    // /documents/a/report.pdf yields report.pdf.
                                    if (path != null) File(path).name else null
                                }
                                val name = fileName ?: uri.lastPathSegment
                                val file = File(newFolder, name!!)

                                Log.d("PdfViewerActivity", "file uri is $uri")
                                Log.d("PdfViewerActivity", "file path is ${file.path}")

                                // Copies in 4096-byte chunks. isActive is checked for each chunk,
                                // so a cancelled scope closes both streams, deletes the partial
                                // file and throws CancellationException, which the outer catch
                                // turns into the error dialog.
                                contentResolver.openInputStream(uri)?.use { inputStream ->
                                    FileOutputStream(file).use { output ->
                                        val buffer = ByteArray(4096)
                                        var read: Int
                                        while (inputStream.read(buffer).also { read = it } != -1) {
                                            if (!isActive) { // Check if coroutine is still active
                                                inputStream.close()
                                                output.close()
                                                file.deleteRecursively()
                                                throw CancellationException()
                                            }
                                            output.write(buffer, 0, read)
                                        }
                                    }
                                }
                                // file and filePath are assigned on the IO thread before the
                                // UI-thread hand-off below, so StarToggleRunnable and later
                                // actions see the copied file.
                                this@PdfViewerActivity.file = file
                                this@PdfViewerActivity.filePath = file.path

                                runOnUiThread(
                                    StarToggleRunnable(
                                        this@PdfViewerActivity,
                                        file,
                                        3
                                    )
                                )
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        binding.progress.visibility = View.GONE
                        Utils.showConfirmDialog(this@PdfViewerActivity, ErrorExitListener(this@PdfViewerActivity))
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the viewer from the current state on each call. The file is exposed through this
     * app's FileProvider authority (package name plus .providers) and loaded as a UriSource at
     * currentPage.
     */
    fun loadPdfView() {
        val defaultScrollHandle = DefaultScrollHandle(this)
        binding.toolbar.setTitle(file.name)
        // shouldFit groups the double spread and the horizontal layout. For example,
        // isHorizontalLayout true gives autoSpacing, pageFling and pageSnap true and fitEachPage
        // false, while only isDoubleSpread makes swiping horizontal.
        val shouldFit = isDoubleSpread || isHorizontalLayout
        // The two branches differ only in password(password) and in annotation rendering, which is
        // turned off when a password is set.
        if (password == null) {
            val authority = applicationContext.packageName + ".providers"
            val fileUri = FileProvider.getUriForFile(this, authority, file)
            val source = UriSource()
            source.uri = fileUri
            binding.pdfView.Configurator(source)
                .defaultPage(currentPage)
                .onPageScroll(this)
                .onPageChange(this)
                .onLoad(this)
                .spacing(3)
                .swipeHorizontal(isDoubleSpread)
                .scrollHandle(defaultScrollHandle)
                .onPageError(this)
                .onError(this)
                .nightMode(isVerticalLayout)
                .autoSpacing(shouldFit)
                .fitEachPage(!shouldFit)
                .pageFling(shouldFit)
                .pageSnap(shouldFit)
                .enableAnnotationRendering(true)
                .onTap(this)
                .load()
        } else {
            val authority = applicationContext.packageName + ".providers"
            val fileUri = FileProvider.getUriForFile(this, authority, file)
            val source = UriSource()
            source.uri = fileUri
            binding.pdfView.Configurator(source)
                .defaultPage(currentPage)
                .onPageScroll(this)
                .onPageChange(this)
                .onLoad(this)
                .spacing(3)
                .swipeHorizontal(isDoubleSpread)
                .scrollHandle(defaultScrollHandle)
                .onPageError(this)
                .onError(this)
                .password(password)
                .nightMode(isVerticalLayout)
                .autoSpacing(shouldFit)
                .fitEachPage(!shouldFit)
                .pageFling(shouldFit)
                .pageSnap(shouldFit)
                .enableAnnotationRendering(false)
                .onTap(this)
                .load()
        }
    }

    /**
     * 0 clears both flags, 1 sets isHorizontalLayout and 2 sets isDoubleSpread; any other value
     * keeps the flags. In every case the state is saved to the recent row and the document reloads
     * at currentPage.
     */
    fun setPageFitMode(type: Int) {
        when (type) {
            0 -> {
                isDoubleSpread = false
                isHorizontalLayout = false
            }
            1 -> {
                isDoubleSpread = false
                isHorizontalLayout = true
            }
            2 -> {
                isDoubleSpread = true
                isHorizontalLayout = false
            }
        }
        // updateRecentRecord writes on IO without being awaited, so the reload starts right away.
        updateRecentRecord()
        loadPdfView()
    }

    /**
     * Asks the system which activity would handle a VIEW of this file. A result in the package
     * android means no default is set and the chooser would appear. A system app other than this
     * one as handler also prompts; in both cases SetDefaultAppSheet receives the path and
     * original_uri.
     */
    fun showSetDefaultAppSheet() {
        val fileUri = FileProvider.getUriForFile(this, "imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.providers", file)

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(fileUri)

        // Resolve the intent to get the target activity info
        val resolveInfo: ResolveInfo? = packageManager.resolveActivity(intent, PackageManager.MATCH_ALL)

        if (resolveInfo != null) {
            val activityInfo = resolveInfo.activityInfo

            if (activityInfo != null) {
                val packageName = activityInfo.packageName

                if (packageName != null) {
                    // Read from the intent field, so it comes from the latest intent, possibly one
                    // from onNewIntent, and may be null.
                    val originalUri: Uri? = this.intent?.getParcelableExtra("original_uri")

                    if (packageName == "android") { // target is Android; default app is not set
                        val setAsDefaultBottomSheet = SetDefaultAppSheet()
                        val bundle = Bundle()
                        bundle.putString("path", file.path)
                        bundle.putParcelable("original_uri", originalUri)
                        setAsDefaultBottomSheet.arguments = bundle
                        setAsDefaultBottomSheet.show(supportFragmentManager, "")
                    } else {
                        val activityInfo = resolveInfo.activityInfo
                        val packageFlags: Int = activityInfo.applicationInfo.flags
                        // When this app or a non-system app is the default handler, nothing is
                        // shown.
                        if ((packageFlags and ApplicationInfo.FLAG_SYSTEM) != 0 && activityInfo?.packageName != this@PdfViewerActivity.packageName) {

                            // another system app is set as default app for this file type
                            val setAsDefaultBottomSheet = SetDefaultAppSheet()
                            val bundle = Bundle()
                            bundle.putString("path", file.path)
                            bundle.putParcelable("original_uri", originalUri)
                            setAsDefaultBottomSheet.arguments = bundle
                            setAsDefaultBottomSheet.show(supportFragmentManager, "")
                        }
                    }
                }
            }
        }
    }

    /**
     * true stars the file, and false removes its star. Both run off the main thread.
     */
    fun exportFile(star: Boolean) {
        if (star) {
            // The two StarToggleRunnable constructors are told apart by argument order: (file,
            // activity) when starring, and (activity, file, EXPORT_STRING) when removing the star.
            val thread = Thread(
                StarToggleRunnable(
                    file, this
                )
            )
            thread.start()
        } else {
            val thread = Thread(
                StarToggleRunnable(
                    this, file,
                    EXPORT_STRING
                )
            )
            thread.start()
        }
    }

    /**
     * Copies the viewer state into the recent row for file.path on a new IO scope: isHidden gets
     * isVerticalLayout, isFavorite gets isDoubleSpread, isLocked gets isHorizontalLayout and
     * orderIndex gets currentPage. If no row exists for the path, nothing is written.
     */
    fun updateRecentRecord() {
        CoroutineScope(Job()+Dispatchers.IO).launch {
            val recentTableFile = db.recentDao().findByPath(file.path)
            if (recentTableFile != null) {
                recentTableFile.isHidden = isVerticalLayout
                recentTableFile.isFavorite = isDoubleSpread
                recentTableFile.isLocked = isHorizontalLayout
                recentTableFile.orderIndex = currentPage
                db.recentDao().update(recentTableFile)
            }
        }
    }

    /**
     * Confirming deletion calls onShow. It removes the file and then checks exists() rather than
     * delete()'s return value. On success, StarToggleRunnable with DELETE_FILE_STRING runs on a
     * worker thread and the viewer finishes after posting the delete event.
     */
    private class DeleteDialogListener(private val activity: PdfViewerActivity) : DialogListener() {


        override fun onShow() {
            activity.apply {
                val file = file
                val path = file.path
                val file2 = File(path)
                file2.delete()

                // If the file is still there, the viewer stays open with an error snackbar.
                if (file2.exists()) {
                    Utils.showSnackbar(this, R.string.error_occurred)
                } else {
                    val thread = Thread(StarToggleRunnable(this, file2, DELETE_FILE_STRING))
                    thread.start()

                    // The event carries adapterPosition so the list that opened this file can drop
                    // the deleted entry; sticky, as that list is stopped under the viewer.
                    Utils.showSnackbar(this, R.string.file_deleted_successfully)
                    val bus = EventBus.getDefault()
                    val fileModel = FileModel(file2.path, false, null)
                    val adapterPosition = this.adapterPosition
                    val filePassEvent = FilePassEvent(fileModel, adapterPosition, "")
                    val event = MessageEvent<FilePassEvent>()
                    event.key = "EVENT_FROM_FILE_DETAIL_SHEET_DELETE"
                    event.data = filePassEvent
                    bus.postSticky(event)
                    finish()
                }
            }
        }
    }

    /**
     * Enables the go button while the field has text and disables it when the field is cleared.
     */
    private class GotoPageWatcher(private val button: MaterialButton) : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        }

        override fun onTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            sequence?.let {
                val z = it.isNotEmpty()
                button.setEnabled(z)
            }
        }

        override fun afterTextChanged(editable: Editable?) {
        }
    }

    private class ResetTimer : CountDownTimer(0, 0) {
        override fun onFinish() {
            throw NullPointerException()
        }

        override fun onTick(j: Long) {
            throw NullPointerException()
        }
    }

    /** The document is open: the progress goes and the options and share items come on. */
    override fun loadComplete(nbPages: Int) {
        binding.progress.visibility = View.GONE
        optionsMenu?.findItem(R.id.action_options)?.isEnabled = true
        optionsMenu?.findItem(R.id.action_share)?.isEnabled = true
    }

    /** The page shown is remembered in the recent row, so reopening the file returns to it. */
    override fun onPageChanged(page: Int, pageCount: Int) {
        currentPage = page
        updateRecentRecord()
    }

    override fun onPageScrolled(page: Int, positionOffset: Float) {
    }

    /**
     * A page that fails to render is only logged; the rest of the document stays open.
     */
    override fun onPageError(page: Int, t: Throwable?) {
        Log.e("PdfViewerActivity", "page $page can't be shown", t)
    }

    /** A locked file asks for its password (PasswordListener); any other failure ends in the error exit. */
    override fun onError(t: Throwable?) {
        // The progress is hidden before either dialog, so it does not keep spinning behind it.
        binding.progress.visibility = View.GONE
        if (t is PdfPasswordException) {
            DialogUtils.showDecryptPasswordDialog(this, file.path, PasswordListener(this), null)
        } else {
            Utils.showConfirmDialog(this, ErrorExitListener(this))
        }
    }

    /** A tap on the page shows or hides the toolbar and the speed dial. */
    override fun onTap(e: MotionEvent?): Boolean {
        // The toolbar's visibility decides both views, so the toolbar and the speed dial always
        // toggle together.
        val show = binding.toolbar.visibility != View.VISIBLE
        binding.toolbar.visibility = if (show) View.VISIBLE else View.GONE
        if (show) binding.speedDial.show() else binding.speedDial.hide()
        return true
    }

    /** Asks before deleting the file (DeleteDialogListener). */
    fun deleteDialog() {
        DialogUtils.showConfirmDialog(this, DeleteDialogListener(this))
    }

    /** Asks for a page number, 1 to the page count; ActionClickListener kind 6 checks it and goes there. */
    fun setGotoPage() {
        val pageBinding = DialogGotoPageBinding.inflate(layoutInflater)
        // The hint carries the loaded document's page count, so the valid range is shown before
        // typing.
        pageBinding.etPageNumber.hint = getString(R.string.goto_page_hint, binding.pdfView.pageCount)
        val dialog = AlertDialog.Builder(this).setView(pageBinding.root).create()
        pageBinding.etPageNumber.addTextChangedListener(GotoPageWatcher(pageBinding.btnGoto))
        pageBinding.btnGoto.setOnClickListener(ActionClickListener(6, pageBinding.etPageNumber, this, dialog))
        pageBinding.btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.setOnShowListener(PasswordDialogShowListener(pageBinding.etPageNumber, 0))
        dialog.show()
    }

}

/*
 * Shows an office document inside an embedded IOffice engine view. An incoming intent, in onCreate
 * or onNewIntent, shows the loading view and is handed to IntentHandlerRunnable on a separate
 * thread. displayFromStream copies a Uri's content into filesDir on the IO dispatcher, while
 * loadFromPath uses an existing path; both end in openFile, which passes the path to the engine.
 * The engine calls back into openFileFinish to swap the loading view for its own view, into error
 * to show dialogs, and into onEventMethod to toggle full-screen. currentFile is shared by the
 * copy, the title and the share action, and copyJob lets onDestroy stop a running copy before the
 * engine is released.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.wxiwei.office.IOffice
import com.telriro.premiumhelper.util.ActivityUtilsKt
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityWordReaderBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogListenerDismissListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DismissOnClickListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Copies a document from an incoming Uri into filesDir, then renders it with the IOffice engine
 * inside binding.wordContainer.
 */
class WordReaderActivity : NewBaseActivity<ActivityWordReaderBinding>(), View.OnClickListener {
    /**
     * The document engine, created at the end of onCreate. Every use below goes through a null
     * check, so a call made before it exists does nothing.
     */
    internal var office: IOffice? = null
    var currentIntent: Intent? = null
    private lateinit var dialogUtil: DialogUtils
    internal var optionsMenu: Menu? = null
    /**
     * The local copy or path being shown. displayFromStream and loadFromPath write it; openFile
     * reads it for the title, and the share action reads it too, doing nothing while it is null.
     */
    var currentFile: File? = null
    private lateinit var fileUtils: FileUtils
    /**
     * The running copy started by displayFromStream, kept so onDestroy can cancel it; a cancelled
     * copy deletes its partial file.
     */
    private var copyJob: Job? = null
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        AppDatabase.getInstance(this)
        dialogUtil = DialogUtils(this)
        PreferenceAdapter.getAdapterInstance(this)
        fileUtils = FileUtils(this)
        // binding.g is used as the support action bar, and openFile later sets the document name
        // as its title.
        val toolbar = binding.g
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        currentIntent = intent
        if (currentIntent != null) {
            // The loading view stays visible until openFileFinish or a failure hides it. The
            // intent is handled on a separate thread so onCreate does not wait for it.
            binding.loadingView.visibility = View.VISIBLE
            Thread(IntentHandlerRunnable(this, 0)).start()
        }
        // Below API 30, in a configuration whose night mode equals UI_MODE_NIGHT_NO, the light
        // status bar flag is added so status icons stay readable on a light bar; API 30 and above
        // are not changed here.
        if (Build.VERSION.SDK_INT < 30 && (resources.configuration.uiMode and 48) == Configuration.UI_MODE_NIGHT_NO) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        ActivityUtilsKt.b(this, null, 3)
        // The engine callbacks are defined inline so they can reach this activity's binding,
        // window and resources.
        office = object : IOffice() {
            override fun error(i: Int) {
                super.error(i)
                val activity = this@WordReaderActivity
                // Error codes: 2 shows a plain message dialog, 6 shows a titled dialog whose
                // listener closes the reader, and 4 and every other code show DialogUtils'
                // standard alert with an empty listener. Only case 2 hides the loading view here.
                when (i) {
                    2 -> {
                        binding.loadingView.visibility = View.GONE
                        val listener = object : DialogListener() {
                            override fun onConfirm() {}
                        }
                        val builder = AlertDialog.Builder(activity)
                        builder.setCancelable(true)
                        builder.setMessage(activity.getString(2132017309))
                        builder.setPositiveButton(android.R.string.ok, DismissOnClickListener(2))
                        // The listener handed to DialogListenerDismissListener has an empty
                        // onConfirm, unlike case 6, where the listener calls closeScreen.
                        builder.setOnDismissListener(DialogListenerDismissListener(listener, 0))
                        builder.create().show()
                    }

                    4 -> {
                        DialogUtils.showAlertDialog(
                            activity,
                            object : DialogListener() {
                                override fun onConfirm() {}
                            })
                    }

                    6 -> {
                        // PurchaseConfirmListenerA calls closeScreen on confirm, so confirming
                        // this error leaves the reader.
                        val listener = PurchaseConfirmListenerA(activity)
                        val builder = AlertDialog.Builder(activity)
                        builder.setCancelable(true)
                        builder.setTitle(activity.getString(2132017335))
                        builder.setMessage(activity.getString(2132017351))
                        builder.setPositiveButton(android.R.string.ok, DismissOnClickListener(1))
                        builder.setOnDismissListener(DialogListenerDismissListener(listener, 1))
                        builder.create().show()
                    }

                    else -> {
                        DialogUtils.showAlertDialog(
                            activity,
                            object : DialogListener() {
                                override fun onConfirm() {}
                            })
                    }
                }
            }

            override fun openFileFinish() {
                val activity = this@WordReaderActivity
                val iOffice = this
                // Shows the rendered document in place of the loading indicator
                activity.runOnUiThread {
                    binding.loadingView.visibility = View.GONE
                    // Clearing the container first keeps only one engine view in it when a second
                    // document is opened through onNewIntent. Posting through runOnUiThread lets
                    // this callback be invoked from a thread other than the main thread.
                    binding.wordContainer.removeAllViews()
                    binding.wordContainer.addView(iOffice.view)
                }
            }

            override fun getActivity(): Activity? {
                return this@WordReaderActivity
            }

            override fun getTemporaryDirectory(): File? {
                this@WordReaderActivity.getExternalFilesDir(null)
                // Engine temporary files go to filesDir, the same directory that displayFromStream
                // copies documents into.
                return this@WordReaderActivity.filesDir
            }

            override fun getAppName(): String? {
                return resources.getString(R.string.app_name)
            }

            override fun onActionInDisPlay() {}
            override fun onEventMethod(
                view: View,
                motionEvent: MotionEvent,
                motionEvent2: MotionEvent,
                f: Float,
                f2: Float,
                b: Byte
            ): Boolean {
                // The full-screen state is toggled only when b is 7; the method returns true for
                // every call, whatever b is.
                if (b.toInt() == 7) {
                    val activity = this@WordReaderActivity
                    // The visibility of binding.c records the current state. When it is GONE, this
                    // branch shows it together with the system bars; otherwise the else branch
                    // hides both.
                    if (binding.c.visibility == View.GONE) {
                        binding.c.visibility = View.VISIBLE
                        // API 30 and above go through WindowInsetsControllerCompat on binding.e,
                        // while older versions edit decorView.systemUiVisibility flags directly.
                        if (Build.VERSION.SDK_INT >= 30) {
                            WindowCompat.setDecorFitsSystemWindows(window, true)
                            WindowInsetsControllerCompat(
                                window,
                                binding.e
                            ).show(7)
                        } else {
                            val decorView = window.decorView
                            // Clears a fixed set of flags. In a UI_MODE_NIGHT_NO configuration it
                            // also changes window flags and adds the light status bar flag with a
                            // white status bar, matching the setup in onCreate.
                            var systemUiVisibility =
                                decorView.systemUiVisibility and 2054.inv()
                            if ((resources.configuration.uiMode and 48) == Configuration.UI_MODE_NIGHT_NO) {
                                val window = window
                                window.clearFlags(67108864)
                                window.addFlags(Int.MIN_VALUE)
                                systemUiVisibility =
                                    systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                decorView.systemUiVisibility = systemUiVisibility
                                activity.window.statusBarColor = Color.WHITE
                            } else {
                                decorView.systemUiVisibility = systemUiVisibility
                            }
                        }
                    } else {
                        binding.c.visibility = View.GONE
                        if (Build.VERSION.SDK_INT >= 30) {
                            // While the bars are hidden, content is laid out behind them, and a
                            // swipe brings them back only transiently.
                            WindowCompat.setDecorFitsSystemWindows(window, false)
                            val windowInsetsControllerCompat =
                                WindowInsetsControllerCompat(
                                    window,
                                    binding.e
                                )
                            windowInsetsControllerCompat.hide(7)
                            windowInsetsControllerCompat.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                        } else {
                            // Older versions replace the whole flag word with a fixed value
                            // instead of OR-ing flags into it.
                            activity.window.decorView.systemUiVisibility = 4102
                        }
                    }
                }
                return true
            }
        }
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent reruns the same load path as onCreate. The loading view is shown again
        // until the engine reports the new document or a failure hides it.
        currentIntent = intent
        binding.loadingView.visibility = View.VISIBLE
        Thread(IntentHandlerRunnable(this, 0)).start()
    }

    override fun onBackPressed() {
        closeScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The copy is cancelled first so its loop stops and deletes the partial file. The engine
        // is then disposed and destroyed, and its view is removed from the container.
        copyJob?.cancel()
        val iOffice = office
        if (iOffice != null) {
            iOffice.dispose()
        }
        val iOffice2 = office
        if (iOffice2 != null) {
            iOffice2.destroyEngine()
        }
        binding.wordContainer.removeAllViews()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> closeScreen()
            R.id.orientation -> {
                // Toggles between two fixed orientations. Any value other than portrait, including
                // an unspecified one, becomes portrait, so from unspecified the first tap gives
                // portrait and the second gives landscape.
                requestedOrientation = if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            R.id.share -> {
                val file = currentFile
                if (file != null) {
                    // The share action works on currentFile, which is the copy in filesDir or the
                    // loaded path, never the original Uri.
                    fileUtils.shareFile(file, "", false)
                }
            }

            else -> {}
        }
        // Every item, including unknown ones, is reported as handled.
        return true
    }

    override fun initViews() {
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityWordReaderBinding {
        return ActivityWordReaderBinding.inflate(layoutInflater)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_view_activity, menu)
        optionsMenu = menu
        return true
    }

    override fun onClick(view: View?) {
        // Returns at once for a null view; no id is acted on.
        view?.id ?: return
    }

    fun closeScreen() {
        // When the screen was started for a result, the outcome depends on hasStoragePermission.
        // With permission it returns RESULT_OK. Without it, API 29 (Q) sets RESULT_CANCELED
        // explicitly, and other versions finish without setResult, which Android reports as
        // RESULT_CANCELED by default. With no calling activity, the screen simply finishes. Back,
        // the home button and both purchase listeners all end here.
        if (callingActivity != null) {
            if (hasStoragePermission()) {
                setResult(RESULT_OK, Intent())
                finish()
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                setResult(RESULT_CANCELED, Intent())
                finish()
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    fun openFile(str: String?) {
        // str is the path given to the engine, but the title comes from currentFile, so callers
        // set currentFile first, as displayFromStream and loadFromPath do. Any exception in this
        // block is swallowed, and the loading view is left as it is.
        Log.d("AMDF", "file absolute path " + currentFile?.absolutePath)
        try {
            binding.g.title = currentFile?.name
            val iOffice = office
            if (iOffice != null) {
                iOffice.showProgressBar(false)
            }
            val iOffice2 = office
            if (iOffice2 != null) {
                iOffice2.openFile(str)
            }
        } catch (unused: Exception) {
        }
    }

    fun displayFromStream(uri: Uri) {
        val activity = this
        // Copies the Uri's content into filesDir under its display name, then opens the copy. The
        // copy runs on Dispatchers.IO inside a job launched on Main. Any exception, including the
        // cancellation below and a rejected name, reaches the outer catch, which hides the loading
        // view.
        copyJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                withContext(Dispatchers.IO) {
                    launch {
                        // Name selection: a file Uri uses the last segment of its path. Other Uris
                        // use the content resolver's _display_name column, then _data, then
                        // uri.path. For example, a content Uri whose display name is report.docx
                        // becomes filesDir/report.docx.
                        val str = if ("file".equals(
                                uri.scheme,
                                ignoreCase = true
                            )
                        ) File(
                            uri.path!!
                        ).name else {
                            var path: String? = null
                            try {
                                val query =
                                    activity.contentResolver.query(uri, null, null, null, null)
                                if (query == null) {
                                    path = uri.path
                                } else try {
                                    query.moveToFirst()
                                    path =
                                        query.getString(query.getColumnIndex("_display_name"))
                                    if (path == null) {
                                        path =
                                            query.getString(query.getColumnIndexOrThrow("_data"))
                                    }
                                } finally {
                                    query.close()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // An empty or missing column value, or a failed query, falls back to
                            // uri.path; File(path).name then keeps only the last segment.
                            if (path == null || path.isEmpty()) {
                                path = uri.path
                            }
                            if (path != null) File(path).name else null
                        }
                        Log.d("AMDF", "file metadata $str")
                        Log.d("AMDF", "file_uri.lastPathSegment " + uri.lastPathSegment)
                        val str2 = uri.lastPathSegment
                        // When no name was found, the name of the Uri's last path segment is used
                        // instead.
                        val file =
                            File(activity.filesDir, str ?: str2?.let { File(it).name })
                        // Rejects a name whose canonical form does not sit directly inside
                        // filesDir, such as .., whose canonical parent lies above filesDir. The
                        // exception ends the job before anything is written.
                        if (file.canonicalFile.parentFile != activity.filesDir.canonicalFile) {
                            throw IllegalArgumentException("Invalid file name")
                        }
                        // When openInputStream returns null, nothing is copied and the steps below
                        // still run.
                        val inputStream = activity.contentResolver.openInputStream(uri)
                        if (inputStream != null) {
                            inputStream.use { input ->
                                FileOutputStream(file).use { fileOutputStream ->
                                    val buffer = ByteArray(4096)
                                    // Copies in chunks of up to 4096 bytes and checks for
                                    // cancellation between chunks. With full reads, a 10000-byte
                                    // document is written as 4096, 4096 and 1808 bytes before read
                                    // returns -1.
                                    var read = input.read(buffer)
                                    while (read != -1) {
                                        // When onDestroy cancels the job, the partial copy is
                                        // deleted so no truncated file stays in filesDir, and
                                        // CancellationException then ends the coroutine.
                                        if (!isActive) {
                                            input.close()
                                            fileOutputStream.close()
                                            file.deleteRecursively()
                                            throw CancellationException()
                                        }
                                        fileOutputStream.write(buffer, 0, read)
                                        read = input.read(buffer)
                                    }
                                }
                            }
                        }
                        // currentFile is set before openFile runs because openFile takes the title
                        // from it. Opening is posted to the UI thread because this code runs on
                        // the IO dispatcher.
                        activity.currentFile = file
                        activity
                            .runOnUiThread(
                                Runnable {
                                    activity.openFile(
                                        file.absolutePath
                                    )
                                }
                            )
                    }
                }
            } catch (e2: Exception) {
                e2.printStackTrace()
                // This catch runs on the Main dispatcher, so the loading view can be changed
                // directly.
                binding.loadingView.visibility = View.GONE
            }
        }
    }

    /** Opens a document that is already a file (the file_uri extra of an incoming intent). */
    fun loadFromPath(path: String) {
        // currentFile is set before openFile so the title and the share action use this path; no
        // copy is made.
        currentFile = File(path)
        openFile(path)
    }

    /** The dialog for an image, audio or video document passed with external_uri: closes the reader. */
    fun showFileAfterPurchase(activity: WordReaderActivity): DialogListener = PurchaseConfirmListenerA(activity)

    /** The dialog for a media or PDF document passed as intent data: closes the reader. */
    fun showFileAfterPurchaseFromData(activity: WordReaderActivity): DialogListener = PurchaseConfirmListenerB(activity)

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}

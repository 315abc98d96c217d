/*
 * Acts as the splash screen and, when started with a VIEW or SEND intent, hands the incoming file
 * to NavigationMainActivity. navigateNext sends those two actions to openIncomingFile. There, a
 * file: URI outside the app's data directory is passed on as it is, while other URIs, or a SEND
 * stream, are first copied into app storage by copyFileAndGotoPdfReader on a coroutine. The fields
 * launchIntent, copiedFile, copyInProgress and copyFinished are shared between these paths, and
 * the two flags keep a second copy from starting. Once copyFinished is set, onResume calls
 * openIncomingFile again, and onNewIntent clears the copy result so that a new file is handled
 * from scratch.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.splash.PHSplashActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Constants
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WelcomeScreenActivity : PHSplashActivity() {
    /**
     * Latest intent, from onCreate or onNewIntent; all the routing reads its action and data from
     * here.
     */
    @JvmField var launchIntent: Intent? = null
    var copiedFile: File? = null
    /**
     * Also set after a failed or cancelled copy, so it means no copy is pending rather than that
     * one succeeded; only a non-null copiedFile shows success.
     */
    var copyFinished = false
    var copyInProgress = false
    @JvmField var isResumed = false

    companion object {
        /** The launch state the cleanup step starts from. */
        @JvmField val DEFAULT_STATE = 0
    }

    override fun navigateNext() {
        if (launchIntent != null) {
            if (Intent.ACTION_VIEW.equals(launchIntent!!.action) || Intent.ACTION_SEND.equals(
                    launchIntent!!.action
                )
            ) {
                openIncomingFile()
            } else
                super.navigateNext()
        } else
            super.navigateNext()
    }

    fun openIncomingFile() {
        var intent: Intent
        // A finished copy takes priority: the copied file goes on as file_uri and the launch
        // intent's data as original_uri.
        if (copiedFile != null) {
            if (launchIntent != null) {
                Constants.enabled = false
                intent = Intent(this, NavigationMainActivity::class.java)
                intent.action = launchIntent!!.action
                intent.putExtra("file_uri", Uri.fromFile(copiedFile))
                intent.putExtra("original_uri", launchIntent?.data)
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
                finish()
            }
        } else if (launchIntent != null) {
            Constants.enabled = false
            val myDataUri = launchIntent!!.data
            intent = Intent(this, NavigationMainActivity::class.java)
            intent.action = launchIntent!!.action
            if (myDataUri != null) {
                if (myDataUri.scheme!!.startsWith("file")) {
                    // A file: URI inside the app's data directory is not forwarded; the main
                    // activity still starts, just without file_uri.
                    if (!isInPrivateStorage(myDataUri)) {
                        intent.putExtra("file_uri", myDataUri)
                        intent.putExtra("original_uri", launchIntent?.data)
                    }
                } else {
                    try {
                        // The flags make repeated calls start the copy only once; the return
                        // leaves the rest to the coroutine, which posts SplashCleanupRunnable with
                        // 1 when it ends.
                        if (!copyInProgress && !copyFinished) {
                            copyInProgress = true
                            CoroutineScope(Dispatchers.Main).launch {
                                copyFileAndGotoPdfReader(myDataUri)
                            }
                            return
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // With no data URI, a SEND intent's EXTRA_STREAM is copied instead; the else branch
            // starts the main activity when there is a data URI or a copy was already started or
            // finished.
            if (myDataUri == null && !copyInProgress && !copyFinished) {
                val extraStreamUri = launchIntent!!.getParcelableExtra<Uri>(
                    Intent.EXTRA_STREAM
                )
                if (extraStreamUri != null) {
                    copyInProgress = true
                    CoroutineScope(Dispatchers.Main).launch {
                        copyFileAndGotoPdfReader(extraStreamUri)
                    }
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the language screen was shown before, intro_complete is stored as true in the
        // PremiumHelper preferences before the intent is saved and the cleanup thread starts.
        val preference = PreferenceAdapter.getAdapterInstance(this)
        if (preference.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")) {
            PremiumHelper.getInstance().preferences.put(true, "intro_complete")
        }

        launchIntent = intent

        // SplashCleanupRunnable gets 0 here, while the copy paths post it with 1 on the UI thread.
        Thread(
            SplashCleanupRunnable(this, 0)
        ).start()
        Log.d("WelcomeScreensss", "oncreate")
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        launchIntent = intent
        // A new VIEW or SEND drops the previous copy result so that openIncomingFile routes this
        // intent rather than the old file.
        if (Intent.ACTION_VIEW == intent.action || Intent.ACTION_SEND == intent.action) {
            launchIntent = intent
            copiedFile = null
            copyFinished = false
            openIncomingFile()
        } else if (!isFinishing) {
            val i = Intent(this, NavigationMainActivity::class.java)
            i.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            startActivity(i)
            finish()
        }

    }
    override fun onPause() {
        isResumed = false
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
        isResumed = true
        // A copy that finished is opened again on return to the foreground; this applies to VIEW
        // and SEND intents.
        if (launchIntent != null && (Intent.ACTION_VIEW == launchIntent!!.action || Intent.ACTION_SEND == launchIntent!!.action) && copyFinished) {
            openIncomingFile()
        }
    }
    private fun isInPrivateStorage(uri: Uri): Boolean {
        // A URI without a path is treated as private, as is one whose canonical path cannot be
        // resolved.
        val path = uri.path ?: return true
        return try {
            val target = File(path).canonicalPath
            val dataDir = File(applicationInfo.dataDir).canonicalPath
            // Canonical paths resolve ".." and symlinks first, and the separator keeps a sibling
            // with a longer name from matching: with data dir /data/user/0/app,
            // /data/user/0/app/files/a.pdf counts as private but /data/user/0/app2/a.pdf does not.
            target == dataDir || target.startsWith(dataDir + File.separator)
        } catch (e: java.io.IOException) {
            true
        }
    }

    /**
     * Runs from a coroutine on Main, but all disk and resolver work happens on Dispatchers.IO;
     * both the finishing path and the failure path post SplashCleanupRunnable(activity, 1) to the
     * UI thread.
     */
    private suspend fun copyFileAndGotoPdfReader(myDataUri: Uri) {
        val activityRef = this
        try {
            withContext(Dispatchers.IO) {
                // A private file: URI is never copied; it counts as finished with copiedFile left
                // null.
                if ("file".equals(myDataUri.scheme, ignoreCase = true) &&
                    activityRef.isInPrivateStorage(myDataUri)
                ) {
                    activityRef.copyInProgress = false
                    activityRef.copyFinished = true
                    activityRef.runOnUiThread(
                        SplashCleanupRunnable(activityRef, 1)
                    )
                    return@withContext
                }
                val dir = activityRef.filesDir
                val outputDir = File(dir, "PdfFile")
                if (!outputDir.exists()) outputDir.mkdir()
                val t = System.currentTimeMillis()
                // One folder per second of the day, so copies made in different hours never share it.
                val format = SimpleDateFormat("yyyyMMddHHmmss")
                val s = format.format(Date(t))
                // Output goes to filesDir/PdfFile/<yyyyMMddHHmmss>/<name>, so two copies started
                // within the same second share a folder.
                val lCacheFile = File(outputDir, s)
                if (!lCacheFile.exists()) lCacheFile.mkdir()
                var name: String? = null
                // For a content URI the name comes from the provider's DISPLAY_NAME, then the URI
                // path's last element, then lastPathSegment; for example DISPLAY_NAME "scan.pdf"
                // gives PdfFile/<stamp>/scan.pdf, and with no cursor a path of "/docs/a.pdf" gives
                // "a.pdf".
                if ("file".equals(myDataUri.scheme, ignoreCase = true)) {
                    name = File(myDataUri.path).name
                } else {
                    var path: String? = null
                    try {
                        val returnCursor =
                            activityRef.contentResolver.query(myDataUri, null, null, null, null)
                        if (returnCursor == null) path = myDataUri.path else try {
                            returnCursor.moveToFirst()
                            val nameIndex =
                                returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            path = returnCursor.getString(nameIndex)
                        } finally {
                            returnCursor.close()
                        }
                    } catch (ignore: java.lang.Exception) {
                        ignore.printStackTrace()
                    }
                    if (path == null || path.isEmpty()) {
                        path = myDataUri.path
                    }
                    name = if (path != null) File(path).name else null
                    if (name == null) {
                        name = myDataUri.lastPathSegment
                    }
                }
                val outputFile = File(lCacheFile, name)
                val fd =
                    activityRef.contentResolver?.openInputStream(myDataUri)
                // If the resolver returns no stream, nothing is copied and copiedFile stays unset.
                fd?.use {
                    FileOutputStream(outputFile).use { outStream ->
                        // Transfer bytes from in to out
                        val buf = ByteArray(4096)
                        var len: Int
                        while (fd.read(buf).also { len = it } != -1) {
                            // Checking isActive on each 4096-byte chunk lets a cancelled coroutine
                            // stop partway, after closing both streams and deleting the partial
                            // output file.
                            if (isActive) {
                                outStream.write(buf, 0, len)
                            } else {
                                fd.close()
                                outStream.close()
                                outputFile.deleteRecursively()
                                // This CancellationException is an Exception, so the outer catch
                                // handles it like any other failure.
                                throw CancellationException()
                            }
                        }
                        // The result and flags are set only after the last chunk has been written.
                        activityRef.copiedFile = outputFile
                        activityRef.copyInProgress = false
                        activityRef.copyFinished = true
                    }
                }
                activityRef.runOnUiThread(
                    SplashCleanupRunnable(activityRef, 1)
                )
            }
        } catch (ignore: java.lang.Exception) {
            ignore.printStackTrace()
            activityRef.copyInProgress = false
            activityRef.copyFinished = true
            activityRef.runOnUiThread(
                SplashCleanupRunnable(activityRef, 1)
            )
        }
    }
}

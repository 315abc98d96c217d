/*
 * Renders and caches first-page thumbnails for a list of starred PDFs off the main thread, and
 * reports each result through local broadcasts. generateThumbnailFile cancels any earlier run and
 * launches writeThumbnails on the IO dispatcher inside the view model's scope. writeThumbnails
 * walks the list and reuses or rebuilds a PNG-named file under filesDir/Thumbnail via
 * saveThumbnail. It writes the outcome into each StarredTable's thumbnailPath and sends a
 * "thumbnail_broad_file" intent carrying the list index. Cancelling the scope in onCleared stops a
 * run between items.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.starred

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StarredViewModel(private val application: Application): AndroidViewModel(application) {

    val database: AppDatabase = AppDatabase.getInstance(application)
    var loadState = 1
    var thumbnailJob: Job? = null
    /**
     * Main is only the launch dispatcher; the thumbnail work itself switches to IO. The Job here
     * is the parent that onCleared cancels.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)
    private val broadcastManager = LocalBroadcastManager.getInstance(application)

    companion object {

        private const val STARRED_TAG = "StarredFrasss"

        // Some items send nothing: a null path, a cancelled scope, a cached thumbnail that still
        // opens, a failed write or an unclassified error. Otherwise the item's thumbnailPath
        // becomes a new thumbnail path, the marker "PdfPasswordException" or "corrupted", and that
        // value is broadcast with the item's index in filesList as "position". Exceptions are
        // caught per item, so one bad file does not stop the rest.
        fun writeThumbnails(
            starredViewModel: StarredViewModel,
            coroutineScope: CoroutineScope,
            filesList: ArrayList<StarredTable>
        ) {
            // mkdir creates only this single level, so filesDir itself must already exist.
            val thumbnailDir = File(starredViewModel.application.filesDir, "Thumbnail")
            if (!thumbnailDir.exists()) {
                thumbnailDir.mkdir()
            }

            Log.d(STARRED_TAG, "files list size ${filesList.size}")

            filesList.forEachIndexed { index, file ->
                Log.d(STARRED_TAG, "coroutineScope.isActive ${coroutineScope.isActive}")
                // Cancellation is polled once per item. A cancelled run still iterates the
                // remaining items but does nothing for them, and an item already being rendered
                // finishes.
                if (coroutineScope.isActive)
                    try {
                        Log.d(STARRED_TAG, "it.filePath ${file.filePath}")
                        if (file.filePath == null) {
                            // Acts as continue, so only this item is skipped.
                            return@forEachIndexed
                        }
                        val pdfFile = File(file.filePath!!)
                        // The name encodes the full PDF path by replacing every slash with @!. For
                        // example, /sdcard/a.pdf becomes @!sdcard@!a.pdf.png, which matches what
                        // saveThumbnail writes.
                        val thumbnailFile =
                            File(
                                starredViewModel.application.filesDir,
                                "Thumbnail/${pdfFile.path.replace("/", "@!")}.png"
                            )
                        if (thumbnailFile.exists()) {
                            // Existing thumbnail: only check that the document still opens
                            try {
                                val mFileDescriptor =
                                    ParcelFileDescriptor.open(
                                        pdfFile,
                                        ParcelFileDescriptor.MODE_READ_ONLY
                                    )
                                val pdfiumCore =
                                    PdfiumCore(starredViewModel.application)
                                mFileDescriptor.use {
                                    pdfiumCore.closeDocument(pdfiumCore.newDocument(it))
                                }
                            } catch (e: Exception) {
                                // Any failure to open drops the cached file, so the next run takes
                                // the rendering branch for this item. Only the password case also
                                // replaces thumbnailPath and notifies; other errors stay silent
                                // here.
                                thumbnailFile.delete()
                                if (e is PdfPasswordException) {
                                    file.thumbnailPath?.let {
                                        val oldThumbnail = File(it)
                                        if (oldThumbnail.exists()) {
                                            oldThumbnail.delete()
                                        }
                                    }
                                    file.thumbnailPath = "PdfPasswordException"
                                    val intent =
                                        Intent("thumbnail_broad_file")
                                    intent.putExtra("position", index)
                                    intent.putExtra("thumbnail_path", "PdfPasswordException")
                                    starredViewModel.broadcastManager.sendBroadcast(intent)
                                }
                            }
                        } else {
                            val mFileDescriptor =
                                ParcelFileDescriptor.open(
                                    pdfFile,
                                    ParcelFileDescriptor.MODE_READ_ONLY
                                )
                            val pdfiumCore =
                                PdfiumCore(starredViewModel.application)
                            // If the document cannot be created, the descriptor is closed here and
                            // the exception is rethrown. The outer handlers then classify
                            // password-protected and corrupted files.
                            val pdfDocument = try {
                                pdfiumCore.newDocument(mFileDescriptor)
                            } catch (e: Exception) {
                                mFileDescriptor.close()
                                throw e
                            }
                            val b = try {
                                pdfiumCore.openPage(pdfDocument, 0)

                                // Bitmap size equals the page size in points, one pixel per point.
                                // A 612 x 792 page gives a 612 x 792 RGB_565 bitmap, rendered full
                                // size from the origin.
                                val width = pdfiumCore.getPageWidthPoint(pdfDocument, 0)
                                val height = pdfiumCore.getPageHeightPoint(pdfDocument, 0)
                                val bitmap = Bitmap.createBitmap(
                                    width,
                                    height,
                                    Bitmap.Config.RGB_565
                                )
                                pdfiumCore.renderPageBitmap(pdfDocument, bitmap, 0, 0, 0, width, height, true)
                                bitmap
                            } finally {
                                // The document is closed whether rendering succeeds or throws; the
                                // bitmap outlives it.
                                pdfiumCore.closeDocument(pdfDocument)
                            }

                            val pdfString =
                                pdfFile.readText()
                            val toDelFile = File(thumbnailDir, pdfFile.name)
                            if (toDelFile.exists()) {
                                toDelFile.delete()
                            }
                            Log.d(STARRED_TAG, "file name ${pdfFile.name}")
                            Log.d(STARRED_TAG, "it1 $pdfString")
                            Log.d(STARRED_TAG, "file.path ${pdfFile.path}")
                            // saveThumbnail scales the bitmap down and writes the file. The
                            // full-size bitmap is not used after this call, so it is recycled
                            // next.
                            val thumbnailPath = saveThumbnail(pdfFile.path, b, thumbnailDir)
                            b.recycle()
                            // saveThumbnail returns a path even when writing failed, so file
                            // existence decides whether the item is updated and broadcast.
                            if (!File(thumbnailPath).exists()) return@forEachIndexed
                            file.thumbnailPath = thumbnailPath
                            val intent =
                                Intent("thumbnail_broad_file")
                            intent.putExtra("position", index)
                            intent.putExtra("thumbnail_path", thumbnailPath)
                            starredViewModel.broadcastManager.sendBroadcast(intent)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // Password errors reaching this handler come from the rendering branch.
                        // The old thumbnail is deleted, and the marker string takes the place of a
                        // path.
                        if (e is PdfPasswordException) {
                            file.thumbnailPath?.let {
                                val oldThumbnail = File(it)
                                if (oldThumbnail.exists()) {
                                    oldThumbnail.delete()
                                }
                            }
                            file.thumbnailPath = "PdfPasswordException"
                            val intent =
                                Intent("thumbnail_broad_file")
                            intent.putExtra("position", index)
                            intent.putExtra("thumbnail_path", "PdfPasswordException")
                            starredViewModel.broadcastManager.sendBroadcast(intent)
                        } else if (e.message?.contains("cannot create document: File not in PDF format or corrupted.") == true) {
                            file.thumbnailPath?.let {
                                val oldThumbnail = File(it)
                                if (oldThumbnail.exists()) {
                                    oldThumbnail.delete()
                                }
                            }
                            file.thumbnailPath = "corrupted"
                            val intent =
                                Intent("thumbnail_broad_file")
                            intent.putExtra("position", index)
                            intent.putExtra("thumbnail_path", "corrupted")
                            starredViewModel.broadcastManager.sendBroadcast(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
            }
        }

        // Scales the page bitmap to fit a 180x180 box and writes it into the thumbnail folder
        fun saveThumbnail(path: String, bitmap: Bitmap, thumbnailDir: File): String {
            // Fits the larger side to 180 while keeping the aspect ratio. For 612 x 792, scale is
            // min(0.294, 0.227) = 0.227, giving a 139 x 180 thumbnail. Pages smaller than 180 are
            // scaled up.
            val scale = Math.min(180f / bitmap.width, 180f / bitmap.height)
            val scaledBitmap = Bitmap.createScaledBitmap(
                bitmap,
                Math.round(bitmap.width * scale),
                Math.round(scale * bitmap.height),
                true
            )
            // The replacement runs over the whole name, but ".png" has no slash. The result
            // therefore equals the name writeThumbnails checks for.
            val thumbnailFile = File(thumbnailDir, "$path.png".replace("/", "@!"))
            try {
                val outputStream = FileOutputStream(thumbnailFile)
                try {
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                } finally {
                    outputStream.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                thumbnailFile.delete()
            }
            // The path is returned even when writing failed, but then no file exists at it.
            return thumbnailFile.path
        }
    }

    fun generateThumbnailFile(listOfPdfs: ArrayList<StarredTable>) {

        // Cancelling first means only the newest list is processed; the older run stops at its
        // next per-item check.
        thumbnailJob?.cancel()

        thumbnailJob = scope.launch {
            // File and rendering work runs on IO. The scope handed to writeThumbnails is this
            // context, so its isActive turns false once thumbnailJob or the view model scope is
            // cancelled.
            withContext(thumbnailJob!! + Dispatchers.IO) {
                try {
                    writeThumbnails(this@StarredViewModel, this, listOfPdfs)
                    Log.d(STARRED_TAG, "after generate thumbnail")
                } catch (e: Exception) {
                    -1
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the parent Job, which cancels any running thumbnailJob with it.
        scope.cancel()
    }
}

/*
 * Backs a search screen with three kinds of background work. Searches filter a list of FileModel
 * or StarredTable entries by a case-insensitive name match and publish the matches through
 * LiveData. Thumbnail work renders the first PDF page with Pdfium, saves a small image under
 * filesDir/Thumbnail, and reports the path by local broadcast or LiveData. Inversion writes a
 * color-inverted copy of a PDF next to the source using a com.lowagie PdfStamper. sourceList must
 * be set before the two list searches run, and invertPdf sets pdfFile before invertFile reads it.
 * Because searches and inversion share searchJob, starting a search cancels a running inversion.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.system.ErrnoException
import android.system.OsConstants
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lowagie.text.ExceptionConverter
import com.lowagie.text.pdf.GrayColor
import com.lowagie.text.pdf.PdfGState
import com.lowagie.text.pdf.PdfName
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.PdfStamper
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.GenerateSingleThumnail
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SaveFileCallbacks
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DirectoryUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel(private val mApplication: Application) : BaseViewModel(mApplication) {

    val directoryUtils: DirectoryUtils = DirectoryUtils()
    /**
     * Receives one SaveFileCallbacks per invertPdf call, either the success result or a failure
     * result carrying a disk error code; it is assigned on the main thread.
     */
    private val invertResult = MutableLiveData<SaveFileCallbacks>()

    /**
     * Each public view exposes the matching private MutableLiveData as read-only, so only this
     * class can publish values.
     */
    val invertResultView: LiveData<SaveFileCallbacks>
        get() {
            return invertResult
        }

    /**
     * Filled by searchFileFromStarred from a Default-dispatcher coroutine, hence postValue rather
     * than value.
     */
    private val starredResults = MutableLiveData<List<StarredTable>>()
    val starredResultsView: LiveData<List<StarredTable>>
        get() {
            return starredResults
        }

    /**
     * Gets a thumbnail path only when generateThumbnail runs with postEvent true on the home list
     * branch; every other outcome goes out as a broadcast instead.
     */
    private val thumbnailResult = MutableLiveData<String>()
    val thumbnailResultView: LiveData<String>
        get() {
            return thumbnailResult
        }

    /**
     * Shared by searchMyDocs and searchAllDocs, so an observer sees the latest list from whichever
     * of the two posted last.
     */
    private val documentResults = MutableLiveData<ArrayList<FileModel>>()
    val documentResultsView: LiveData<ArrayList<FileModel>>
        get() {
            return documentResults
        }


    /**
     * Must be assigned by invertPdf before invertFile runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pdfFile: File
    /**
     * Set to true after a successful write and not reset anywhere here, so it stays true for later
     * calls on the same instance.
     */
    private var pdfInverted: Boolean = false
    /**
     * Holds the job of the latest search or inversion, and every search cancels it before
     * starting.
     */
    var searchJob: Job? = null

    /**
     * A separate main-thread scope with its own Job for thumbnail work, not tied to
     * viewModelScope, so onCleared does not cancel it.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * Sends in-process broadcasts with the action "thumbnail_broad_search" to receivers registered
     * through the same LocalBroadcastManager.
     */
    private val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(mApplication)

    /**
     * Keeps only the newest thumbnail request alive: it cancels the previous job, then runs
     * generateThumbnail on the IO dispatcher. Any exception is caught, and the -1 the catch yields
     * is never used, so a failure ends without any result being published.
     */
    fun generateSingleThumbnail(
        postEvent: Boolean,
        data: GenerateSingleThumnail,
        homeList: ArrayList<FileModel>?,
        starredList: ArrayList<StarredTable>?
    ) {
        Log.d("HomeViewModel", "generateSingleThumbnail " + data.filePath)

        thumbnailJob?.cancel()
        thumbnailJob = scope.launch {
            // Running inside thumbnailJob plus IO means the cancel call above can stop this block
            // while the rendering runs off the main thread.
            withContext(thumbnailJob!! + Dispatchers.IO) {
                try {
                    generateThumbnail(postEvent, data, homeList, starredList)
                } catch (e: Exception) {
                    -1
                }
            }
        }
    }

    private var thumbnailJob: Job? = null

    /**
     * Untyped on purpose: searchFileFromStarred keeps only StarredTable elements and searchMyDocs
     * keeps only FileModel elements, skipping anything else in the list.
     */
    var sourceList: ArrayList<*>? = null

    /**
     * Uses homeList when it is non-null, otherwise starredList, and does nothing if both are null.
     * data.position must be a valid index: the lookup happens before the try, so an out-of-range
     * index throws IndexOutOfBoundsException to the caller's catch. On success the entry's
     * thumbnailPath is replaced; on a password or corrupt-file error it is set to a marker string
     * instead of a path.
     */
    private fun generateThumbnail(
        postEvent: Boolean,
        data: GenerateSingleThumnail,
        homeList: ArrayList<FileModel>?,
        starredList: ArrayList<StarredTable>?
    ) {
        val application = mApplication
        if (homeList != null) {
            val position = data.position
            val filePath = data.filePath

            Log.d(TAG, "position is " + position)

            // mkdir creates only this last folder, which is enough because filesDir already
            // exists.
            val thumbnailDirectory = File(application.filesDir, "Thumbnail")
            if (!thumbnailDirectory.exists()) {
                thumbnailDirectory.mkdir()
            }

            val homedata = homeList[position]
            val pdfiumCore =
                PdfiumCore(application)
            var parcelFileDescriptor: ParcelFileDescriptor? = null
            var pdfDocument: PdfDocument? = null
            try {
                val fileName = File(filePath)
                /** Init pdf renderer */
                parcelFileDescriptor =
                    ParcelFileDescriptor.open(File(filePath), ParcelFileDescriptor.MODE_READ_ONLY)
                // The document is opened without a password, so an encrypted file fails here and
                // is handled by the PdfPasswordException branch below.
                pdfDocument = pdfiumCore.newDocument(parcelFileDescriptor)
                // Page 0, the first page, has to be opened before its size can be read or it can
                // be rendered.
                pdfiumCore.openPage(pdfDocument, 0)
                val width: Int        // Width of page


                val height: Int        // Height of page
                // Point sizes are used directly as pixel sizes. An A4 page of 595 x 842 points
                // gives a 595 x 842 RGB_565 bitmap at 2 bytes per pixel, about 1 MB, before it is
                // scaled down.
                width = pdfiumCore.getPageWidthPoint(pdfDocument, 0)
                height = pdfiumCore.getPageHeightPoint(pdfDocument, 0)
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

                // Draws page 0 from origin 0,0 at full bitmap size, and the final true also
                // renders annotations.
                pdfiumCore.renderPageBitmap(
                    pdfDocument, bitmap,
                    0, 0, 0, width, height, true
                )
                // Closed and nulled right after rendering so the finally block does not close the
                // document a second time.
                pdfiumCore.closeDocument(pdfDocument)
                pdfDocument = null

                val actualFileName = fileName.nameWithoutExtension

                // Removes the old thumbnail file before the new one is written. saveThumbnail
                // derives its name from the source path, so the same source maps to the same file
                // name.
                if (homedata.thumbnailPath != null) {
                    val deleteThumbnail = File(homedata.thumbnailPath!!)
                    if (deleteThumbnail.exists()) {
                        deleteThumbnail.delete()
                    }
                }
                val path = fileName.path
                val thumbnailPath = saveThumbnail(path, bitmap, thumbnailDirectory)
                bitmap.recycle()

                // With postEvent false, the list entry gets the new path and receivers are told by
                // broadcast. With postEvent true, only thumbnailResult gets the path and the list
                // is left unchanged.
                if (!postEvent) {
                    homedata.thumbnailPath = thumbnailPath
                    homeList[position] = homedata
                }

                if (!postEvent) {
                    // The position is sent under two keys, "position" and
                    // "generate_single_position", together with the new thumbnail path.
                    val b1 = Intent("thumbnail_broad_search")
                    b1.putExtra("position", position)
                    b1.putExtra("generate_single_position", position)
                    b1.putExtra("thumbnail_path", thumbnailPath)
                    broadcastManager.sendBroadcast(b1)
                } else {
                    Log.d("ToolsSelectitivityss", "post event")
                    thumbnailResult.postValue(thumbnailPath)
                }

            } catch (ex: IOException) {
                ex.printStackTrace()
                // In these error branches a sentinel string is stored as thumbnailPath so
                // receivers can show a locked or corrupt state. These branches broadcast whatever
                // postEvent is.
                if (ex is PdfPasswordException) {
                    if (homedata.thumbnailPath != null) {
                        val deleteThumbnail = File(homedata.thumbnailPath!!)
                        if (deleteThumbnail.exists()) {
                            deleteThumbnail.delete()
                        }
                    }
                    homedata.thumbnailPath = "PdfPasswordException"
                    homeList[position] = homedata
                    val b1 = Intent("thumbnail_broad_search")
                    b1.putExtra("position", position)
                    b1.putExtra("generate_single_position", position)
                    b1.putExtra("thumbnail_path", "PdfPasswordException")
                    broadcastManager.sendBroadcast(b1)
                } else if (ex.message?.contains(
                        "cannot create document: File not in PDF format or corrupted.",
                        ignoreCase = false
                    ) == true
                ) {
                    if (homedata.thumbnailPath != null) {
                        val deleteThumbnail = File(homedata.thumbnailPath!!)
                        if (deleteThumbnail.exists()) {
                            deleteThumbnail.delete()
                        }
                    }
                    homedata.thumbnailPath = "corrupted"
                    homeList[position] = homedata

                    val b1 = Intent("thumbnail_broad_search")
                    b1.putExtra("position", position)
                    b1.putExtra("generate_single_position", position)
                    b1.putExtra("thumbnail_path", "corrupted")
                    broadcastManager.sendBroadcast(b1)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Closes the document only if rendering failed before the early close above, and
                // always releases the file descriptor.
                if (pdfDocument != null) {
                    pdfiumCore.closeDocument(pdfDocument)
                }
                parcelFileDescriptor?.close()
            }
        } else if (starredList != null) {
            val position = data.position
            val filePath = data.filePath

            Log.d(TAG, "position is " + position)

            val directory = File(application.filesDir, "Thumbnail")
            if (!directory.exists()) {
                directory.mkdir()
            }

            // Read outside the try, so a bad position escapes to generateSingleThumbnail's catch,
            // as in the home branch.
            val homedata = starredList[position]
            val pdfiumCore =
                PdfiumCore(application)
            var parcelFileDescriptor: ParcelFileDescriptor? = null
            var pdfDocument: PdfDocument? = null
            try {
                val fileName = File(filePath)
                /** Init pdf renderer */
                parcelFileDescriptor =
                    ParcelFileDescriptor.open(File(filePath), ParcelFileDescriptor.MODE_READ_ONLY)
                pdfDocument = pdfiumCore.newDocument(parcelFileDescriptor)
                pdfiumCore.openPage(pdfDocument, 0)
                val width: Int        // Width of page


                val height: Int        // Height of page
                width = pdfiumCore.getPageWidthPoint(pdfDocument, 0)
                height = pdfiumCore.getPageHeightPoint(pdfDocument, 0)
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)

                pdfiumCore.renderPageBitmap(
                    pdfDocument, bitmap,
                    0, 0, 0, width, height, true
                )
                pdfiumCore.closeDocument(pdfDocument)
                pdfDocument = null

                val actualFileName = fileName.nameWithoutExtension

                if (homedata.thumbnailPath != null) {
                    val deleteThumbnail = File(homedata.thumbnailPath!!)
                    if (deleteThumbnail.exists()) {
                        deleteThumbnail.delete()
                    }
                }
                val path = fileName.path
                val thumbnailPath = saveThumbnail(path, bitmap, directory)
                bitmap.recycle()

                // The starred entry takes the new path every time, unlike the home branch, which
                // does so only when postEvent is false.
                homedata.thumbnailPath = thumbnailPath
                starredList[position] = homedata

                val b1 = Intent("thumbnail_broad_search")
                b1.putExtra("position", position)
                b1.putExtra("generate_single_position", position)
                b1.putExtra("thumbnail_path", thumbnailPath)
                broadcastManager.sendBroadcast(b1)

            } catch (ex: IOException) {
                ex.printStackTrace()
                // Error handling matches the home branch: marker strings replace the thumbnail
                // path, and other IOExceptions are only printed.
                if (ex is PdfPasswordException) {
                    if (homedata.thumbnailPath != null) {
                        val deleteThumbnail = File(homedata.thumbnailPath!!)
                        if (deleteThumbnail.exists()) {
                            deleteThumbnail.delete()
                        }
                    }
                    homedata.thumbnailPath = "PdfPasswordException"
                    starredList[position] = homedata

                    val b1 = Intent("thumbnail_broad_search")
                    b1.putExtra("position", position)
                    b1.putExtra("generate_single_position", position)
                    b1.putExtra("thumbnail_path", "PdfPasswordException")
                    broadcastManager.sendBroadcast(b1)
                } else if (ex.message?.contains(
                        "cannot create document: File not in PDF format or corrupted.",
                        ignoreCase = false
                    ) == true
                ) {
                    if (homedata.thumbnailPath != null) {
                        val deleteThumbnail = File(homedata.thumbnailPath!!)
                        if (deleteThumbnail.exists()) {
                            deleteThumbnail.delete()
                        }
                    }
                    homedata.thumbnailPath = "corrupted"
                    starredList[position] = homedata

                    val b1 = Intent("thumbnail_broad_search")
                    b1.putExtra("position", position)
                    b1.putExtra("generate_single_position", position)
                    b1.putExtra("thumbnail_path", "corrupted")
                    broadcastManager.sendBroadcast(b1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (pdfDocument != null) {
                    pdfiumCore.closeDocument(pdfDocument)
                }
                parcelFileDescriptor?.close()
            }
        }
    }

    /** Scales the page bitmap to fit 160 px and stores it in the thumbnail directory. */
    private fun saveThumbnail(path: String, bitmap: Bitmap, directory: File): String {
        // The smaller ratio keeps the aspect ratio. For 595 x 842, the ratios are 0.269 and 0.190,
        // so scale is 0.190 and the result is 113 x 160. Pages smaller than 160 are scaled up.
        val scale = Math.min(160.0f / bitmap.width, 160.0f / bitmap.height)
        val scaledBitmap = Bitmap.createScaledBitmap(
            bitmap,
            Math.round(bitmap.width * scale),
            Math.round(scale * bitmap.height),
            true
        )
        // Uses the whole source path plus ".png", with each "/" replaced by "@!". For example,
        // "/a/b.pdf" becomes "@!a@!b.pdf.png", so same-named files in different folders get
        // distinct thumbnails.
        val thumbnailFile = File(directory, (path + ".png").replace("/", "@!"))
        try {
            // Compressed at quality 100. A write failure is only printed, and the path is still
            // returned even if nothing was written.
            FileOutputStream(thumbnailFile).use { outputStream ->
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return thumbnailFile.path.toString()
    }

    /**
     * Stores the file for invertFile and puts a fresh Job into searchJob, so starting a search
     * cancels this inversion. A failure is turned into a failure SaveFileCallbacks whose last
     * argument is 1 when the root cause is ENOSPC (no space left) and -1 otherwise. The result is
     * set on the main thread.
     */
    fun invertPdf(mpath: File, password: String?) {
        pdfFile = mpath
        searchJob = Job()
        viewModelScope.launch(Dispatchers.Main) {
            val result: SaveFileCallbacks = withContext(searchJob!! + Dispatchers.IO) {
                try {
                    invertFile(password)
                } catch (e: Exception) {
                    e.printStackTrace()
                    var diskError = 1
                    // Only e.cause is examined, at three shapes: an IOException whose cause is an
                    // ErrnoException, an ExceptionConverter whose wrapped exception has an
                    // ErrnoException cause, or a direct ErrnoException. Any other chain gives -1.
                    if (e.cause is IOException) {
                        val error = (e.cause as IOException).cause
                        if (error is ErrnoException) {
                            if ((error as ErrnoException).errno == OsConstants.ENOSPC) {
                                // No space left on device
                                diskError = 1

                            } else {
                                diskError = -1
                            }
                        } else {
                            diskError = -1
                        }
                    } else if (e.cause is ExceptionConverter) {
                        val error = ((e.cause as ExceptionConverter).exception).cause
                        if (error is ErrnoException) {
                            if ((error as ErrnoException).errno == OsConstants.ENOSPC) {
                                // No space left on device
                                diskError = 1

                            } else {
                                diskError = -1
                            }
                        } else {
                            diskError = -1
                        }
                    } else if (e.cause is ErrnoException) {
                        val error = e.cause
                        if ((error as ErrnoException).errno == OsConstants.ENOSPC) {
                            // No space left on device
                            diskError = 1

                        } else {
                            diskError = -1
                        }
                    } else {
                        diskError = -1
                    }
                    // The failure result has an empty path string and the computed disk error code
                    // as its last argument.
                    SaveFileCallbacks(
                        false,
                        "",
                        false,
                        diskError
                    )
                }
            }
            invertResult.value = result
        }
    }

    /**
     * Picks a free output name in the source folder, writes the inverted copy there, and returns a
     * SaveFileCallbacks whose third argument tells whether a password was supplied. Any exception
     * is rethrown to invertPdf after the descriptor is closed.
     */
    private fun invertFile(password: String?): SaveFileCallbacks {
        var invertedFilePath: String? = null
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        try {
            // Opening read-only checks that the file can be read. The PDF content itself is read
            // by path in writeInvertedPdf.
            parcelFileDescriptor =
                ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
            if (parcelFileDescriptor != null) {
                var extFileName =
                    pdfFile.name
                var ext = pdfFile.extension
                var outPutFolder = pdfFile.nameWithoutExtension // base name of the inverted file
                // Starts as the source path itself, which exists, so the loop below runs at least
                // once. For "report.pdf", the first candidate is "report_inverted(1).pdf", then
                // "(2)" and so on while the name is taken.
                var invertedFilePaths = pdfFile.parent + "/" + extFileName
                // A name that already contains "_inverted", in any case, does not get the suffix
                // again. "Doc_INVERTED.pdf" yields "Doc_INVERTED(1).pdf".
                if (!Pattern.compile(Pattern.quote("_inverted"), Pattern.CASE_INSENSITIVE)
                        .matcher(outPutFolder).find()
                ) {
                    if (extFileName.endsWith(pdfFile.extension)
                    ) {
                        // create file name inverted
                        outPutFolder = outPutFolder + "_inverted"
                    }
                }

                var i = 1
                while (File(invertedFilePaths).exists()) {
                    extFileName =
                        outPutFolder + "(" + i + ")" + "." + ext
                    invertedFilePaths =
                        pdfFile.parent + "/" + extFileName
                    i++
                }

                // Same value as the last candidate tested by the loop, so this path does not exist
                // yet.
                val invertedName = pdfFile.parent + "/" + extFileName
                val invertedFile = File(invertedName)

                writeInvertedPdf(pdfFile.path, invertedFile.path, password)
                invertedFilePath = invertedFile.path
                pdfInverted = true
                parcelFileDescriptor.close()

            }
        } catch (error: Exception) {
            error.printStackTrace()
            parcelFileDescriptor?.close()
            throw error
        }
        // The third argument is true only when a password was passed in.
        return if (password == null) {
            /**
             * File is not secured by password
             */
            SaveFileCallbacks(pdfInverted, invertedFilePath, false, 0)
        } else {
            /**
             * File is secured by password
             */
            SaveFileCallbacks(pdfInverted, invertedFilePath, true, 0)
        }
    }

    /**
     * Opens the source with or without the password (String.toByteArray uses UTF-8), stamps every
     * page through invertPages, and writes to resultPath. On any failure the partial output file
     * is deleted and the exception is rethrown, so no half-written copy is left behind.
     */
    @Throws(Exception::class)
    private fun writeInvertedPdf(path: String, resultPath: String, password: String?) {
        var outputStream: FileOutputStream? = null
        var invertedBook: PdfStamper? = null
        try {
            /** Create reader */
            var reader: PdfReader?
            reader = if (password == null) {
                PdfReader(path, null)
            } else {
                PdfReader(path, password.toByteArray())
            }

            /** Create stamper to compose original and modified document  */
            outputStream = FileOutputStream(resultPath)
            // The stamper copies the reader's pages into outputStream, and the file is completed
            // only when the stamper is closed.
            invertedBook = PdfStamper(reader, outputStream)
            /** Get pages and modify */
            invertPages(invertedBook)
            // The stamper must close before the stream, since closing the stamper writes the
            // remaining PDF data.
            invertedBook.close()
            outputStream.close()
        } catch (e: Exception) {
            /**
             * Handling all exception occur when proceesing pdf file
             */
            e.printStackTrace()

            // Errors from closing the stamper are only printed, so the stream close, the delete
            // and the rethrow still happen.
            try {
                invertedBook?.close()
            } catch (closeError: Exception) {
                closeError.printStackTrace()
            }
            outputStream?.close()
            val inverType = File(resultPath)
            if (inverType.exists()) {
                inverType.delete()
            }
            throw e

        }
    }

    /**
     * Inverts every page on its own, from last to first. A white fill under the content gives
     * transparent areas a white base, and a white rectangle over the content with the Difference
     * blend mode gives white minus the color. Black 0 becomes white 1, and gray 0.3 becomes 0.7.
     */
    private fun invertPages(stamper: PdfStamper) {
        val pages = stamper.reader.numberOfPages
        for (i in pages downTo 1) {
            // The rectangle covers the page size from its left and bottom edges, so the fills
            // match each page's own dimensions.
            val pageRect = stamper.reader.getPageSize(i)
            val tbd = stamper.getOverContent(i)
            val gs = PdfGState()
            gs.put(PdfName.BM, PdfGState.BM_DIFFERENCE)
            tbd.setGState(gs)
            tbd.setColorFill(GrayColor(1.0f))
            tbd.rectangle(pageRect.left, pageRect.bottom, pageRect.width, pageRect.height)
            tbd.fill()
            val tbod = stamper.getUnderContent(i)
            tbod.setColorFill(GrayColor(1.0f))
            tbod.rectangle(pageRect.left, pageRect.bottom, pageRect.width, pageRect.height)
            tbod.fill()
        }
    }


    /**
     * Cancels the previous search or inversion, then filters sourceList on the Default dispatcher.
     * searchJob points first at the outer job and then at the inner one. A match needs the query
     * as a literal, case-insensitive substring of the name, a name ending in lowercase ".pdf", and
     * a length above 0, which also rules out missing files. An empty query matches every name.
     */
    fun searchFileFromStarred(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            searchJob = launch(Dispatchers.Default) {
                val list = sourceList
                if (list != null) {
                    val r = coroutineContext[Job]
                    val result: ArrayList<StarredTable> = ArrayList()

                    for (x in list) {
                        // Checked before each element, so a cancelled search stops early, but it
                        // still posts the matches collected so far.
                        if (r == null || !r.isActive) {
                            break
                        }
                        if (x is StarredTable) {
                            val filePath = x.filePath
                            if (filePath != null) {
                                val file = File(filePath)
                                // Pattern.quote makes characters like "." or "(" in the query
                                // match literally instead of acting as regex.
                                if (Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)
                                        .matcher(file.name).find()
                                    && file.name.endsWith(".pdf") && file.length() > 0
                                ) {
                                    result.add(x)
                                }
                            }
                        }
                    }

                    // Nothing is posted when sourceList is null, so observers keep their previous
                    // result.
                    starredResults.postValue(result)
                }
            }
        }
    }

    /**
     * Same filter as searchFileFromStarred, but it keeps FileModel elements and posts to
     * documentResults.
     */
    fun searchMyDocs(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            searchJob = launch(Dispatchers.Default) {
                val list = sourceList
                if (list != null) {
                    val r = coroutineContext[Job]
                    val result: ArrayList<FileModel> = ArrayList()

                    for (x in list) {
                        if (r == null || !r.isActive) {
                            break
                        }
                        if (x is FileModel) {
                            val filePath = x.filePath
                            if (filePath != null) {
                                val file = File(filePath)
                                if (Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)
                                        .matcher(file.name).find()
                                    && file.name.endsWith(".pdf") && file.length() > 0
                                ) {
                                    result.add(x)
                                }
                            }
                        }
                    }

                    Log.d("SearchActivityjj", "result " + result.size)

                    documentResults.postValue(result)
                }
            }
        }
    }

    /**
     * Searches BaseFragment.selectedFiles instead of sourceList. It has no ".pdf" check and does
     * not check for cancellation inside the loop. An entry with a null filePath throws
     * NullPointerException from the "!!".
     */
    fun searchAllDocs(query: String) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            searchJob = launch(Dispatchers.Default) {
                val result: ArrayList<FileModel> = ArrayList()

                for (x in BaseFragment.selectedFiles) {
                    if (Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)
                            .matcher(File(x.filePath!!).name).find()
                    ) {
                        if (File(x.filePath!!).length() > 0) {
                            result.add(x)
                        }
                    }
                }
                documentResults.postValue(result)
            }
        }
    }

    private suspend fun get() = coroutineScope {
        for (j in 0 until 5000) {
            if (!isActive) {
                break
            }
        }
    }

    /**
     * Cancels only searchJob. Coroutines launched in viewModelScope are cancelled by the
     * framework, but those in the private scope are not.
     */
    override fun onCleared() {
        searchJob?.cancel()
    }

    companion object {
        /**
         * Log tag for the position messages in generateThumbnail.
         */
        const val TAG: String = "HomeViewModel"
    }
}

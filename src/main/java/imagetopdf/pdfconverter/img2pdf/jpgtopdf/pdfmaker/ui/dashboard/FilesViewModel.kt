/*
 * Lists the PDF files on external storage and renders a small first-page thumbnail for each one.
 * fetchAllDocs queries MediaStore on an IO thread, keeps the paths that exist and are non-empty,
 * stores them per page in FileListStore and posts them through filesData. It then starts thumbnail
 * generation, but only when two settings flags say that generation is neither running nor
 * finished. generateThumbnails walks BaseFragment.allFiles, and processFile renders, scales and
 * saves each image. Each result or error marker is written back into that shared list and
 * announced with a local broadcast carrying the list position.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.dashboard

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cb.SettingEntry
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore
import fc.FileQuery
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileListStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilesViewModel(mApplication: Application) : AndroidViewModel(mApplication) {


    /**
     * Receives the list from each fetch through postValue; filesLiveData refers to this same
     * object.
     */
    val filesData = MutableLiveData<ArrayList<FileModel>>()
    var mApplication: Application = mApplication
    var filesLiveData: MutableLiveData<ArrayList<FileModel>> = filesData
    private lateinit var database: AppDatabase
    private lateinit var broadcastManager: LocalBroadcastManager
    val fileList = ArrayList<FileModel>()
    var isLoaded = false
    var currentPage = 1
    /**
     * Thumbnail work runs in this scope, so it is not tied to viewModelScope.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Serves only as a cancellation handle: fetchAllDocs cancels the previous one and installs a
     * new one, and the row loop checks its isActive.
     */
    private var fetchScope: Job? = null
    /**
     * Holds the running thumbnail job, so that a later fetch can cancel it before starting
     * another.
     */
    private var thumbnailJob: Job? = null

    init {
        database = AppDatabase.getInstance(mApplication)
        broadcastManager = LocalBroadcastManager.getInstance(mApplication)
    }

    /**
     * A repeat call cancels the earlier fetch's job, so the earlier loop stops reading rows while
     * a new query begins; page only selects the FileListStore slot for the results.
     */
    fun fetchAllDocs(query: FileQuery, page: Int, context: Context) {
        Log.d("FilesFragmenss", "fetchAllDocs files view model")
        fileList.clear()
        fetchScope?.cancel()
        fetchScope = Job()
        viewModelScope.launch(Dispatchers.Default) {
            // Adding fetchScope to this context makes cancelling that job stop this block; the
            // block does not suspend while reading rows, so the loop's isActive check is what
            // actually halts it.
            withContext(fetchScope!! + Dispatchers.IO) {
                val docs = ArrayList<FileModel>()
                val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
                // MimeTypeMap turns the extension into the MIME type used in the MIME_TYPE=?
                // selection.
                val mimeType = "pdf"
                val mime = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(mimeType)
                val uri = MediaStore.Files.getContentUri("external")

                val selectionArgs = arrayOf(mime)
                val cursor = mApplication.contentResolver
                    .query(uri, projection, FileColumns.MIME_TYPE + "=?", selectionArgs, null)
                cursor?.let {
                    // The three flags are reset only when the query returns rows; with an empty
                    // result they keep their stored values, which decides whether thumbnails are
                    // built below.
                    if (it.count > 0) {
                        try {
                            // Writing all three flags as false means the check after the query
                            // sees nothing extracted and nothing extracting, so generation
                            // restarts after every non-empty scan.
                            with(SettingEntry()) {
                                this.key = "is_inserted_files"
                                this.enabled = false
                                database.settingDao().insert(this)
                            }
                            with(SettingEntry()) {
                                this.key = "is_thumb_ext_files"
                                this.enabled = false
                                database.settingDao().insert(this)
                            }
                            with(SettingEntry()) {
                                this.key = "is_thumb_extracting_files"
                                this.enabled = false
                                database.settingDao().insert(this)
                            }

                            // Each pass reads the current row and then advances; the loop ends
                            // when moveToNext returns false, and the try inside skips any row that
                            // throws.
                            while (true) {
                                try {
                                    // rows are only read while the current fetch is still active
                                    if (fetchScope?.isActive == true) {
                                        val filePath = it.getString(
                                            it.getColumnIndexOrThrow(
                                                FileColumns.DATA
                                            )
                                        )

                                        filePath?.let {
                                            if (filePath.endsWith(".pdf", true)) {
                                                val file = File(filePath)
                                                // Rows whose file is missing, is a directory or has
                                                // zero length are dropped, so stale MediaStore
                                                // entries never reach the list.
                                                if (file.exists() && file.isFile && file.length() > 0) {
                                                    docs.add(
                                                        FileModel(
                                                            file.path,
                                                            null,
                                                            false
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                } catch (_: Exception) {
                                }
                                if (!it.moveToNext())
                                    break
                            }
                            it.close()
                        } catch (_: Exception) {
                            it.close()
                        }
                    }
                }
                // An empty result is not written to FileListStore, so that page keeps its earlier
                // contents.
                if (docs.size > 0) {
                    FileListStore.addFiles(page, docs)
                }
                val thumbnailExtracted =
                    database.settingDao().isEnabled("is_thumb_ext_files")
                val thumbnailExtracting =
                    database.settingDao().isEnabled("is_thumb_extracting_files")
                isLoaded = true

                // postValue is used because this code runs on an IO thread; observers receive docs
                // even when it is empty.
                filesData.postValue(docs)

                Log.d(
                    "FilesFragmenss",
                    "isThumbExtracting $thumbnailExtracting isThumbExtracted $thumbnailExtracted"
                )
                // Generation starts only when both flags are false; after a full run
                // is_thumb_ext_files is true, so a later scan must reset it before thumbnails are
                // rebuilt.
                if (!thumbnailExtracting && !thumbnailExtracted) {
                    // Cancel previous thumbnail job if running
                    thumbnailJob?.cancel()

                    // The body uses thumbnailJob as its context job, so cancelling thumbnailJob
                    // from a later fetch cancels this work.
                    thumbnailJob = mainScope.launch {
                        thumbnailJob?.let { job ->
                            withContext(job + Dispatchers.IO) {
                                try {
                                    Log.d(
                                        "FilesFragmenss",
                                        "generate thumbnail in files view model"
                                    )
                                    // The flag order matters: extracting is set true first, and
                                    // only after a full run is extracted set true and extracting
                                    // set false. If anything throws, the catch below leaves
                                    // extracting true.
                                    with(SettingEntry()) {
                                        this.key = "is_thumb_extracting_files"
                                        this.enabled = true
                                        database.settingDao().insert(this)
                                    }

                                    generateThumbnails(this@FilesViewModel, this)

                                    Log.d("FielsViewModess", "after generate thumbnail")
                                    // "thumbnail_all" tells receivers that the whole pass has
                                    // finished, after the per-file broadcasts.
                                    val intent = Intent("thumbnail_all")
                                    broadcastManager.sendBroadcast(intent)

                                    with(SettingEntry()) {
                                        this.key = "is_thumb_ext_files"
                                        this.enabled = true
                                        database.settingDao().insert(this)
                                    }
                                    with(SettingEntry()) {
                                        this.key = "is_thumb_extracting_files"
                                        this.enabled = false
                                        database.settingDao().insert(this)
                                    }
                                } catch (_: Exception) {
                                }
                            }
                        }
                    }
                }
                // The block returns docs, but launch discards this value.
                docs
            }
        }
    }


    /**
     * Scales the bitmap to fit a 160 by 160 box while keeping its aspect ratio, saves it in
     * pdfThumbFolder, and returns the target path whether or not the write succeeded.
     */
    private fun saveThumbnail(
        filePath: String,
        thumbnail: Bitmap,
        pdfThumbFolder: File
    ): String {

        val thumbnailWidth = 160f
        val thumbnailHeight = 160f

        val widthScale: Float = thumbnailWidth / thumbnail.width
        val heightScale: Float = thumbnailHeight / thumbnail.height
        // The smaller factor wins so that neither side passes 160. For a 612x792 page,
        // 160/612≈0.261 and 160/792≈0.202, so 0.202 is used, giving round(123.6)=124 by 160.
        val scale: Float = Math.min(widthScale, heightScale)

        val width: Int = Math.round(scale * thumbnail.width)
        val height: Int = Math.round(scale * thumbnail.height)

        val scaledBitmap = Bitmap.createScaledBitmap(thumbnail, width, height, true)

        val name = "$filePath.png"
        // Replacing "/" with "@!" flattens the full path into one file name: "/sdcard/a.pdf"
        // becomes "@!sdcard@!a.pdf.png". Two PDFs with the same name in different folders
        // therefore get separate thumbnails.
        val imageFile = File(pdfThumbFolder, name.replace("/", "@!"))
        try {
            val fout = FileOutputStream(imageFile)
            // The data is JPEG at quality 100 even though the file name ends in .png.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
            fout.flush()
            fout.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return imageFile.path.toString()
    }

    companion object {
        /**
         * Runs on the caller's IO context and processes allFiles in order; once the scope is
         * cancelled, every remaining item is skipped but the loop still runs to the end.
         */
        private fun generateThumbnails(
            fileViewModel: FilesViewModel,
            coroutineScope: CoroutineScope
        ) {
            // The folder lives in app-private storage under filesDir, and processFile builds the
            // same "Thumbnail/" path to check for existing images.
            val pdfThumbFolder = File(fileViewModel.mApplication.filesDir, "Thumbnail")
            // create the thumbnail folder if it does not exist
            if (!pdfThumbFolder.exists()) {
                pdfThumbFolder.mkdir()
            }
            Log.d("FielsViewModess", "files list size ${BaseFragment.allFiles.size}")
            for ((index, it) in BaseFragment.allFiles.withIndex()) {
                Log.d(
                    "FielsViewModess",
                    "coroutineScope.isActive ${coroutineScope.isActive}"
                )
                if (coroutineScope.isActive) {
                    processFile(fileViewModel, it, index, pdfThumbFolder)
                }
            }
        }

        /**
         * For a file with no thumbnail yet, renders page 0 and saves it. For a file that already
         * has one, reopens the PDF to confirm it still opens. Either way, any change in result is
         * written to allFiles[index] and broadcast with that index.
         */
        private fun processFile(
            fileViewModel: FilesViewModel,
            it: FileModel,
            index: Int,
            pdfThumbFolder: File
        ) {
            Log.d("FielsViewModess", "it.filePath ${it.filePath}")
            try {
                // An item without a path is skipped quietly.
                val fileToOpen = it.filePath?.let { it1 -> File(it1) } ?: return
                var filePath = fileToOpen.path
                filePath = filePath!!.replace("/", "@!")
                // This rebuilds exactly the name saveThumbnail writes, because ".png" has no "/",
                // so the existence check finds earlier output.
                var thumbnailLocation = "Thumbnail/$filePath.png"
                val image = File(fileViewModel.mApplication.filesDir, thumbnailLocation)
                try {
                    // check if image is already generated
                    if (!image.exists()) {
                        val input =
                            ParcelFileDescriptor.open(fileToOpen, ParcelFileDescriptor.MODE_READ_WRITE)
                        val core = PdfiumCore(fileViewModel.mApplication)
                        // Opening a password-protected or damaged PDF throws here, before any
                        // bitmap is created, and the IOException catch below sets the error
                        // markers.
                        val pdfDocument = core.newDocument(input)
                        // check if pdf is not password protected only we will generate thumbnail of it
                        core.openPage(pdfDocument, 0)
                        val width = core.getPageWidthPoint(pdfDocument, 0)
                        val height = core.getPageHeightPoint(pdfDocument, 0)
                        // The bitmap size equals the page size in points, so a 612x792 page
                        // renders at 612x792 before being scaled down.
                        val bitmap: Bitmap =
                            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                        core.renderPageBitmap(
                            pdfDocument, bitmap, 0, 0, 0,
                            width, height, true
                        )

                        core.closeDocument(pdfDocument)
                        val it1 = rc.b_2.N(fileToOpen)
                        // Removes any file in the thumbnail folder that has the PDF's bare name,
                        // such as "a.pdf", which is not the "@!"-encoded name written below.
                        val fileToDelete = File(pdfThumbFolder, fileToOpen.name)
                        if (fileToDelete.exists()) {
                            fileToDelete.delete()
                        }
                        Log.d("HomeViewModel", "file name ${fileToOpen.name}")
                        Log.d("HomeViewModel", "it1 $it1")
                        Log.d("HomeViewModel", "file.path ${fileToOpen.path}")
                        val savedPath =
                            fileViewModel.saveThumbnail(
                                fileToOpen.path,
                                bitmap,
                                pdfThumbFolder
                            )
                        // The bitmap is recycled only after saveThumbnail has made its scaled
                        // copy.
                        bitmap.recycle()
                        it.thumbnailPath = savedPath
                        // Replacing the element in the shared list keeps it in step with the
                        // position sent in the broadcast.
                        BaseFragment.allFiles[index] = it
                        val intent = Intent("thumbnail_broad_file")
                        intent.putExtra("position", index)
                        intent.putExtra("thumbnail_path", savedPath)
                        fileViewModel.broadcastManager.sendBroadcast(intent)
                    } else {
                        // A cached image is kept only while the PDF still opens; if opening throws
                        // for any reason, the image is deleted so that the next pass can try
                        // again.
                        try {
                            val input =
                                ParcelFileDescriptor.open(fileToOpen, ParcelFileDescriptor.MODE_READ_WRITE)
                            val core = PdfiumCore(fileViewModel.mApplication)
                            core.newDocument(input)
                        } catch (e: Exception) {
                            image.delete()
                            if (e is PdfPasswordException) {
                                // The broadcast is sent only when the marker changes, so repeated
                                // passes over the same locked file do not trigger repeated UI
                                // updates.
                                if (!it.thumbnailPath.equals("PdfPasswordException", false)) {
                                    it.thumbnailPath = "PdfPasswordException"
                                    BaseFragment.allFiles[index] = it
                                    val intent = Intent("thumbnail_broad_file")
                                    intent.putExtra("position", index)
                                    intent.putExtra("thumbnail_path", "PdfPasswordException")
                                    fileViewModel.broadcastManager.sendBroadcast(intent)
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    if (e is PdfPasswordException) {
                        if (!it.thumbnailPath.equals("PdfPasswordException", false)) {
                            it.thumbnailPath = "PdfPasswordException"
                            BaseFragment.allFiles[index] = it
                            val intent = Intent("thumbnail_broad_file")
                            intent.putExtra("position", index)
                            intent.putExtra("thumbnail_path", "PdfPasswordException")
                            fileViewModel.broadcastManager.sendBroadcast(intent)
                        }
                    } else if (e.message.equals(
                            "cannot create document: File not in PDF format or corrupted.",
                            false
                        )
                    ) {
                        if (!it.thumbnailPath.equals("corrupted", false)) {
                            it.thumbnailPath = "corrupted"
                            BaseFragment.allFiles[index] = it
                            val intent = Intent("thumbnail_broad_file")
                            intent.putExtra("position", index)
                            intent.putExtra("thumbnail_path", "corrupted")
                            fileViewModel.broadcastManager.sendBroadcast(intent)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Cancels only the fetch job; the thumbnail job in mainScope is not cancelled here.
     */
    override fun onCleared() {
        fetchScope?.cancel()
    }

    /**
     * Replaces the first allFiles entry whose filePath matches exactly, case-sensitively, on an IO
     * thread. If nothing matches, nothing changes.
     */
    fun updateItem(pdfFile: FileModel) {
        val list = BaseFragment.allFiles
        mainScope.launch {
            withContext(Job() + Dispatchers.IO) {
                try {
                    // Reading index 0 throws on an empty list, and the catch then ends the update
                    // with no change.
                    Log.d("HomeViewModel", "list path ${BaseFragment.allFiles[0]?.filePath}")
                    Log.d("HomeViewModel", "pdfFile path ${pdfFile.filePath}")
                    Log.d(
                        "HomeViewModel", "pdfFile thumbnail path ${pdfFile.thumbnailPath}"
                    )
                    list.forEachIndexed { index, item ->
                        if (item.filePath.equals(pdfFile.filePath, false)) {
                            BaseFragment.allFiles[index] = pdfFile
                            // Returning from withContext stops the scan after the first match, so
                            // later duplicates keep their old entries.
                            return@withContext
                        }
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

}

/*
 * Finds the PDF files on shared storage, publishes them as a sorted list, and renders a small
 * thumbnail image of each file's first page. fetchAllDocs queries MediaStore on an IO dispatcher,
 * keeps only existing, non-empty PDF files, sorts them and posts them through filesLiveData. It
 * can then start generateThumbnails in a job the class tracks. Thumbnail generation does not use
 * the fetched list: it walks the shared BaseFragment.selectedFiles list, which addItems,
 * updateItem and updateToolsItem also edit. Progress goes out as local broadcasts:
 * "thumbnail_broad_file" carries one position and its path, and "thumbnail_all" is sent at the
 * end. InfoTable rows in the database record whether thumbnail extraction is running or finished.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.files

import android.app.Application
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.InfoTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DirectoryUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileSortUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PDFUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilesViewModel(private val mApplication: Application) : AndroidViewModel(mApplication) {

    /**
     * Holds the InfoTable flags that decide whether fetchAllDocs starts thumbnail generation.
     */
    private val database: AppDatabase = AppDatabase.getInstance(mApplication)
    private val broadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(mApplication)
    /**
     * Filled only by getFilesByIterate, which many coroutines call at once, so every add goes
     * through a synchronized block; fetchAllDocs clears it.
     */
    private val fileList = ArrayList<FileModel>()
    private var sortMode = 1
    private val files = MutableLiveData<ArrayList<FileModel>>()
    /**
     * Exposes the same LiveData object as files, so observers receive each list that fetchAllDocs
     * posts.
     */
    val filesLiveData: MutableLiveData<ArrayList<FileModel>> = files
    private val pdfUtils = PDFUtils()
    private val passwordLiveEvent = MutableLiveData<Any>()
    /**
     * Set to true while the MediaStore scan runs and back to false once the results are sorted,
     * before they are posted.
     */
    var fetching: Boolean = false
    /**
     * The current thumbnail coroutine; generateThumbnails checks its scope's isActive before each
     * file, so cancelling this stops the work between files.
     */
    private var thumbnailJob: Job? = null
    /**
     * Replaced on each fetchAllDocs call; the scan loop and getFilesByIterate read this field to
     * decide whether to keep going.
     */
    private var fetchJob: CompletableJob? = null
    /**
     * Becomes true once any fetch has posted a list, and is never reset here.
     */
    var listLoaded: Boolean = false
    /**
     * A scope separate from viewModelScope, running on the main dispatcher and cancelled in
     * onCleared.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)



    /**
     * fetchJob, thumbnailJob and the custom scope are cancelled here.
     */
    override fun onCleared() {
        fetchJob?.cancel()
        thumbnailJob?.cancel()
        scope.cancel()
    }

    fun addItems(paths: ArrayList<String>) {
        scope.launch {
            // A fresh Job here becomes the parent of this block instead of scope's job, so
            // cancelling scope does not cancel it.
            withContext(Job() + Dispatchers.IO) {
                try {

                    // Each path is inserted at index 0, so the batch lands at the front in
                    // reverse: adding ["a", "b"] gives a list that starts "b", "a". Any exception
                    // is swallowed and leaves the earlier inserts in place.
                    paths.forEach { path ->
                        BaseFragment.selectedFiles.add(0, FileModel(path, false, null))
                    }

                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * Rebuilds the PDF list from MediaStore and, when the stored flags show extraction neither
     * running nor done, starts thumbnail generation. sortInt is passed to FileSortUtils as given.
     * requireContext is not read.
     */
    fun fetchAllDocs(directoryUtils: DirectoryUtils, sortInt: Int, requireContext: Context) {

        Log.d("FilesFragmenss", "fetchAllDocs files view model")
        fileList.clear()
        // Cancelling the old job cancels the coroutine running the previous call's IO block. The
        // new Job is then the one the scan loop checks.
        fetchJob?.cancel()
        fetchJob = Job()

        viewModelScope.launch(Dispatchers.Default) {
            // The IO block runs with fetchJob, assigned just above, as its parent, so a later
            // fetchJob.cancel() cancels it.
            withContext(fetchJob!! + Dispatchers.IO) {

                val list = ArrayList<FileModel>()

                fetching = true

                val projection = arrayOf(MediaStore.Files.FileColumns.DATA)

                val selection: String = MediaStore.Files.FileColumns.MIME_TYPE + "=?"
                val file_type = "pdf"

                // Selects rows whose MIME type equals the one MimeTypeMap maps "pdf" to, so only
                // rows MediaStore has typed as PDF come back.
                val selectionArgs: Array<String> = arrayOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension(file_type))

                val queryUri: Uri = MediaStore.Files.getContentUri("external")
                var cursor: Cursor? = null

                cursor = mApplication.contentResolver.query(
                    queryUri, projection, selection, selectionArgs, null
                )

                // A null or empty cursor skips the flag writes and the scan, and is only closed.
                if (cursor != null && cursor.count > 0) {
                    try {

                        // The three flags are written as false only when the query returned rows;
                        // this comes before they are read further down.
                        val info = InfoTable()
                        info.key = InfoTable.InfoKeys.INSERTED_FILES_KEY
                        info.isInserted = false
                        database.infoDao().insert(info)

                        val info2 = InfoTable()
                        info2.key = InfoTable.InfoKeys.THUMB_EXT_FILES_KEY
                        info2.isInserted = false
                        database.infoDao().insert(info2)

                        val info3 = InfoTable()
                        info3.key = InfoTable.InfoKeys.THUMB_EXTRACTING_FILES_KEY
                        info3.isInserted = false
                        database.infoDao().insert(info3)

                        // Each row has its own try, so one unreadable row does not end the scan.
                        // Once fetchJob is inactive, rows are skipped but the cursor still runs to
                        // the end.
                        while (cursor.moveToNext()) {
                            try {
                                if (fetchJob != null && fetchJob!!.isActive) {
                                    val filePath: String? =
                                        cursor?.getString(cursor!!.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                                    // The extension check ignores case, so "Report.PDF" is kept.
                                    // Rows whose file is missing, is not a regular file, or has
                                    // zero bytes are dropped.
                                    if (filePath != null && filePath.endsWith(".pdf", true)) {
                                        val fileModel = File(filePath)
                                        if (fileModel.exists() && fileModel.isFile && fileModel.length() > 0) {
                                            list.add(FileModel(fileModel.path, false, null))
                                        }
                                    }
                                }
                            } catch (_: Exception) {

                            }
                        }
                        cursor?.close()
                    } catch (e: Exception) {
                        cursor?.close()
                    }
                } else {
                    cursor?.close()
                }
                // An empty list is posted without sorting.
                if (list.size > 0) {
                    FileSortUtils.sortFiles(sortInt, list)
                }
                fetching = false
                val isThumbExtracted = database.infoDao().isInserted(InfoTable.InfoKeys.THUMB_EXT_FILES_KEY);
                val isThumbExtracting = database.infoDao()
                    .isInserted(InfoTable.InfoKeys.THUMB_EXTRACTING_FILES_KEY);
                listLoaded = true
                // postValue is used because this runs off the main thread; observers receive the
                // list on the main thread.
                files.postValue(list)
                Log.d(
                    "FilesFragmenss",
                    "isThumbExtracting " + isThumbExtracting + " isThumbExtracted " + isThumbExtracted
                )
                // Thumbnails start only when neither the extracting flag nor the extracted flag
                // reads true.
                if (!isThumbExtracting) {
                    if (!isThumbExtracted) {

                        thumbnailJob?.cancel()
                        // The launched body first runs on the main dispatcher after thumbnailJob
                        // has been assigned, so the let block sees this coroutine's own job.
                        thumbnailJob = scope.launch {

                            thumbnailJob?.let {
                                withContext(it + Dispatchers.IO) {

                                    try {

                                        Log.d(
                                            ("FilesFragmenss"),
                                            "generate thumbnail in files view model"
                                        )

                                        // Records that extraction is underway while
                                        // generateThumbnails runs.
                                        val infoExtracting = InfoTable()
                                        infoExtracting.key = InfoTable.InfoKeys.THUMB_EXTRACTING_FILES_KEY
                                        infoExtracting.isInserted = true
                                        database.infoDao().insert(infoExtracting)

                                        // This withContext scope is passed in so that cancelling
                                        // thumbnailJob shows up in generateThumbnails' isActive
                                        // checks.
                                        generateThumbnails(this@FilesViewModel, this@withContext)
                                        Log.d("FielsViewModess", "after generate thumbnail")

                                        // Sent once generateThumbnails returns, including when it
                                        // skipped files because the job was cancelled.
                                        val intent = Intent("thumbnail_all")
                                        broadcastManager.sendBroadcast(intent)

                                        // Marks extraction finished, so a later fetch that finds
                                        // this flag true does not start generation again.
                                        val infoThumb = InfoTable()
                                        infoThumb.key = InfoTable.InfoKeys.THUMB_EXT_FILES_KEY
                                        infoThumb.isInserted = true
                                        database.infoDao().insert(infoThumb)


                                        val infoExtractingOut = InfoTable()
                                        infoExtractingOut.key = InfoTable.InfoKeys.THUMB_EXTRACTING_FILES_KEY
                                        infoExtracting.isInserted = false
                                        database.infoDao().insert(infoExtractingOut)

                                    } catch (e: Exception) {
                                        -1
                                    }

                                }

                            }
                        }

                    }
                }

            }

        }
    }

    /**
     * Walks a directory tree, skipping hidden entries and adding PDF files to fileList. It returns
     * before the subtrees are done because the child coroutines are never awaited.
     */
    suspend fun getFilesByIterate(folder: File?) {
        if (folder != null && !folder.isHidden) {
            if (folder.isDirectory) {
                val children = folder.listFiles()
                for (childFile in folder.list().orEmpty()) {
                    // Stops listing this folder once fetchJob is missing or inactive; coroutines
                    // already started for earlier children keep running.
                    if (fetchJob != null && fetchJob!!.isActive) {
                    } else {
                        break
                    }
                    val fileDest = File(folder.absolutePath + "/" + childFile)
                    // Each child is scanned in its own coroutine without waiting for it
                    GlobalScope.async {
                        getFilesByIterate(fileDest)
                    }
                }
            } else {
                val fileName = folder.name
                // Unlike the MediaStore scan, this check is case-sensitive, so "a.PDF" is not
                // collected.
                if (fileName.endsWith(".pdf") && folder.exists()) {
                    synchronized(fileList) { fileList.add(FileModel(folder.path, false, null)) }
                }
            }
        }
    }

    companion object {

        /**
         * For each entry of BaseFragment.selectedFiles, renders and saves a thumbnail when none is
         * on disk. When one already exists, it only reopens the PDF to spot password-protected or
         * broken files. Results are written into the entry's thumbnailPath and broadcast with the
         * entry's position. The markers "PdfPasswordException" and "corrupted" stand in for a
         * path, and an entry already carrying a marker is not broadcast again.
         */
        fun generateThumbnails(model: FilesViewModel, coroutineScope: CoroutineScope) {
            val broadcastManager = model.broadcastManager
            val app = model.mApplication
            // mkdir creates just this one level, under filesDir.
            val thumbnailsDirectory = File(app.filesDir, "Thumbnail")
            if (!thumbnailsDirectory.exists()) {
                thumbnailsDirectory.mkdir()
            }
            Log.d("FielsViewModess", "files list size " + BaseFragment.selectedFiles.size)
            // The index from withIndex is the position sent in broadcasts and used to write the
            // entry back.
            for ((position, file) in BaseFragment.selectedFiles.withIndex()) {
                Log.d("FielsViewModess", "coroutineScope.isActive " + coroutineScope.isActive)
                // After cancellation the loop keeps iterating but does nothing for the remaining
                // entries.
                if (coroutineScope.isActive) {
                    var thumbPath: String = ""

                    Log.d("FielsViewModess", "it.filePath " + file.filePath)

                    try {
                        // An entry with a null filePath is skipped through continue.
                        val fileNew = File(file.filePath ?: continue)
                        val filePath = fileNew.path
                        // Thumbnail name is the whole PDF path with separators replaced
                        val trimmedPath = filePath.replace("/", "@!")
                        // Example: "/storage/emulated/0/a.pdf" maps to
                        // "Thumbnail/@!storage@!emulated@!0@!a.pdf.png", the same name
                        // saveScaledThumbnail builds from the path.
                        val newFile = File(app.filesDir, "Thumbnail/" + trimmedPath + ".png")

                        if (!newFile.exists()) {
                            val parcelFileDescriptor = ParcelFileDescriptor.open(
                                fileNew, ParcelFileDescriptor.MODE_READ_ONLY
                            )
                            val pdfiumCore = PdfiumCore(app)

                            val pdfDocument =
                                pdfiumCore.newDocument(parcelFileDescriptor)
                            val render: Bitmap
                            try {
                                // Page 0 is opened before its size is read or it is rendered.
                                pdfiumCore.openPage(pdfDocument, 0)

                                // Page size in points becomes the bitmap size in pixels, so a
                                // 612×792-point page renders to a 612×792 bitmap.
                                val width = pdfiumCore.getPageWidthPoint(pdfDocument, 0)
                                val height = pdfiumCore.getPageHeightPoint(pdfDocument, 0)
                                render = Bitmap.createBitmap(
                                    width, height, Bitmap.Config.RGB_565
                                )

                                // Renders the whole page from the top-left corner; the final true
                                // asks Pdfium to include annotations.
                                pdfiumCore.renderPageBitmap(
                                    pdfDocument, render, 0, 0, 0, width, height, true
                                )
                            } finally {
                                // The document is closed even when rendering fails; the exception
                                // then reaches the outer catches and the entry gets no thumbnail.
                                pdfiumCore.closeDocument(pdfDocument)
                            }

                            val it1 = fileNew.extension
                            // This removes a file named like the PDF itself, such as
                            // "Thumbnail/a.pdf", not the generated thumbnail.
                            val newFile2 = File(thumbnailsDirectory, fileNew.name)
                            if (newFile2.exists()) {
                                newFile2.delete()
                            }
                            val file2 = fileNew


                            Log.d("HomeViewModel", "file name " + fileNew.name)
                            Log.d("HomeViewModel", "it1 " + it1)
                            Log.d("HomeViewModel", "file.path " + file2.path)

                            // Passing the full path makes the saved name match newFile, so the
                            // next run takes the existing-thumbnail branch.
                            thumbPath = saveScaledThumbnail(file2.path, render, thumbnailsDirectory)
                            // The full-page render is released once the scaled copy has been
                            // written.
                            render.recycle()
                            file.thumbnailPath = thumbPath
                            BaseFragment.selectedFiles[position] = file
                            // Receivers use position to update the one row that owns this
                            // thumbnail.
                            val intent = Intent("thumbnail_broad_file")
                            intent.putExtra("position", position)
                            intent.putExtra("thumbnail_path", thumbPath)
                            broadcastManager.sendBroadcast(intent)
                        } else {
                            // An existing thumbnail is only rechecked for a password or a broken file
                            try {
                                val parcelFileDescriptor = ParcelFileDescriptor.open(
                                    fileNew, ParcelFileDescriptor.MODE_READ_ONLY
                                )
                                val pdfiumCore = PdfiumCore(app)

                                val pdfDocument = pdfiumCore.newDocument(parcelFileDescriptor)
                                // If opening succeeds, the existing thumbnail is kept unchanged.
                                pdfiumCore.closeDocument(pdfDocument)



                            } catch (e: Exception) {
                                try {
                                    // The thumbnail is deleted on any failure, so the next run
                                    // goes through the render path again for this file.
                                    newFile.delete()

                                    // Only a password failure is recorded here; other failures
                                    // just lose the thumbnail.
                                    if (e is com.shockwave.pdfium.PdfPasswordException) {
                                        if (file.thumbnailPath.equals("PdfPasswordException", false)) {

                                        } else {
                                            file.thumbnailPath = "PdfPasswordException"
                                            BaseFragment.selectedFiles[position] = file
                                            val intent = Intent("thumbnail_broad_file")
                                            intent.putExtra("position", position)
                                            intent.putExtra(
                                                "thumbnail_path", "PdfPasswordException"
                                            )
                                            broadcastManager.sendBroadcast(intent)
                                        }
                                    }

                                } catch (e: IOException) {

                                    e.printStackTrace()

                                    if (e is PdfPasswordException) {
                                        if (file.thumbnailPath.equals("PdfPasswordException", false)) {
                                        } else {
                                            file.thumbnailPath = "PdfPasswordException"
                                            BaseFragment.selectedFiles[position] = file
                                            val intent = Intent("thumbnail_broad_file")
                                            intent.putExtra("position", position)
                                            intent.putExtra(
                                                "thumbnail_path", "PdfPasswordException"
                                            )
                                            broadcastManager.sendBroadcast(intent)
                                        }
                                    } else if (e.message.equals("cannot create document: File not in PDF format or corrupted.", false)) {
                                        if (file.thumbnailPath.equals("corrupted", false)) {
                                        } else {
                                            file.thumbnailPath = "corrupted"
                                            BaseFragment.selectedFiles[position] = file
                                            val intent = Intent("thumbnail_broad_file")
                                            intent.putExtra("position", position)
                                            intent.putExtra("thumbnail_path", "corrupted")
                                            broadcastManager.sendBroadcast(intent)
                                        }
                                    }

                                } catch (e2: Exception) {
                                    e2.printStackTrace()

                                }

                            }
                        }

                    } catch (e: IOException) {

                        e.printStackTrace()

                        if (e is PdfPasswordException) {
                            if (file.thumbnailPath.equals("PdfPasswordException", false)) {
                            } else {
                                file.thumbnailPath = "PdfPasswordException"
                                BaseFragment.selectedFiles[position] = file
                                val intent = Intent("thumbnail_broad_file")
                                intent.putExtra("position", position)
                                intent.putExtra("thumbnail_path", "PdfPasswordException")
                                broadcastManager.sendBroadcast(intent)
                            }
                        } else if (e.message.equals("cannot create document: File not in PDF format or corrupted.", false)) {
                            if (file.thumbnailPath.equals("corrupted", false)) {
                            } else {
                                file.thumbnailPath = "corrupted"
                                BaseFragment.selectedFiles[position] = file
                                val intent = Intent("thumbnail_broad_file")
                                intent.putExtra("position", position)
                                intent.putExtra("thumbnail_path", "corrupted")
                                broadcastManager.sendBroadcast(intent)
                            }
                        }

                    } catch (e2: Exception) {
                        e2.printStackTrace()

                    }
                }

            }
        }


        /**
         * Scales the page to fit inside 180×180 while keeping its aspect ratio, writes it to
         * directory and returns the file path. The path is returned even when writing failed.
         */
        private fun saveScaledThumbnail(
            id: String, bitmap: Bitmap, directory: File?
        ): String {
            val previewWidth = 180
            val previewHeight = 180
            val heightRatio = previewWidth / bitmap.width.toFloat()
            val widthRatio = previewHeight / bitmap.height.toFloat()
            // Example: a 612×792 bitmap gives ratios 0.294 and 0.227. The smaller one is used,
            // giving 139×180.
            val minRatio = Math.min(heightRatio, widthRatio)
            val scaledBitmap = Bitmap.createScaledBitmap(
                bitmap,
                Math.round(minRatio * bitmap.width),
                Math.round(minRatio * bitmap.height), true
            )
            // Slashes in the PDF path are replaced so the name stays inside directory rather than
            // naming subfolders.
            val fileName = "$id.png".replace("/", "@!")
            val thumbnailFile = File(directory, fileName)
            try {
                val out = FileOutputStream(thumbnailFile)
                try {
                    // The scaled bitmap is compressed at quality 100. The stream is closed in the
                    // finally block even if compression throws.
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                } finally {
                    out.close()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return thumbnailFile.path
        }
    }



    /**
     * Replaces the first selectedFiles entry whose filePath equals pdfFile.filePath, with case
     * mattering. Entries after that are left alone.
     */
    fun updateItem(pdfFile: FileModel) {
        scope.launch {
            withContext(Job() + Dispatchers.IO) {

                try {

                    // Read only for logging. On an empty list this throws, and the catch below
                    // ends the call with nothing changed.
                    val it = BaseFragment.selectedFiles[0]
                    Log.d("HomeViewModel", "list path " + it?.filePath)
                    Log.d("HomeViewModel", "pdfFile path " + pdfFile.filePath)
                    Log.d("HomeViewModel", "pdfFile thumbnail path " + pdfFile.thumbnailPath)
                    BaseFragment.selectedFiles.let { files ->
                        files.forEachIndexed { index, fileModel ->
                            if (fileModel.filePath.equals(pdfFile.filePath, false)) {
                               BaseFragment.selectedFiles[index] = pdfFile
                                // Leaves the block after the first match, so duplicate paths
                                // further down keep their old models.
                                return@withContext
                            }

                        }
                    }

                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * Compares each entry's filePath with pdfFile.password and replaces the first match with
     * pdfFile.fileModel.
     */
    fun updateToolsItem(pdfFile: FilePassEvent) {
        scope.launch {
            withContext(Job() + Dispatchers.IO) {

                try {
                    BaseFragment.selectedFiles.let { files ->
                        files.forEachIndexed { index, fileModel ->

                            if (fileModel.filePath.equals(pdfFile.password, false)) {
                                // A null fileModel throws here; the catch swallows it, and that
                                // entry is left unchanged.
                                BaseFragment.selectedFiles[index] = pdfFile.fileModel!!
                                return@withContext
                            }

                        }
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

}

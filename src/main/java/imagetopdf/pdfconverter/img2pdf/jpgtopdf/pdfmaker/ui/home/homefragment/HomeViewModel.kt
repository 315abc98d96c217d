/*
 * Holds the home screen's list of PDF files and runs its background work on a main-thread
 * coroutine scope: adding, deleting, renaming and updating items, and building first-page
 * thumbnails. The list in fileList is shared with the companion functions, which read and replace
 * its entries and, for the home view, entries of the static BaseFragment.selectedFiles list as
 * well. Thumbnails are rendered with PdfiumCore, shrunk by saveScaledThumbnail into files under
 * filesDir/Thumbnail, stored in each entry's thumbnailPath and announced through a local broadcast
 * carrying the position and path. Locked or unreadable files get the marker strings
 * "PdfPasswordException" or "corrupted" in place of a path. Most entry points do nothing until
 * fileList has been assigned.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.GenerateSingleThumnail
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.InfoTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DirectoryUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileSortUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PDFUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Job handles are kept so running work can be cancelled; onCleared cancels rootJob,
     * thumbnailJob and singleThumbnailJob.
     */
    var rootJob: CompletableJob? = null
    var thumbnailJob: Job? = null
    var singleThumbnailJob: Job? = null
    var renameItemJob: Job? = null
    var deleteHomeItemJob: Job? = null
    var deleteFileItemJob: Job? = null
    var renameFilesJob: Job? = null

    /**
     * Every launch in this class goes through this scope, which pairs its own Job with the main
     * dispatcher, so launched bodies start on the main thread.
     */
    val scope: CoroutineScope
    private val application: Application
    val broadcastManager: LocalBroadcastManager

    var mode = 1
    /**
     * Shared list of entries; it stays null until assigned from outside this class, and the
     * methods guarded by a null check do nothing while it is null.
     */
    var fileList: ArrayList<FileModel>? = null

    val filesLiveData = MutableLiveData<ArrayList<FileModel>>()
    /**
     * Assigned in init to the very same MutableLiveData instance as filesLiveData; busy, success
     * and error are paired the same way.
     */
    val filesObservable: MutableLiveData<ArrayList<FileModel>>

    val database: AppDatabase

    val busyLiveData = MutableLiveData<Boolean>()
    val busyObservable: MutableLiveData<Boolean>

    val successLiveData = MutableLiveData<Boolean>()
    val successObservable: MutableLiveData<Boolean>

    val errorLiveData = MutableLiveData<Boolean>()
    val errorObservable: MutableLiveData<Boolean>

    init {
        filesObservable = filesLiveData
        busyObservable = busyLiveData
        successObservable = successLiveData
        errorObservable = errorLiveData
        // The database is used by generateAllThumbnails to record InfoTable rows once thumbnail
        // work stops being active.
        database = AppDatabase.getInstance(application)
        this.application = application
        PDFUtils()
        scope = CoroutineScope(Job() + Dispatchers.Main)
        broadcastManager = LocalBroadcastManager.getInstance(application)
        Log.d("HomeViewModel", "list size is " + fileList?.size)
    }


    override fun onCleared() {
        Log.d("HomeViewmodel", "oncleared")
        rootJob?.cancel()
        thumbnailJob?.cancel()
        singleThumbnailJob?.cancel()
    }

    /**
     * Switches to the IO dispatcher for addItemSUS while the main-thread coroutine suspends until
     * it returns; unlike the delete and update calls this does not check fileList.
     */
    fun addItems(paths: ArrayList<String>) {
        scope.launch {

            withContext(Job() + Dispatchers.IO) { addItemSUS(paths, this@HomeViewModel) }


        }
    }

    /**
     * Starts only when fileList exists; the coroutine runs on the main dispatcher and its job is
     * kept in deleteFileItemJob so it can be cancelled.
     */
    fun deleteFileItems(shareItemSet: ArrayList<String>) {
        if (fileList != null) {
            deleteFileItemJob = scope.launch { deleteFileItem(this@HomeViewModel, shareItemSet) }
        }
    }

    /**
     * Same guard as deleteFileItems, with the job kept separately in deleteHomeItemJob.
     */
    fun deleteHomeItems(shareItemSet: ArrayList<String>) {
        if (fileList != null) {
            deleteHomeItemJob = scope.launch { deleteHomeItem(this@HomeViewModel, shareItemSet)}
        }
    }

    /**
     * Cancels any earlier single-thumbnail request before starting the new one, so only the latest
     * request's job is left active.
     */
    fun generateSingleThumbnail(genThumb: GenerateSingleThumnail, isSearch: Boolean, isHome: Boolean) {
        Log.d("HomeViewModel", "generateSingleThumbnail " + genThumb.filePath)
        singleThumbnailJob?.cancel()
        singleThumbnailJob = scope.launch { generateSingleThumbnail(this@HomeViewModel, genThumb, isSearch, isHome)

        }
    }

    /**
     * Prepends the model unless the first entry already has the same filePath, compared
     * case-sensitively; only index 0 is checked, so a match further down does not block the
     * insert. Nothing happens when fileList is null.
     */
    fun insertFile(fileModel: FileModel) {
        Log.d("HomeTest", "files list size " + fileList?.size)
        fileList?.let {
            if (it.size > 0) {
                if (!it[0].filePath.equals(fileModel.filePath, false)) {
                    fileList?.add(0, fileModel)
                }
            } else {
                fileList?.add(0, fileModel)
            }
        }

    }

    /**
     * Runs renameInSelectedFiles on the IO dispatcher, using the launched coroutine's own job,
     * stored in renameFilesJob, as the context's Job; unlike renameItems it does not require
     * fileList.
     */
    fun renameFiles(listFile: ArrayList<FilePassEvent>) {
        renameFilesJob = scope.launch {
            withContext(renameFilesJob!! + Dispatchers.IO) {
                renameInSelectedFiles(listFile)

            }
        }
    }

    /**
     * Starts only when fileList exists; renameItemInBackground runs inside a coroutine on the main
     * dispatcher, with its job kept in renameItemJob.
     */
    fun renameItems(
        listFile: ArrayList<FilePassEvent>,
        fileUtils: FileUtils?,
        updateInSearch: Boolean
    ) {
        if (fileList != null) {
            renameItemJob = scope.launch {
                renameItemInBackground(fileUtils, listFile, updateInSearch)

            }
        }
    }

    /**
     * Runs updateItemSUS on the IO dispatcher when fileList exists; no job handle is kept for this
     * work.
     */
    fun updateItem(pdfFile: FileModel) {
        if (fileList != null) {
            scope.launch {

                withContext(Job() + Dispatchers.IO) { updateItemSUS(pdfFile) }

            }
        }
    }

    /**
     * Same pattern as updateItem, running updateItemToolsSUS for a FilePassEvent.
     */
    fun updateItemTools(pdfFile: FilePassEvent) {
        if (fileList != null) {
            scope.launch {
                withContext(Job() + Dispatchers.IO) { updateItemToolsSUS(pdfFile) }
            }
        }
    }

    companion object {
        /**
         * Renders page 0 of genThumb.filePath into a thumbnail for one entry and broadcasts the
         * result. isHome picks both the list written to (BaseFragment.selectedFiles or fileList)
         * and the action ("thumbnail_broad_file" or "thumbnail_broad"). With isSearch the position
         * is found by matching filePath, so a path absent from the list renders nothing; otherwise
         * genThumb.position is used as given.
         */
        fun renderSingleThumbnail(
            viewModel: HomeViewModel,
            genThumb: GenerateSingleThumnail,
            isSearch: Boolean,
            isHome: Boolean
        ) {
            val localBroadcastManager = viewModel.broadcastManager
            Log.d("HomeViewModel", "list is " + viewModel.fileList)
            val list = if (isHome) BaseFragment.selectedFiles else viewModel.fileList
            if (list != null) {
                var position = -1
                var generateThumb = false
                if (isSearch) {
                    // Every match overwrites position, so with duplicate paths the last index
                    // wins; matches at 1 and 4 give 4.
                    list.forEachIndexed { index, fileModel ->
                        if (fileModel.filePath.equals(genThumb.filePath, false)) {
                            position = index
                            generateThumb = true
                        }
                    }
                } else {
                    position = genThumb.position
                    generateThumb = true
                }

                // Clear the cached thumbnail of the same file in the other list
                if (isHome) {
                    // Matching is by exact filePath, and every matching entry is blanked, not only
                    // the first.
                    viewModel.fileList?.forEachIndexed { index, fileModel ->
                        if (fileModel.filePath.equals(genThumb.filePath, false)) {
                            fileModel.thumbnailPath = ""
                            viewModel.fileList?.set(index, fileModel)
                        }
                    }
                } else {
                    BaseFragment.selectedFiles.forEachIndexed { index, fileModel ->
                        if (fileModel.filePath.equals(genThumb.filePath, false)) {
                            fileModel.thumbnailPath = ""
                            BaseFragment.selectedFiles.set(index, fileModel)
                        }
                    }
                }
                if (generateThumb) {
                    val application = viewModel.application
                    // Thumbnails live in filesDir/Thumbnail; mkdir creates just that one folder
                    // level.
                    val file = File(application.filesDir, "Thumbnail")
                    if (!file.exists()) {
                        file.mkdir()
                    }
                    val fileModel = list[position]
                    try {
                        val f_ = File(genThumb.filePath)
                        val fileDescriptor = ParcelFileDescriptor.open(
                            File(genThumb.filePath), ParcelFileDescriptor.MODE_READ_ONLY
                        )
                        val pdfiumCore = PdfiumCore(application)
                        // If PdfiumCore rejects the file, the descriptor is closed before the
                        // exception is rethrown to the IOException handler below, which sorts out
                        // password and corrupt cases.
                        val pdfDocument = try {
                            pdfiumCore.newDocument(fileDescriptor)
                        } catch (e: Exception) {
                            fileDescriptor.close()
                            throw e
                        }
                        pdfiumCore.openPage(pdfDocument, 0)
                        // Page size in PDF points is used directly as the bitmap size in pixels,
                        // so a 612 x 792 page gives a 612 x 792 RGB_565 bitmap before scaling.
                        val width = pdfiumCore.getPageWidthPoint(pdfDocument, 0)
                        val height = pdfiumCore.getPageHeightPoint(pdfDocument, 0)
                        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                        // Draws page 0 from origin (0, 0) over the whole bitmap; the last argument
                        // asks the library to render annotations too.
                        pdfiumCore.renderPageBitmap(
                            pdfDocument,
                            bmp,
                            0,
                            0,
                            0,
                            width,
                            height,
                            true
                        )
                        pdfiumCore.closeDocument(pdfDocument)
                        val tempTxt = f_.readText()

                        // The file the entry currently points to is deleted before the new
                        // thumbnail is saved.
                        fileModel?.thumbnailPath?.let { oldThumbnail ->
                            val file_ = File(oldThumbnail)

                            if (file_.exists()) {
                                file_.delete()
                            }
                        }
                        Log.d("HomeViewModel", "file name " + f_.name)
                        Log.d("HomeViewModel", "it1 $tempTxt")
                        Log.d("HomeViewModel", "file.path " + f_.path)
                        val outputFile = saveScaledThumbnail(f_.path, bmp, file)
                        bmp.recycle()
                        Log.d("HomeViewModel", "file model is " + fileModel)
                        // The saved path is written back at the resolved position so the list
                        // matches what the broadcast reports.
                        if (fileModel != null) {
                            fileModel.thumbnailPath = outputFile
                            list[position] = fileModel
                        }

                        val intent: Intent = if (isHome) {
                            Intent("thumbnail_broad_file")
                        } else {
                            Intent("thumbnail_broad")
                        }
                        // "position" is the index in the chosen list, which under isSearch can
                        // differ from "generate_single_position", the position the caller passed
                        // in.
                        intent.putExtra("position", position)
                        intent.putExtra("generate_single_position", genThumb.position)
                        intent.putExtra("thumbnail_path", outputFile)

                        localBroadcastManager.sendBroadcast(intent)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // PdfPasswordException arrives here as an IOException; the old thumbnail
                        // file is removed and the marker "PdfPasswordException" replaces the path
                        // in both the list and the broadcast.
                        if (e is PdfPasswordException) {
                            if (fileModel != null) {
                                fileModel.thumbnailPath?.let { oldThumbnail ->
                                    val file_ = File(oldThumbnail)

                                    if (file_.exists()) {
                                        file_.delete()
                                    }
                                }
                                fileModel.thumbnailPath = "PdfPasswordException"
                                list[position] = fileModel
                            }

                            val intent: Intent = if (isHome) {
                                Intent("thumbnail_broad_file")
                            } else {
                                Intent("thumbnail_broad")
                            }
                            intent.putExtra("position", position)
                            intent.putExtra("generate_single_position", genThumb.position)
                            intent.putExtra("thumbnail_path", "PdfPasswordException")

                            localBroadcastManager.sendBroadcast(intent)
                        } else if (e.message.equals("cannot create document: File not in PDF format or corrupted.", false)) {
                            if (fileModel != null) {
                                fileModel.thumbnailPath?.let { oldThumbnail ->
                                    val file_ = File(oldThumbnail)

                                    if (file_.exists()) {
                                        file_.delete()
                                    }
                                }
                                fileModel.thumbnailPath = "corrupted"
                                list[position] = fileModel
                            }

                            val intent: Intent = if (isHome) {
                                Intent("thumbnail_broad_file")
                            } else {
                                Intent("thumbnail_broad")
                            }
                            intent.putExtra("position", position)
                            intent.putExtra("generate_single_position", genThumb.position)
                            intent.putExtra("thumbnail_path", "corrupted")

                            localBroadcastManager.sendBroadcast(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }

        /**
         * Walks fileList in order and, for each entry whose thumbnail file is missing, renders and
         * saves one, updates the entry and broadcasts "thumbnail_broad" with its index.
         * coroutineScope.isActive is checked before each entry; once inactive the loop keeps going
         * but only writes the two InfoTable rows per remaining entry. The expected thumbnail name
         * is built the same way as in saveScaledThumbnail, which is what lets the exists check
         * find earlier output.
         */
        fun generateAllThumbnails(vieModel: HomeViewModel, coroutineScope: CoroutineScope) {
            val localBroadcastManager = vieModel.broadcastManager
            var isFinished: Boolean
            val application = vieModel.application
            val file = File(application.filesDir, "Thumbnail")
            // Inside run, database and fileList resolve to the view model's members.
            vieModel.run {
                if (!file.exists()) {
                    file.mkdir()
                }
                val list = vieModel.fileList
                if (list != null) {
                    for ((index, fileModel) in list.withIndex()) {
                        isFinished = false
                        Log.d("HomeViewmodel", "coroutineScope.isActive " + coroutineScope.isActive)
                        if (coroutineScope.isActive) {
                            // Entries without a path are skipped entirely, including the
                            // cached-file check.
                            val filePath = fileModel.filePath ?: continue
                            val file_ = File(filePath)
                            // "/storage/a.pdf" becomes "@!storage@!a.pdf" and is looked up as
                            // Thumbnail/@!storage@!a.pdf.png, the same name saveScaledThumbnail
                            // writes.
                            val newFileName = file_.path.replace("/", "@!")
                            val thumbnailPath = File(application.filesDir, "Thumbnail/$newFileName.png")


                            try {
                                // Rendering happens only when no cached thumbnail exists;
                                // otherwise isFinished sends the entry to the readability check
                                // below.
                                if (!thumbnailPath.exists()) {
                                    val fileDescriptor: ParcelFileDescriptor?

                                    fileDescriptor = ParcelFileDescriptor.open(
                                        file_,
                                        ParcelFileDescriptor.MODE_READ_ONLY
                                    )
                                    val pdfiumCore = PdfiumCore(application)
                                    val pdfDocument = pdfiumCore.newDocument(fileDescriptor)
                                    pdfiumCore.openPage(pdfDocument, 0)
                                    val width = pdfiumCore.getPageWidthPoint(pdfDocument, 0)
                                    val height = pdfiumCore.getPageHeightPoint(pdfDocument, 0)
                                    val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                                    pdfiumCore.renderPageBitmap(pdfDocument, bmp, 0, 0, 0, width, height, true)

                                    pdfiumCore.closeDocument(pdfDocument)
                                    val tempTxt = file_.readText()


                                    // Removes a file in the thumbnail folder named after the PDF's
                                    // bare file name, which is separate from the path-derived name
                                    // written next.
                                    val fil = File(file, file_.name)
                                    if (fil.exists()) {
                                        fil.delete()
                                    }

                                    Log.d("HomeViewModel", "file name " + file_.name)
                                    Log.d("HomeViewModel", "it1 $tempTxt")
                                    Log.d("HomeViewModel", "file.path " + file_.path)
                                    val outputFile = saveScaledThumbnail(file_.path, bmp, file)
                                    bmp.recycle()
                                    // The saved path is put on the entry and set back at the same
                                    // index of fileList.
                                    fileModel.thumbnailPath = outputFile
                                    fileList?.set(index, fileModel)

                                    val intent = Intent("thumbnail_broad")
                                    intent.putExtra("position", index)
                                    intent.putExtra("thumbnail_path", outputFile)

                                    localBroadcastManager.sendBroadcast(intent)
                                } else {
                                    isFinished = true
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                                // Password-protected files get the "PdfPasswordException" marker
                                // in the entry and the broadcast, and any file the entry pointed
                                // to is deleted.
                                if (e is PdfPasswordException) {
                                    fileModel.thumbnailPath?.let { oldThumbnail ->
                                        val oldFile = File(oldThumbnail)
                                        if (oldFile.exists()) {
                                            oldFile.delete()
                                        }
                                    }
                                    fileModel.thumbnailPath = "PdfPasswordException"
                                    fileList?.set(index, fileModel)
                                    val intent = Intent("thumbnail_broad")
                                    intent.putExtra("position", index)
                                    intent.putExtra("thumbnail_path", "PdfPasswordException")

                                    localBroadcastManager.sendBroadcast(intent)
                                } else if (e.message.equals("cannot create document: File not in PDF format or corrupted.", false)) {
                                    fileModel.thumbnailPath?.let { oldThumbnail ->
                                        val oldFile = File(oldThumbnail)
                                        if (oldFile.exists()) {
                                            oldFile.delete()
                                        }
                                    }
                                    fileModel.thumbnailPath = "corrupted"
                                    fileList?.set(index, fileModel)
                                    val intent = Intent("thumbnail_broad")
                                    intent.putExtra("position", index)
                                    intent.putExtra("thumbnail_path", "corrupted")

                                    localBroadcastManager.sendBroadcast(intent)
                                }
                            }

                            // Thumbnail already exists: only check that the document still opens
                            if (isFinished) {

                                // Opens and closes the document only to confirm it still loads;
                                // use closes the descriptor afterwards.
                                try {
                                    Log.d("HomeViewModelss", "don't generate thumbnail")
                                    val fileDescriptor = ParcelFileDescriptor.open(
                                        file_,
                                        ParcelFileDescriptor.MODE_READ_ONLY
                                    )
                                    val pdfiumCore = PdfiumCore(application)
                                    fileDescriptor.use {
                                        pdfiumCore.closeDocument(pdfiumCore.newDocument(it))
                                    }


                                } catch (e: Exception) {
                                    // Any failure deletes the cached thumbnail, so a later pass
                                    // finds it missing and renders it again; only a password
                                    // failure also marks the entry and broadcasts.
                                    thumbnailPath.delete()
                                    if (e is PdfPasswordException) {
                                        fileModel.thumbnailPath?.let { oldThumbnail ->
                                            val oldFile = File(oldThumbnail)
                                            if (oldFile.exists()) {
                                                oldFile.delete()
                                            }
                                        }
                                        fileModel.thumbnailPath = "PdfPasswordException"
                                        fileList?.set(index, fileModel)
                                        val intent = Intent("thumbnail_broad")
                                        intent.putExtra("position", index)
                                        intent.putExtra("thumbnail_path", "PdfPasswordException")

                                        localBroadcastManager.sendBroadcast(intent)
                                    }

                                }

                            }
                        } else {
                            // Reached for every entry visited after the scope stops being active,
                            // so both rows are inserted once per remaining entry: THUMB_EXT_KEY
                            // with isInserted true and THUMB_EXTRACTING_KEY with false.
                            val thumbnailExt = InfoTable()
                            thumbnailExt.key = InfoTable.InfoKeys.THUMB_EXT_KEY
                            thumbnailExt.isInserted = true
                            database.infoDao().insert(thumbnailExt)
                            val thumbnailExtracting = InfoTable()
                            thumbnailExtracting.key = InfoTable.InfoKeys.THUMB_EXTRACTING_KEY
                            thumbnailExtracting.isInserted = false
                            database.infoDao().insert(thumbnailExtracting)
                        }
                    }
                }
            }
        }

        /**
         * Clears directoryUtils.pdfFiles, makes sure FileUtils.pdfDirectory exists, lets
         * collectPdfFiles scan it with job passed along, then returns
         * directoryUtils.pdfFromOtherDirectories, sorted in place by sortType when it has at least
         * one entry.
         */
        fun loadPdfFiles(job: CompletableJob?, directoryUtils: DirectoryUtils, sortType: Int): ArrayList<FileModel> {
            directoryUtils.pdfFiles = ArrayList()
            val directory = FileUtils.pdfDirectory
            val file = File(directory)
            if (!file.exists()) {
                file.mkdir()
            }
            directoryUtils.collectPdfFiles(file, job)
            val fileList = directoryUtils.pdfFromOtherDirectories
            if (fileList.size > 0) {
                FileSortUtils.sortFiles(sortType, fileList)
            }
            return fileList
        }

        /**
         * Scales the bitmap to fit a 180 x 180 box with its aspect kept and writes it into file
         * under a name derived from path, returning the written path. A 612 x 792 page gives ratio
         * min(0.294, 0.227) = 0.227, so 139 x 180; a 100 x 50 bitmap is enlarged by 1.8 to 180 x
         * 90.
         */
        fun saveScaledThumbnail(path: String, bmp: Bitmap, file: File): String {
            val factor = 180.0f
            val ratio = Math.min(factor / bmp.width, factor / bmp.height)
            val newwidth = Math.round(ratio * bmp.width)
            val newHeight = Math.round(ratio * bmp.height)
            val resizedBitmap = Bitmap.createScaledBitmap(bmp, newwidth, newHeight, true)
            // Replacing every "/" with "@!" turns the full path into one flat name, so
            // "/storage/a.pdf" is saved as "@!storage@!a.pdf.png" and PDFs with the same name in
            // different folders get different thumbnails.
            val mFileName = "${path}.png".replace("/", "@!")

            val thumbnailPath = File(file, mFileName)
            try {
                val out = FileOutputStream(thumbnailPath)
                // Encodes as JPEG at quality 100 despite the .png name; a false return from
                // compress becomes an IOException once the stream is closed.
                val written = resizedBitmap
                    .compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
                out.close()
                if (!written) throw IOException("Thumbnail not written")
            } catch (e: Exception) {
                e.printStackTrace()
                thumbnailPath.delete()
                throw e
            }

            return thumbnailPath.path
        }
    }


}

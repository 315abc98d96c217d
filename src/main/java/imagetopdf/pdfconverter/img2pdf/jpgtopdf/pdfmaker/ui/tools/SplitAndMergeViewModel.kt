/*
 * Merges PDFs into one file, merges groups of PDFs into one file per group, and splits a PDF into
 * one file per page. All work runs on a scope tied to the main thread, and each public method
 * starts a child job on Dispatchers.Default. Merge outputs go to FileUtils.getPdfDirectory(),
 * where they get a first-page thumbnail under filesDir/Thumbnail through saveThumbnail. Split
 * pages go to cacheDir/TempSplit. Each method posts exactly one value to its own LiveData when its
 * job ends.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import android.app.Application
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import androidx.lifecycle.MutableLiveData
import com.lowagie.text.Document
import com.lowagie.text.DocumentException
import com.lowagie.text.pdf.PdfCopy
import com.lowagie.text.pdf.PdfReader
import com.shockwave.pdfium.PdfiumCore
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SplitListModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SplitModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Runs PDF merge and split work off the main thread and reports results through LiveData. A single
 * merge that throws removes its output and posts null, while a batch merge and a split always post
 * their list, even when that list is partial or empty.
 */
class SplitAndMergeViewModel(private val application: Application) : BaseViewModel(application) {

    /**
     * Each of the three methods overwrites this, so it holds only the most recently started job,
     * and onCleared cancels it together with every other job in the scope.
     */
    private var splitJob: Job? = null

    /**
     * This is built on a plain Job, not a SupervisorJob, so an exception that escapes any launched
     * block cancels this scope and every other job in it.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * Gets one list per splitFile run, holding one SplitModel for each page written before any
     * caught error.
     */
    private val splitResult = MutableLiveData<ArrayList<SplitModel>>()
    /**
     * This exposes the same MutableLiveData object as the private field, not a read-only view.
     */
    val splitResultObservable = splitResult

    /**
     * Gets the output path on success, or null when mergeFile catches an exception.
     */
    private val mergeResultPath = MutableLiveData<String>()
    val mergeResultPathObservable = mergeResultPath

    /**
     * Gets the output paths that mergeSplitFiles completed, in the order of the input list.
     */
    private val mergeSplitResult = MutableLiveData<ArrayList<String>>()
    val mergeSplitResultObservable = mergeSplitResult

    /**
     * Cancellation is cooperative, and the PDF code in these jobs has no suspension points. A job
     * that is already running therefore finishes its work, and its postValue still runs.
     */
    override fun onCleared() {
        splitJob?.cancel()
        scope.cancel()
    }

    /**
     * Copies every page of each MergeModel in list order into one file named after
     * mSelectedFileName. An existing file with that name is overwritten.
     */
    fun mergeFile(
        mSelectedFileName: String,
        arrFileList: ArrayList<MergeModel>
    ) {
        // The outer launch runs on Main, so splitJob is assigned on the main thread. The inner
        // launch does the blocking file work.
        scope.launch {
            splitJob = launch(Dispatchers.Default) {

                // The directory string is joined directly to the name with no separator added, so
                // it must already end with one.
                val mergedPdfPath = FileUtils.getPdfDirectory() + mSelectedFileName + ".pdf"
                var outputStream: FileOutputStream? = null

                try {
                    val document = Document()
                    outputStream = FileOutputStream(mergedPdfPath)
                    val copy = PdfCopy(document, outputStream)
                    document.open()
                    var reader: PdfReader?
                    var n: Int

                    for (i in arrFileList.indices) {

                        // A non-empty password is passed to PdfReader as bytes. An empty one is
                        // passed as a null owner password.
                        reader = if (arrFileList[i].password.isNotEmpty()) {
                            PdfReader(arrFileList[i].path, arrFileList[i].password.toByteArray())
                        } else {
                            PdfReader(arrFileList[i].path, null as ByteArray?)
                        }

                        n = reader.numberOfPages
                        for (page in 1..n) {
                            // Page numbers in PdfReader start at 1, so a 3-page input adds
                            // imported pages 1, 2 and 3.
                            copy.addPage(copy.getImportedPage(reader, page))
                        }
                    }
                    document.close()
                    val pdfFile = File(mergedPdfPath)
                    val filePath = pdfFile.path
                    // For example, "/sdcard/PDF/a.pdf" becomes "@!sdcard@!PDF@!a.pdf.png". This
                    // matches the name that saveThumbnail writes.
                    val thumbnailFileName = "$filePath.png".replace("/", "@!")
                    val thumbnailFile =
                        File(application.filesDir, "Thumbnail/$thumbnailFileName")

                    // An existing thumbnail shows the PDF that was just overwritten, so it is
                    // deleted and not regenerated on this pass.
                    if (thumbnailFile.exists()) {
                        thumbnailFile.delete()
                    } else {

                        // mkdir creates only the last level, which is enough because filesDir
                        // already exists.
                        val thumbnailDir = File(application.filesDir, "Thumbnail")
                        if (!thumbnailDir.exists()) {
                            thumbnailDir.mkdir()
                        }
                        val pfd = ParcelFileDescriptor.open(
                            File(pdfFile.path),
                            ParcelFileDescriptor.MODE_READ_WRITE
                        )
                        val parcelLine = PdfiumCore(application)
                        val pdfDocument = parcelLine.newDocument(pfd)
                        // Page index 0 is the first page. An output with no pages throws here, and
                        // the outer catch then posts null.
                        parcelLine.openPage(pdfDocument, 0)
                        // The page size in points is used directly as the pixel size. A 612 by 792
                        // point page gives a 612 by 792 bitmap.
                        val width = parcelLine.getPageWidthPoint(pdfDocument, 0)
                        val height = parcelLine.getPageHeightPoint(pdfDocument, 0)
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                        // This renders page 0 from origin 0,0 at full bitmap size, with
                        // annotations drawn.
                        parcelLine.renderPageBitmap(
                            pdfDocument,
                            bitmap,
                            0,
                            0,
                            0,
                            width,
                            height,
                            true
                        )
                        parcelLine.closeDocument(pdfDocument)
                        val tf =
                            File(thumbnailDir, pdfFile.name)
                        // This removes a file named after the PDF itself, without ".png", which is
                        // a different name from the thumbnail saveThumbnail writes.
                        if (tf.exists()) {
                            tf.delete()
                        }
                        SplitAndMergeViewModel.saveThumbnail(this@SplitAndMergeViewModel, filePath, bitmap, thumbnailDir)
                        bitmap.recycle()
                    }
                    mergeResultPathObservable.postValue(mergedPdfPath)
                } catch (e: Exception) {
                    // Closing the stream releases the handle on the partial file before it is
                    // deleted below.
                    outputStream?.close()
                    e.printStackTrace()
                    // The unfinished output is no PDF, so it does not stay in the PDF folder.
                    File(mergedPdfPath).delete()
                    mergeResultPathObservable.postValue(null)
                }
            }
        }
    }

    /**
     * Each SplitListModel is merged without passwords into its own file named by its fileName. The
     * existing-thumbnail rule here differs from mergeFile.
     */
    fun mergeSplitFiles(
        arrSplitList: ArrayList<SplitListModel>
    ) {
        scope.launch {
            splitJob = launch(Dispatchers.Default) {

                val arrMergedFilesPath = arrayListOf<String>()
                var outputStream: FileOutputStream? = null
                try {
                    for (j in arrSplitList.indices){

                        // Each SplitListModel produces its own output file. An exception in any
                        // one of them aborts the rest of the batch, and the finished paths are posted.
                        val mergedPdfPath = FileUtils.getPdfDirectory() + arrSplitList[j].fileName + ".pdf"

                        val document = Document()
                        outputStream = FileOutputStream(mergedPdfPath)
                        val copy = PdfCopy(document, outputStream)
                        document.open()
                        var reader: PdfReader

                        for (i in arrSplitList[j].filePaths.indices) {

                            // A null password means an encrypted input makes PdfReader throw,
                            // which ends the batch at this entry.
                            reader = PdfReader(arrSplitList[j].filePaths[i], null)

                            val n: Int = reader.numberOfPages
                            for (page in 1..n) {
                                copy.addPage(copy.getImportedPage(reader, page))
                            }

                        }
                        document.close()
                        val pdfFile = File(mergedPdfPath)
                        val filePath = pdfFile.path
                        val thumbnailFileName = "$filePath.png".replace("/", "@!")
                        val thumbnailFile =
                            File(application.filesDir, "Thumbnail/$thumbnailFileName")

                        // An existing thumbnail is kept only if Pdfium can open the new output. If
                        // opening fails, the thumbnail is deleted and the output path is still
                        // added.
                        if (thumbnailFile.exists()) {
                            try {
                                val pfd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_WRITE)
                                val pdfiumCore = PdfiumCore(application)
                                pdfiumCore.closeDocument(pdfiumCore.newDocument(pfd))
                            } catch (e: Exception) {
                                thumbnailFile.delete()
                            }
                        } else {

                            val thumbnailDir = File(application.filesDir, "Thumbnail")
                            if (!thumbnailDir.exists()) {
                                thumbnailDir.mkdir()
                            }
                            val pfd = ParcelFileDescriptor.open(
                                File(pdfFile.path),
                                ParcelFileDescriptor.MODE_READ_WRITE
                            )
                            val parcelLine = PdfiumCore(application)
                            val pdfDocument = parcelLine.newDocument(pfd)
                            parcelLine.openPage(pdfDocument, 0)
                            val width = parcelLine.getPageWidthPoint(pdfDocument, 0)
                            val height = parcelLine.getPageHeightPoint(pdfDocument, 0)
                            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                            parcelLine.renderPageBitmap(
                                pdfDocument,
                                bitmap,
                                0,
                                0,
                                0,
                                width,
                                height,
                                true
                            )
                            parcelLine.closeDocument(pdfDocument)
                            val tf =
                                File(thumbnailDir, pdfFile.name)
                            if (tf.exists()) {
                                tf.delete()
                            }
                            SplitAndMergeViewModel.saveThumbnail(this@SplitAndMergeViewModel, filePath, bitmap, thumbnailDir)
                            bitmap.recycle()
                        }
                        // A path is added only after its file and thumbnail step both finish, so
                        // the posted list never names a file that failed mid-write.
                        arrMergedFilesPath.add(mergedPdfPath)
                    }

                    mergeSplitResultObservable.postValue(arrMergedFilesPath)
                } catch (e: Exception) {
                    outputStream?.close()
                    e.printStackTrace()
                    // On failure, the paths already completed are posted. The file that was being
                    // written when the error happened is not deleted.
                    mergeSplitResultObservable.postValue(arrMergedFilesPath)
                }
            }
        }
    }

    /**
     * Writes each page of the source PDF to its own file in the cache. Only IOException,
     * DocumentException and IllegalArgumentException are caught, so any other exception escapes
     * the job.
     */
    fun splitFile(
        password: String,
        filePath: String
    ) {
        scope.launch {
            splitJob = launch(Dispatchers.Default) {
                val arrSplitList = ArrayList<SplitModel>()
                try {
                    var newFileName: String?
                    val temp: String = application.cacheDir.path + File.separator + "TempSplit" + File.separator
                    val cacheDir = File(temp)
                    // mkdir creates only TempSplit, which works because cacheDir already exists.
                    // Files from earlier runs with the same names are overwritten.
                    if (!cacheDir.exists()) cacheDir.mkdir()
                    val reader: PdfReader = if (password.isNotEmpty()) {
                        PdfReader(filePath, password.toByteArray())
                    } else {
                        PdfReader(filePath, null as ByteArray?)
                    }
                    val n = reader.numberOfPages
                    for (i in 1..n) {
                        // lastIndexOf is always below the length, so newFileName is never null.
                        // With no "/", index -1 makes substring(0) return the whole path.
                        val lIdx: Int = filePath.lastIndexOf("/")
                        newFileName = if (lIdx < filePath.length) filePath.substring(lIdx + 1) else null

                        newFileName = temp + newFileName
                        // Inside this loop n is at least 1, so this check holds on every pass. A
                        // PDF with zero pages never enters the loop and posts an empty list.
                        if (reader.numberOfPages > 0) {
                            val document = Document()
                            val file = File(newFileName)

                            // For example "doc.pdf" at page 3 becomes "doc_3.pdf". Any other
                            // extension, or none, is replaced the same way.
                            val fileName: String =
                                file.nameWithoutExtension + "_" + i + ".pdf"
                            val newPath: String = File(temp, fileName).path


                            val copy = PdfCopy(document, FileOutputStream(newPath))

                            document.open()
                            // The page index i starts at 1, matching PdfReader numbering and the
                            // "_i" suffix in the file name.
                            copy.addPage(copy.getImportedPage(reader, i))
                            document.close()
                            // The list grows in page order, so element k holds page k+1.
                            arrSplitList.add(SplitModel(newPath, -1, false))
                        }
                    }

                } catch (e: IOException) {
                    e.printStackTrace()

                } catch (e: DocumentException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

                // This runs after the try, so the list is posted even after a caught exception,
                // holding only the pages written before it.
                splitResultObservable.postValue(arrSplitList)
            }
        }
    }

    companion object {
        /**
         * Scales the bitmap to fit in a 180 by 180 box and writes it as JPEG at quality 100 into
         * thumbnailDir. The returned path is the same whether or not the write succeeded.
         */
        fun saveThumbnail(
            pdfFactoryViewModel: SplitAndMergeViewModel,
            filePath: String,
            bm: Bitmap,
            thumbnailDir: File
        ): String? {
            var thumbnail: Bitmap? = null
            val viewSize = 180.0f
            // The smaller ratio keeps the aspect ratio. For example, 612 by 792 gives 180/792,
            // about 0.227, so the thumbnail is 139 by 180.
            val pdfRatio = Math.min(
                viewSize / bm.width,
                viewSize / bm.height
            )

            val width = Math.round(pdfRatio * bm.width)
            val height = Math.round(pdfRatio * bm.height)

            // createScaledBitmap makes a new bitmap, so the caller can still recycle bm after this
            // returns.
            thumbnail = Bitmap.createScaledBitmap(bm, width, height, true)
            // The full source path becomes a flat file name by swapping its separators
            val thumbnailFileName =
                "$filePath.png".replace("/", "@!")
            val thumbnailFile = File(thumbnailDir, thumbnailFileName)

            try {
                // If compress or flush throws, close is skipped and the exception is only printed.
                val fos = FileOutputStream(thumbnailFile)
                thumbnail!!.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()

            } catch (e: Exception) {
                e.printStackTrace()
            }
            return thumbnailFile.path
        }
    }
}

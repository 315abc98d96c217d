/*
 * Holds the main screen's shared state and makes a colour-inverted copy of a PDF. invertPdf stores
 * the source in pdfFile and starts invert, which runs saveInvertedCopy on the IO dispatcher and
 * posts a SaveFileCallbacks to result. saveInvertedCopy picks a free "_inverted" name beside the
 * source and hands both paths to invertPdfFile, which stamps every page with OpenPDF. Any failure
 * becomes a failed SaveFileCallbacks whose last value tells a full disk apart from other errors.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import android.app.Application
import android.os.ParcelFileDescriptor
import android.system.ErrnoException
import android.system.OsConstants
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lowagie.text.ExceptionConverter
import com.lowagie.text.Rectangle
import com.lowagie.text.pdf.GrayColor
import com.lowagie.text.pdf.PdfContentByte
import com.lowagie.text.pdf.PdfGState
import com.lowagie.text.pdf.PdfName
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.PdfStamper
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SaveFileCallbacks
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern

class MainViewModel(application: Application) : BaseViewModel(application) {

    /**
     * CheckStarredFilesAvailable reads and deletes starred rows through this same database.
     */
    val database = AppDatabase.getInstance(application!!)

    /**
     * Has its own Job, separate from viewModelScope; the starred-file sweep is launched here.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)


    val mutableResult = MutableLiveData<SaveFileCallbacks?>()
    /**
     * Same object as mutableResult, so observers see each value invert posts.
     */
    val result: MutableLiveData<SaveFileCallbacks?> = mutableResult


    /**
     * Holds whichever sweep or inversion job was assigned last; only that one is cancelled in
     * onCleared.
     */
    var job2: Job? = null
    lateinit var pdfFile: File
    /**
     * Once a conversion succeeds this stays true for every later result from this view model.
     */
    private var saved = false

    /** Drops the starred rows whose files are gone (run when the main screen starts). */
    fun checkStarredFilesAvailable() = CheckStarredFilesAvailable(this).run(scope)

    companion object {
        /** The search lists already loaded, by search type (an empty path stands for a whole list). */
        val fileSearchTopList = ArrayList<SearchTopEntry>()
    }

    override fun onCleared() {
        job2?.cancel()
    }

    fun invertPdf(mpath: File, password: String?) {

        pdfFile = mpath

        // A fresh Job that invert uses as the parent of its IO block.
        job2 = Job()
        viewModelScope.launch(Dispatchers.Main) {

            invert(password)

        }
    }


    private suspend fun invert(password: String?) {
        // Putting job2 in the context makes it the parent of this block, so cancelling job2 aborts
        // the conversion; postValue delivers the result on the main thread.
        mutableResult.postValue(withContext(job2!! + Dispatchers.IO) {
            try {
                saveInvertedCopy(password)
            } catch (e: Exception) {
                e.printStackTrace()
                // Only the cause chain is examined, never e itself: an exception wrapping an
                // IOException that wraps ErrnoException(ENOSPC) yields 1.
                val cause = e.cause
                // 1 marks a full disk (ENOSPC), -1 any other failure
                SaveFileCallbacks(
                    false, "", false,
                    when (cause) {
                        is IOException -> {
                            val cause1 = cause.cause

                            when (cause1) {
                                is ErrnoException -> {
                                    when (cause1.errno) {
                                        OsConstants.ENOSPC -> 1
                                        else -> -1
                                    }
                                }
                                else -> -1
                            }

                        }

                        is ExceptionConverter -> {
                            // ExceptionConverter carries the wrapped exception in its exception
                            // property, whose own cause is checked for an errno.
                            val cause1 = cause.exception.cause
                            when (cause1) {
                                is ErrnoException -> {
                                    when (cause1.errno) {
                                        OsConstants.ENOSPC -> 1
                                        else -> -1
                                    }
                                }
                                else -> -1
                            }
                        }

                        is ErrnoException -> {
                            when (cause.errno) {
                                OsConstants.ENOSPC -> 1
                                else -> -1
                            }
                        }

                        else -> -1
                    }
                )
            }
        })
    }


    private fun saveInvertedCopy(password: String?): SaveFileCallbacks {

        var pfd: ParcelFileDescriptor? = null
        var savedPath: String? = null
        try {

            pfd =
                ParcelFileDescriptor.open(
                    pdfFile,
                    ParcelFileDescriptor.MODE_READ_ONLY
                )

            if (pfd != null) {
                var fileName = pdfFile.name
                val ext = pdfFile.extension
                var ext1 = pdfFile.nameWithoutExtension
                // Starts at the source's own path, which exists, so the loop below runs at least
                // once: "report.pdf" first tries "report_inverted(1).pdf".
                var path = pdfFile.parent + "/" + fileName

                var c = 1

                val pattern = Pattern.compile(
                    Pattern.quote("_inverted"),
                    Pattern.CASE_INSENSITIVE
                )

                // Case-insensitive search anywhere in the base name, so "a_Inverted.pdf" keeps its
                // stem and becomes "a_Inverted(1).pdf".
                if (!pattern.matcher(ext1).find()) {
                    if (fileName.endsWith(pdfFile.extension)) ext1 =
                        "${ext1}_inverted"
                }


                // Find a free name next to the source file
                while (File(path).exists()) {
                    fileName = "$ext1($c).$ext"
                    path = (pdfFile.parent + "/" + fileName)
                    c++
                }

                // Built from the last name the loop tried, which is the first free one.
                val file = File(pdfFile.parent + "/" + fileName)

                invertPdfFile(pdfFile.path, file.path, password)
                savedPath = file.path
                saved = true

                pfd.close()
            }


        } catch (e: Exception) {
            e.printStackTrace()
            pfd?.close()
            // Rethrown so invert can turn the failure into an error code.
            throw e
        }

        // The third value is true whenever a password was given; 0 is the success code in invert's
        // scheme.
        return SaveFileCallbacks(saved, savedPath,
                                 password != null,0
        )

    }

    private fun invertPdfFile(source: String, destination: String, password: String?) {

        var stamper: PdfStamper? = null
        var fos: FileOutputStream? = null

        try {

            // The password bytes use the platform default charset.
            val reader = if (password == null) {
                PdfReader(source, null)
            } else {
                PdfReader(source, password.toByteArray())
            }

            fos = FileOutputStream(destination)

            // The stamper writes a modified copy of the reader's document to fos, leaving the
            // source untouched.
            stamper = PdfStamper(reader, fos)

            var page: Rectangle
            var cb: PdfContentByte
            var cb2: PdfContentByte


            // Paint a white rectangle with a blend mode over each page and a white one beneath it
            var i = reader.numberOfPages
            // Pages are 1-based and handled from last to first.
            while (i >= 1) {
                page = reader.getPageSize(i)
                cb = stamper.getOverContent(i)
                val gs1 = PdfGState()
                // Difference blending white over the page turns each colour value c into 1 − c, so
                // grey 0.3 becomes 0.7.
                gs1.put(PdfName.BM, PdfGState.BM_DIFFERENCE)
                cb.setGState(gs1)
                cb.setColorFill(GrayColor(1f))
                cb.rectangle(
                        page.left,
                        page.bottom,
                        page.width,
                        page.height
                )
                cb.fill()

                // The white underlay gives transparent areas a white base, which the overlay then
                // turns black.
                cb2 = stamper.getUnderContent(i)
                cb2.setColorFill(GrayColor(1f))
                cb2.rectangle(
                        page.left,
                        page.bottom,
                        page.width,
                        page.height
                )
                cb2.fill()
                i--
            }

            // Closing the stamper writes the finished PDF before the stream is closed.
            stamper.close()

            fos.close()

        } catch (e: Exception) {
            e.printStackTrace()
            // Close errors are swallowed so the original exception is the one rethrown, and any
            // partial output is deleted.
            try { stamper?.close() } catch (ignored: Exception) {}
            try { fos?.close() } catch (ignored: Exception) {}
            val file = File(destination)
            if (file.exists()) {
                file.delete()
            }
            throw e
        }

    }

}

/*
 * Runnable that performs one step of inverting a PDF from the search screen, chosen by kind. Kind
 * 2 checks that the file opens. It then uses runOnUiThread to hand off either a kind-1 task, which
 * starts inversion through the view model, or a SearchInvertOpenFailure when an IOException
 * occurs. Kind 3 announces the file on the EventBus and closes the screen. Kind 0 and any other
 * kind delete the file and report failure.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search

import android.os.ParcelFileDescriptor
import com.shockwave.pdfium.PdfiumCore
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException

class SearchFileTask : Runnable {
    private val activity: SearchActivity
    private val file: File
    private val kind:Int

    /**
     * The two-argument constructor always builds a kind-1 task, which is what kind 2 posts after a
     * successful open.
     */
    constructor(activity: SearchActivity, file: File){
        this.kind = 1
        this.activity = activity
        this.file = file
    }
    constructor(file: File, activity: SearchActivity, kind:Int){
        this.kind = kind
        this.file = file
        this.activity = activity
    }

    override fun run() {
        when(kind){
            0 -> {
                // Any partially written output is removed before the failure is reported.
                if (this.file.exists()) {
                    this.file.delete()
                }
                Utils.showSnackbar(this.activity, R.string.operation_failed)
                this.activity.hideProgress()
            }
            1 -> {
                this.activity.searchViewModel.invertPdf(this.file, null)
            }
            2 -> {
                try {
                    // Opening the document with Pdfium checks that the file is readable
                    ParcelFileDescriptor.open(
                        File(this.file.absolutePath),
                        ParcelFileDescriptor.MODE_READ_ONLY
                    ).use { parcelFileDescriptor ->
                        val pdfiumCore = PdfiumCore(this.activity)
                        // The document is closed at once because only the ability to open it
                        // matters; use closes the descriptor even if Pdfium throws.
                        pdfiumCore.closeDocument(pdfiumCore.newDocument(parcelFileDescriptor))
                    }
                    // A new kind-1 task starts inversion on the UI thread with the same activity
                    // and file.
                    this.activity.runOnUiThread(SearchFileTask(this.activity, this.file))
                } catch (e: IOException) {
                    this.activity.runOnUiThread(
                        SearchInvertOpenFailure(e, this.activity, this.file)
                    )
                }
            }
            3 -> {
                // This uses the same duplicate key that SearchCallbacks kind 2 posts on success.
                EventBus.getDefault().post(
                    MessageEvent<FileModel>().apply {
                        key = "EVENT_FROM_FILE_DETAIL_SHEET_DUPLICATE"
                        data = FileModel(
                            this@SearchFileTask.file.path, false, null
                        )
                    }
                )
                this.activity.hideProgress()
                PhUtils.showPrompt(this.activity)
                this.activity.finish()
            }
            else -> {
                if (this.file.exists()) {
                    this.file.delete()
                }
                // This differs from kind 0 only in showing an error dialog instead of a snackbar.
                Utils.showErrorDialog(activity)
                this.activity.hideProgress()
            }
        }
        
    }
    
}

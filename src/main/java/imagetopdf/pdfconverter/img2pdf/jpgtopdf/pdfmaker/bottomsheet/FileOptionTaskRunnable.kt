/*
 * Runs the file option sheet's background checks and their UI follow-ups, chosen by action. Action
 * 0 probes the file with Pdfium and then posts either itself as action 2 or a DialogUpdateRunnable
 * on the UI thread. Action 1 reads the starred state and hands it to StarLabelRunnable. Every
 * action from 3 up posts a sticky event carrying filePassModel and then dismisses the sheet.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.os.ParcelFileDescriptor
import androidx.core.content.ContextCompat
import com.shockwave.pdfium.PdfiumCore
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import java.io.File
import java.io.IOException
import org.greenrobot.eventbus.EventBus

class FileOptionTaskRunnable(private val sheet: FileOptionBottomSheet, private val action: Int) :
    Runnable {
    override fun run() {
        when (action) {
            0 -> {
                try {
                    val fileUri = sheet.filePassModel.fileModel!!.filePath!!
                    val pfd: ParcelFileDescriptor = ParcelFileDescriptor.open(
                        File(fileUri),
                        ParcelFileDescriptor.MODE_READ_ONLY
                    )
                    // use closes the descriptor even when newDocument throws.
                    pfd.use {
                        val pdfiumCore = PdfiumCore(sheet.activity)
                        // Opening the document fails with a PdfPasswordException for protected files
                        pdfiumCore.closeDocument(pdfiumCore.newDocument(pfd))
                    }
                    // Reached only when the document opened, so no password was needed.
                    sheet.activity?.runOnUiThread(FileOptionTaskRunnable(sheet, 2))
                } catch (e: IOException) {
                    // A PdfPasswordException is an IOException, so it also lands here, and
                    // DialogUpdateRunnable tells the two apart.
                    sheet.activity?.runOnUiThread(DialogUpdateRunnable(0, e, sheet))
                } catch (e1: UnsatisfiedLinkError) {
                    e1.printStackTrace()
                }
            }

            1 -> {
                // Queries the starred DAO here and posts only the result to the UI thread; if the
                // sheet has no activity, the result is dropped.
                val isStarred = sheet.appDatabase.starredDao().isStarred(sheet.pdfFile.filePath!!)
                val activity = sheet.activity
                if (activity != null) {
                    activity.runOnUiThread(StarLabelRunnable(3, sheet, activity, isStarred))
                }
            }

            2 -> {
                sheet.binding.x.text =
                    sheet.getString(R.string.cannot_create_file_from_recent)
                sheet.binding.t.setImageDrawable(
                    ContextCompat.getDrawable(
                        sheet.requireActivity(), R.drawable.error_alert
                    )
                )
            }

            3 -> {
                // Sticky, so a subscriber that registers after the sheet closes still receives
                // this event.
                EventBus.getDefault().postSticky(MessageEvent<FilePassEvent>().also {
                    it.key = "EVENT_FROM_FILE_DETAIL_SHEET_STARRED"
                    it.data = sheet.filePassModel
                })
                sheet.dismiss()
            }

            else -> {
                EventBus.getDefault().postSticky(MessageEvent<FilePassEvent>().also {
                    it.key = "EVENT_FROM_FILE_DETAIL_SHEET_STARRED"
                    it.data = sheet.filePassModel
                })
                sheet.dismiss()
            }
        }
    }
}

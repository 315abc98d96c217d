/*
 * Runs PDF thumbnail work for MergeSelectionAdapter in two modes, chosen only by which public
 * constructor is called. Mode 0 runs on a worker thread: it opens the file with PdfiumCore, queues
 * a mode-1 instance on the UI thread, then renders page 0 and saves it through
 * MergeSelectionAdapter.saveThumbnail. Mode 1 toggles the row's selection and dismisses the
 * progress dialog that SwitchClickListener showed. An IOException while opening or rendering is
 * handed to a TaskRunnable on the UI thread instead.
 */
package app.clicks

import android.graphics.Bitmap
import android.os.ParcelFileDescriptor

import androidx.recyclerview.widget.RecyclerView

import com.shockwave.pdfium.PdfiumCore

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.FilesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.MergeSelectionAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils

import java.io.File
import java.io.IOException


// Mode 0 renders the first PDF page as a thumbnail in the background; mode 1 finishes the selection on the UI thread.
class ThumbnailRenderer private constructor(
    val disabled: Int,
    val tasks: MergeSelectionAdapter,
    val fileModel: FileModel,
    val viewHolder: RecyclerView.ViewHolder,
    val dialogUtils: DialogUtils
) : Runnable {

    /**
     * The signature with the adapter first builds the UI-thread mode 1.
     */
    constructor(tasks: MergeSelectionAdapter, fileModel: FileModel, viewHolder: RecyclerView.ViewHolder, dialogUtils: DialogUtils) : this(
        1, tasks, fileModel, viewHolder, dialogUtils
    )

    /**
     * The signature with the fileModel first builds the background mode 0; the two constructors
     * differ only in argument order.
     */
    constructor(fileModel: FileModel, tasks: MergeSelectionAdapter, viewHolder: RecyclerView.ViewHolder, dialogUtils: DialogUtils) : this(
        0, tasks, fileModel, viewHolder, dialogUtils
    )

    override fun run() {
        when (disabled) {
            0 -> {
                try {
                    val file = File(fileModel.filePath)
                    val parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                    val activity = tasks.activity
                    val pdfiumCore = PdfiumCore(activity)
                    val openDocument = try {
                        pdfiumCore.newDocument(parcelFileDescriptor, "")
                    } catch (e: IOException) {
                        // If Pdfium cannot open the document, the descriptor is closed here and
                        // the exception goes on to the outer catch.
                        parcelFileDescriptor.close()
                        throw e
                    }
                    // Clearing thumbnailPath means SwitchClickListener's PdfPasswordException and
                    // corrupted checks no longer match this model.
                    fileModel.thumbnailPath = ""
                    // The selection toggle is posted as soon as the document opens, while
                    // rendering continues on this thread.
                    activity.runOnUiThread(ThumbnailRenderer(tasks, fileModel, viewHolder, dialogUtils))
                    pdfiumCore.openPage(openDocument, 0)
                    val width = pdfiumCore.getPageWidthPoint(openDocument, 0)
                    val height = pdfiumCore.getPageHeightPoint(openDocument, 0)
                    // The bitmap matches the page size in points, so a 595 x 842 page gives a 595
                    // x 842 RGB_565 bitmap at 2 bytes per pixel.
                    val createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    // Renders page 0 from origin 0,0 over the full bitmap, with annotations
                    // included.
                    pdfiumCore.renderPageBitmap(openDocument, createBitmap, 0, 0, 0, width, height, true)
                    pdfiumCore.closeDocument(openDocument)
                    val dir = File(activity.filesDir, "Thumbnail")
                    if (!dir.exists()) {
                        // mkdir creates only the single Thumbnail folder, since filesDir already
                        // exists.
                        dir.mkdir()
                    }
                    val file2 = File(dir, file.name)
                    if (file2.exists()) {
                        // Any file in the folder named exactly like the PDF is removed before
                        // saving.
                        file2.delete()
                    }
                    MergeSelectionAdapter.saveThumbnail(file.path, createBitmap, dir)
                    // The bitmap is recycled only after saveThumbnail returns.
                    createBitmap.recycle()
                } catch (e: IOException) {
                    // Only IOException is caught here, and it is passed with the row data to
                    // TaskRunnable on the UI thread.
                    tasks.activity.runOnUiThread(TaskRunnable(0, e, fileModel, tasks, viewHolder, dialogUtils))
                }
            }

            else -> {
                val viewHolder2 = viewHolder as FilesAdapter.FileViewHolder
                // The position is read when this runs, after any list changes made since the
                // click.
                tasks.toggleSelection(fileModel, viewHolder2.bindingAdapterPosition)
                dialogUtils.dismissProgressDialog()
            }
        }
    }
}

/*
 * Serves an existing PDF file to Android's print framework without parsing or re-rendering it. The
 * framework first calls onLayout, which reports the document's name and type, and then calls
 * onWrite, which copies the file's bytes to the destination. The caller must set file before
 * printing starts, because both callbacks read it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * The app's one print adapter (the viewer's options sheet named it adapter.PdfDocumentAdapter): hands [file], a
 * PDF, to the print service as it is.
 */
class PrintDocumentAdapterHelper : PrintDocumentAdapter() {
    lateinit var file: File

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        // The page count is left unknown because the file is never parsed here.
        val info = PrintDocumentInfo.Builder(file.name)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()
        // The flag tells the service whether the layout changed. On the first layout oldAttributes
        // is null, so null != newAttributes gives true.
        callback.onLayoutFinished(info, newAttributes != oldAttributes)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
        try {
            // the destination descriptor belongs to the print service, which closes it
            val output = FileOutputStream(destination.fileDescriptor)
            FileInputStream(file).use { input -> input.copyTo(output) }
            output.flush()
            // Cancellation is checked only after the copy, so a cancelled job still copies every
            // byte before it reports the cancel.
            if (cancellationSignal?.isCanceled == true) callback.onWriteCancelled()
            else callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: IOException) {
            callback.onWriteFailed(e.message)
        }
    }
}

/*
 * PDFView's loading thread calls createDocument with its PdfiumCore and the configured password;
 * anything thrown reaches onError.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.source

import android.content.Context
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore

/** Where PDFView reads a document from. */
interface DocumentSource {
    fun createDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument
}

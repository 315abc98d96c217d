/*
 * Opens the uri read-only through the content resolver and hands the descriptor and the password
 * to PdfiumCore.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.source

import android.content.Context
import android.net.Uri
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import java.io.FileNotFoundException

/** A document behind a content or file Uri, read through the content resolver. */
class UriSource : DocumentSource {
    var uri: Uri? = null

    override fun createDocument(context: Context, core: PdfiumCore, password: String?): PdfDocument {
        // A missing uri, or a resolver that returns null, fails as FileNotFoundException, which
        // PDFView passes to onError.
        val uri = uri ?: throw FileNotFoundException("no uri")
        val pfd = context.contentResolver.openFileDescriptor(uri, "r") ?: throw FileNotFoundException(uri.toString())
        return core.newDocument(pfd, password)
    }
}

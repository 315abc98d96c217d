package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import android.os.Looper
import com.lowagie.text.Document
import com.lowagie.text.Paragraph
import com.lowagie.text.Rectangle
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.PdfWriter
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

/**
 * Test PDFs of the tools area, written with OpenPDF. Page i of a file made with [first] = f is
 * (f + i - 1) * 10 points wide, so a page read back tells which source page it came from.
 */
object ToolsPdfs {
    fun write(file: File, pages: Int, first: Int, password: String? = null): File {
        file.parentFile?.mkdirs()
        val document = Document(Rectangle(width(first), 400f))
        val writer = PdfWriter.getInstance(document, FileOutputStream(file))
        if (password != null) {
            writer.setEncryption(password.toByteArray(), "owner".toByteArray(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128)
        }
        document.open()
        for (i in 0 until pages) {
            if (i > 0) {
                document.setPageSize(Rectangle(width(first + i), 400f))
                document.newPage()
            }
            document.add(Paragraph("Page ${first + i}"))
        }
        document.close()
        return file
    }

    private fun width(n: Int) = n * 10f + 200f

    /** The source page numbers of a PDF's pages, in order, read back from their widths. */
    fun pageIds(file: File, password: String? = null): List<Int> {
        val reader = PdfReader(file.path, password?.toByteArray())
        val ids = (1..reader.numberOfPages).map { ((reader.getPageSize(it).width - 200f) / 10f).toInt() }
        reader.close()
        return ids
    }

    /** Runs the main looper until [done] holds, giving background work up to [seconds]. */
    fun idleUntil(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

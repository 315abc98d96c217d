/*
 * Checks PdfiumCore the way the viewer code calls it: page count, A4 point size and a 1:1 render
 * of the box that ViewerPdfs draws. It also checks the two ways opening can fail. A locked file
 * must raise PdfPasswordException for a missing or wrong password. A non-PDF must raise a plain
 * IOException with a fixed message. The open helper wraps each File in a ParcelFileDescriptor.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer

import android.graphics.Bitmap
import android.graphics.Color
import android.os.ParcelFileDescriptor
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.IOException

/** The PDFium replacement as the app's callers use it: size, render, and the two failures they tell apart. */
@RunWith(RobolectricTestRunner::class)
class ViewerPdfiumTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * With no password this uses the one-argument newDocument, otherwise the two-argument form, so
     * both call shapes are exercised.
     */
    private fun open(file: File, password: String? = null) =
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE).let {
            if (password == null) PdfiumCore(app).newDocument(it) else PdfiumCore(app).newDocument(it, password)
        }

    @Test fun rendersFirstPageAtItsPointSize() {
        val core = PdfiumCore(app)
        val doc = open(ViewerPdfs.write(File(app.filesDir, "three.pdf"), 3))
        assertEquals(3, core.getPageCount(doc))
        core.openPage(doc, 0)
        val w = core.getPageWidthPoint(doc, 0)
        val h = core.getPageHeightPoint(doc, 0)
        // Document() with no size argument gives OpenPDF's default A4 page, 595 by 842 points.
        assertEquals(595, w)
        assertEquals(842, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        // The bitmap is w by h and the page is drawn at its point size, so one pixel is one point
        // and bitmap y is h minus PDF y: the box centre (200, 200) becomes pixel (200, 642).
        core.renderPageBitmap(doc, bitmap, 0, 0, 0, w, h, true)
        core.closeDocument(doc)
        // the box drawn at (100,100)-(300,300) in PDF space (origin bottom left) is black; the margin is white
        assertEquals(Color.BLACK, bitmap.getPixel(200, h - 200))
        // Pixel (20, 822) maps back to PDF point (20, 20), which is outside the box's lower-left
        // corner at (100, 100).
        assertEquals(Color.WHITE, bitmap.getPixel(20, h - 20))
    }

    @Test fun lockedAndDamagedFilesFailAsCallersExpect() {
        val locked = ViewerPdfs.write(File(app.filesDir, "locked.pdf"), 1, "secret")
        // A null password takes the one-argument open, while "" and "wrong" take the two-argument
        // one. Every case must fail with PdfPasswordException, and that exception must also be an
        // IOException so IOException handlers still catch it.
        for (password in listOf(null, "", "wrong")) {
            try {
                open(locked, password); fail("opened without the password")
            } catch (e: PdfPasswordException) {
                assertTrue(e is IOException)
            }
        }
        // The user password passed to ViewerPdfs.write opens the file.
        assertEquals(1, PdfiumCore(app).getPageCount(open(locked, "secret")))

        val notPdf = File(app.filesDir, "notes.pdf").apply { writeText("plain text, no PDF") }
        try {
            open(notPdf); fail("opened a text file")
        } catch (e: IOException) {
            // A damaged file must not look like a locked one, so callers can show "corrupted"
            // rather than ask for a password; the message is compared exactly.
            assertTrue(e !is PdfPasswordException)
            assertEquals("cannot create document: File not in PDF format or corrupted.", e.message)
        }
    }
}

/*
 * When a test constructs a PdfRenderer, Robolectric runs this shadow's __constructor__, which
 * opens the descriptor in a PdfiumCore and keeps the core and document for all later calls.
 * openPage creates a PdfRenderer.Page and hands that page's shadow this renderer and the index, so
 * each page's size and rendering ask the same core and document by index. A page's methods work
 * only after openPage has set them up. Closing the renderer closes the document, and closing a
 * page does nothing.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers

/**
 * Test-side shadow of the platform's PdfRenderer, whose native PDFium Robolectric lacks: it opens,
 * sizes and renders pages through the app's PDFium stand-in (PDFBox), and refuses a locked file
 * with a SecurityException as the platform does.
 */
@Implements(PdfRenderer::class)
class ToolsShadowPdfRenderer {
    lateinit var core: PdfiumCore
    lateinit var document: PdfDocument

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        core = PdfiumCore(RuntimeEnvironment.getApplication())
        document = try {
            core.newDocument(input)
        } catch (e: PdfPasswordException) {
            // Only a password failure becomes this SecurityException; any other error from
            // newDocument propagates unchanged.
            throw SecurityException("file requires password or is encrypted")
        }
    }

    @Implementation
    fun getPageCount(): Int = core.getPageCount(document)

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        // Page is an inner class, so reflection passes realRenderer as its enclosing PdfRenderer,
        // along with the index; the page shadow's constructor runs and sets nothing.
        val page = ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ReflectionHelpers.ClassParameter.from(PdfRenderer::class.java, realRenderer),
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, index)
        )
        // Without this call the page's lateinit renderer stays unset, and getWidth, getHeight or
        // render would throw.
        Shadow.extract<Page>(page).open(this, index)
        return page
    }

    /**
     * Robolectric fills this with the PdfRenderer object this shadow belongs to; openPage needs it
     * for the Page constructor.
     */
    @RealObject
    lateinit var realRenderer: PdfRenderer

    @Implementation
    fun close() = core.closeDocument(document)

    @Implements(PdfRenderer.Page::class)
    class Page {
        private lateinit var renderer: ToolsShadowPdfRenderer
        private var index = 0

        @Implementation
        protected fun __constructor__(renderer: PdfRenderer, index: Int) {
        }

        fun open(renderer: ToolsShadowPdfRenderer, index: Int) {
            this.renderer = renderer
            this.index = index
            renderer.core.openPage(renderer.document, index)
        }

        @Implementation
        fun getIndex(): Int = index

        @Implementation
        fun getWidth(): Int = renderer.core.getPageWidthPoint(renderer.document, index)

        @Implementation
        fun getHeight(): Int = renderer.core.getPageHeightPoint(renderer.document, index)

        // destClip, transform and renderMode are not used: the page is drawn over the area from
        // (0, 0) to the bitmap's full width and height, e.g. 0..612 by 0..792 for a 612×792
        // bitmap.
        @Implementation
        fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) =
            renderer.core.renderPageBitmap(renderer.document, destination, index, 0, 0, destination.width, destination.height, true)

        @Implementation
        fun close() {
        }
    }
}

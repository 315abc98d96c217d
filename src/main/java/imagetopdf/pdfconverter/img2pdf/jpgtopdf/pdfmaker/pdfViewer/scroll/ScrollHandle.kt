package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.scroll

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.PDFView

/** A handle shown beside the document with the current page number, following the scroll position. */
interface ScrollHandle {
    fun setupLayout(pdfView: PDFView)
    fun destroyLayout()
    /** position: 0 at the start of the document, 1 at its end. */
    fun setScroll(position: Float)
    fun setPageNum(pageNum: Int)
    fun shown(): Boolean
    fun show()
    fun hide()
}

package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener

/** Told when another page (0-based) becomes the current one. */
interface OnPageChangeListener {
    fun onPageChanged(page: Int, pageCount: Int)
}

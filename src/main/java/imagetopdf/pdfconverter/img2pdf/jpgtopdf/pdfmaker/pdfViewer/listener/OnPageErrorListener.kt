package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener

/** Told when one page (0-based) can't be rendered. */
interface OnPageErrorListener {
    fun onPageError(page: Int, t: Throwable?)
}

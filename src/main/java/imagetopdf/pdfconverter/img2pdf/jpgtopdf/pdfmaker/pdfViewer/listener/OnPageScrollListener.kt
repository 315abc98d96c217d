package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener

/** Told on every scroll: the current page and how far through the document the view is (0..1). */
interface OnPageScrollListener {
    fun onPageScrolled(page: Int, positionOffset: Float)
}

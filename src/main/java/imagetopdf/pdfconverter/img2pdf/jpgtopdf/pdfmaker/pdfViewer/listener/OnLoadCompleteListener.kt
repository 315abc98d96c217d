package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener

/** Told once the document is open and laid out, with its page count. */
interface OnLoadCompleteListener {
    fun loadComplete(nbPages: Int)
}

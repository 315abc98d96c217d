package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener

/** Told when the document can't be opened (PdfPasswordException for a locked one, IOException otherwise). */
interface OnErrorListener {
    fun onError(t: Throwable?)
}

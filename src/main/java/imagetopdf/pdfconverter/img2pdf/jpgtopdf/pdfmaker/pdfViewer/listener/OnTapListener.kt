package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.listener

import android.view.MotionEvent

/** Told of a single tap on the document; true means it was handled (the scroll handle is then left alone). */
interface OnTapListener {
    fun onTap(e: MotionEvent?): Boolean
}

package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

/** Keys the drawing screen and the image editor hand results under. */
object Constant {
    /** Extra of the drawing screen's result: the path of the drawn picture it saved. */
    const val BITMAP_DRAW_RESULT_NAME = "bitmap_draw_result_path"
}

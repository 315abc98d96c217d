package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import java.util.ArrayList

/**
 * This keeps the caller's list itself, so later changes to that list show here.
 */
class PathsAndPurchase (val path: ArrayList<String>) {
    /** The same list under the name the list screens read it by. */
    val paths: ArrayList<String> get() = path
}

package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import java.util.ArrayList

/**
 * This keeps the caller's list itself, so later changes to that list show here.
 */
class PathsAndPurchase (val path: ArrayList<String>) {
}

/*
 * Declares a class with an empty companion object and no members of its own.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

class FileUriUtils {
    companion object
}

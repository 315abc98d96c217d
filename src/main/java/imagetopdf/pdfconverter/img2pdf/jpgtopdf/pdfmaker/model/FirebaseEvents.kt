/*
 * Declares a class whose only member is an empty companion object.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

class FirebaseEvents {
    companion object
}

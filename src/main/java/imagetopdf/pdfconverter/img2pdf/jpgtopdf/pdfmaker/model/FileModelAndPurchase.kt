/*
 * Pairs a FileModel with a purchase flag; fileModel must be set before it is read.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

class FileModelAndPurchase {
    var isPurchased = false
    lateinit var fileModel: FileModel
}

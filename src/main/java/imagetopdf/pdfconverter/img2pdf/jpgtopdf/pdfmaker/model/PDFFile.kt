/*
 * Names a PDF by path and an encryption flag; two PDFFile objects are equal only when both values
 * match.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

class PDFFile {
    var pdfFile:String?=null
    var mIsEncrypted=false



    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PDFFile) return false

        if (pdfFile != other.pdfFile) return false
        if (mIsEncrypted != other.mIsEncrypted) return false

        return true
    }

    override fun hashCode(): Int {
        // A null path counts as 0, so the hash is then just the flag's hash.
        var result = pdfFile?.hashCode() ?: 0
        result = 31 * result + mIsEncrypted.hashCode()
        return result
    }

    override fun toString(): String {
        return "PDFFile(pdfFile=$pdfFile, mIsEncrypted=$mIsEncrypted)"
    }
}

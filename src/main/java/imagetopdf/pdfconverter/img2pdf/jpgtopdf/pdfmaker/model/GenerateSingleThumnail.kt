/*
 * Names a thumbnail job by file path and position, with equality and hashing over both values.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

class GenerateSingleThumnail {
    /**
     * equals, hashCode and toString all read filePath, so each throws
     * UninitializedPropertyAccessException until it is set.
     */
    lateinit var filePath: String
    var position = 0
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GenerateSingleThumnail) return false

        val thumnail = other

        if (filePath != thumnail.filePath) return false
        return position == thumnail.position
    }

    override fun hashCode(): Int {
        var result = filePath.hashCode()
        result = 31 * result + position.hashCode()
        return result
    }

    override fun toString(): String {
        return "GenerateSingleThumnail(filePath=$filePath, position=$position)"
    }


}

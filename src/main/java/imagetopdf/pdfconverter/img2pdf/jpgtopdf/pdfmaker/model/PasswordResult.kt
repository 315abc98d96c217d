/*
 * Pairs an integer result with the FilePassEvent it belongs to.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

class PasswordResult(val result: Int, val filePassModel: FilePassEvent) {

    /** The same event under the name the result steps read it by. */
    val filePassEvent: FilePassEvent get() = filePassModel

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PasswordResult) return false

        if (result != other.result) return false
        // FilePassEvent does not override equals, so this holds only when both results point to
        // the same event object.
        if (filePassModel != other.filePassModel) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from result; result 1 and event hash h give 31 + h.
        var result1 = result
        result1 = 31 * result1 + filePassModel.hashCode()
        return result1
    }

    override fun toString(): String {
        return "PasswordResult(result=$result, filePassModel=$filePassModel)"
    }


}

package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

/**
 * The end of a PDF write: whether the file was made, where, whether it has a password, and
 * resultCode 0 (done), 1 (no space left on the device) or -1 (any other failure).
 */
data class SaveFileCallbacks(
    val isSuccess: Boolean,
    val filePath: String?,
    val isEncrypted: Boolean,
    val resultCode: Int
) {
    /** The same values under the names the main screen's result step reads. */
    val success: Boolean get() = isSuccess
    val path: String? get() = filePath
    val errorCode: Int get() = resultCode
}

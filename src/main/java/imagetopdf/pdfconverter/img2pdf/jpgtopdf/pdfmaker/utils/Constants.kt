package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.os.Environment

class Constants {
    companion object {
        @JvmField
        val pdfFilesPath = Environment.getExternalStorageDirectory().absolutePath + "/PDFfiles/"

        @JvmField
        var enabled = false

        /** The same flag under the name the main screen reads it by. */
        var isEnabled: Boolean
            get() = enabled
            set(value) { enabled = value }
    }
}

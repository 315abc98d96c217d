/*
 * Formats file details for display: the last-modified time as a span relative to now, and the
 * length in mebibytes.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.text.format.DateUtils

import androidx.fragment.app.FragmentActivity

import java.io.File

class FileInfoUtils {
    companion object {

        fun getRelativeTimeString(context: FragmentActivity, file: File): String? {
            return DateUtils.getRelativeTimeSpanString(file.lastModified()).toString()

        }

        fun getFileSizeMb(file: File): String? {
            val bytes = file.length()
            // Divides by 1,048,576, so 1,572,864 bytes gives 1.5 and "1.50 MB"; format uses the
            // default locale, so the decimal mark may be a comma.
            val mb = bytes / (1024.0 * 1024)
            return "%.2f MB".format(mb)
        }
    }
}

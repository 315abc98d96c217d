package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.text.InputFilter
import android.text.Spanned

/** Drops the characters a file name can't hold (path separators and the reserved `:*?"<>|`). */
class FileNameInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (c !in RESERVED && !c.isISOControl()) kept.append(c)
        }
        // null keeps the typed text unchanged.
        return if (kept.length == end - start) null else kept
    }

    private companion object {
        const val RESERVED = "/\\:*?\"<>|"
    }
}

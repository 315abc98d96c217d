/*
 * Acts as a two-argument function whose meaning is fixed by sort_order. Orders 0 to 2 compare two
 * FileModel entries by their files' modification time or size. Orders 3 and 4 fold coroutine
 * context elements into a string or into a context. Any other order pairs the two arguments.
 * Results come back as Any?, so callers must cast them.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function2

class FileSortComparator(
    val sort_order: Int
) : Function2<Any?, Any?, Any?> {


    /**
     * Each branch casts its arguments unchecked, so a type that doesn't match sort_order throws
     * ClassCastException, and a null filePath throws at the !! assertion.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.sort_order) {
            // newest first
            0 -> {
                val file = p1 as FileModel
                val file2 = p2 as FileModel
                // The arguments are read in swapped order here, so the larger lastModified value
                // sorts first; a missing file reports 0 and lands at the end.
                return File(file2.filePath!!).lastModified().compareTo(
                    File(file.filePath!!).lastModified()
                )
            }
            // smallest first
            1 -> {
                val file1 = p1 as FileModel
                val file2 = p2 as FileModel
                return File(file1.filePath!!).length().compareTo(
                    File(file2.filePath!!).length()
                )
            }
            // largest first
            2 -> {
                val file1 = p1 as FileModel
                val file2 = p2 as FileModel
                return File(file2.filePath!!).length().compareTo(
                    File(file1.filePath!!).length()
                )
            }
            // joins coroutine context elements into a readable list
            3 -> {
                val acc = p1 as String
                val element = p2 as CoroutineContext.Element
                // Example: folding elements A and B, starting from an empty string, gives "A" and
                // then "A, B".
                return if (acc.length == 0) element.toString() else "$acc, $element"
            }
            // adds an element to a coroutine context, keeping the interceptor last
            4 -> {
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                return acc + element
            }
            else -> return Pair(p1, p2)
        }
    }
}

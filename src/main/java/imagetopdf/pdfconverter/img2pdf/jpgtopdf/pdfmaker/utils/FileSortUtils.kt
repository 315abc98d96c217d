/*
 * Sorts a FileModel list in place by a numeric code: name, date, size or type. The name order is
 * built here; the other three pair a FileSortComparator with a SortOrderComparator given the same
 * index. A shared instance is also available, though sortFiles sits on the companion and needs
 * none.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel

import java.io.File
import java.util.Collections
import java.util.Comparator
import java.util.Locale

class FileSortUtils {
    companion object{

        fun getInstance(): FileSortUtils {
            return SingletonHolder.instance
        }

        /**
         * Codes 1 to 3 are plain vals; 0, the name sort, is written as a literal.
         */
        val SORT_BY_DATE = 1
        val SORT_BY_SIZE = 2
        val SORT_BY_TYPE = 3

        /**
         * Any code other than 0 to 3 leaves the list untouched; Collections.sort is stable, so
         * entries with equal keys keep their order.
         */
        fun sortFiles(sortBy: Int, pdf: MutableList<FileModel>) {
            when (sortBy) {
                SORT_BY_DATE -> {
                    // The comparator indices are one below the codes: date 1 uses 0, size 2 uses
                    // 1, type 3 uses 2.
                    val dateSorter = FileSortComparator(0)
                    Collections.sort(
                        pdf,
                        SortOrderComparator(dateSorter, 0)
                    )
                }
                // Compares only the last path segment, lowercased with Locale.ROOT, so "alpha.pdf"
                // precedes "Beta.pdf"; every entry needs a non-null filePath, or !! throws.
                0 -> {
                    // Case-insensitive alphabetical order of the file names
                    Collections.sort(pdf, Comparator<FileModel> { o1, o2 ->
                        File(o1.filePath!!).name.lowercase(Locale.ROOT)
                            .compareTo(File(o2.filePath!!).name.lowercase(Locale.ROOT))
                    })
                }
                SORT_BY_SIZE -> {
                    val sizeSorter = FileSortComparator(1)
                    Collections.sort(
                        pdf,
                        SortOrderComparator(sizeSorter, 1)
                    )
                }

                SORT_BY_TYPE -> {
                    val typeSorter = FileSortComparator(2)
                    Collections.sort(
                        pdf,
                        SortOrderComparator(typeSorter, 2)
                    )
                }

            }
        }

        object SingletonHolder {
            val instance = FileSortUtils()
        }
    }
}

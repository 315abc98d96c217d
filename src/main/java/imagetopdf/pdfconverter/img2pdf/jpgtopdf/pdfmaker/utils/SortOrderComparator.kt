package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel

/**
 * Orders files with one of FileSortComparator's file cases (sortOrder 0 newest first, 1 smallest
 * first, 2 largest first), as FileSortUtils.sortFiles hands them to Collections.sort.
 */
class SortOrderComparator(
    private val sorter: kotlin.jvm.functions.Function2<Any?, Any?, Any?>,
    val sortOrder: Int
) : Comparator<FileModel> {
    override fun compare(o1: FileModel, o2: FileModel): Int = sorter.invoke(o1, o2) as Int
}

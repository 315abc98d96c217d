package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

/**
 * One page of a split PDF: the one-page file in the temp folder, its 1-based page number (-1 until
 * the page is picked) and whether it is picked in the grid. Equal by value, so a picked page can be
 * removed from the selection with a fresh copy.
 */
data class SplitModel(val filePath: String, val pageNumber: Int, @JvmField var selected: Boolean)

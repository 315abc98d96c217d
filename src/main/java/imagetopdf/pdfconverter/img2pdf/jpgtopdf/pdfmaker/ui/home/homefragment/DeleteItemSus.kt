/*
 * Applies the same removal to homeViewModel.fileList. Returns Unit when the list exists, null when
 * the view model or list is null, and -1 on exception.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import java.io.File

suspend fun deleteItemSUS(
    homeViewModel: HomeViewModel?,
    paths: ArrayList<String>
): Any? {
    return try {
        homeViewModel?.fileList?.let { list ->
            for (path in paths) {
                for (fileModel in list) {
                    // This is a substring match: path "a.pdf" also matches "/docs/xa.pdf", and
                    // only the first hit is removed.
                    if (fileModel.filePath!!.contains(path)) {
                        fileModel.thumbnailPath?.let { File(it).delete() }
                        list.remove(fileModel)
                        break
                    }
                }
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        // -1 marks a failed deletion
        -1
    }

}

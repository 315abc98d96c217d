/*
 * For each path, drops the first selected FileModel whose filePath contains it and deletes its
 * thumbnail file. Returns Unit, or -1 on any exception.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment
import java.io.File

suspend fun deleteFileItemSUS(paths: ArrayList<String>): Any {
    try {
        for (path in paths) {
            for (fileModel in BaseFragment.selectedFiles) {
                if (fileModel.filePath!!.contains(path)) {
                    fileModel.thumbnailPath?.let { File(it).delete() }
                    BaseFragment.selectedFiles.remove(fileModel)
                    // Leaving right after remove stops the iterator from advancing past the
                    // change, so each path removes at most one entry.
                    break
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // -1 marks a failed deletion
        return -1
    }
    return Unit
}

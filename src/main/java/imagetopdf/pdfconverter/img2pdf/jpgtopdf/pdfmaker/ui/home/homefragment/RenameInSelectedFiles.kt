/*
 * Applies renames in place to the shared BaseFragment.selectedFiles list. For each event, the
 * first entry whose filePath equals the event's password field, ignoring case, is replaced at its
 * index by the event's fileModel; a null fileModel leaves the entry unchanged. Returns Unit, or -1
 * if anything throws.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import android.util.Log
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseFragment

internal suspend fun HomeViewModel.renameInSelectedFiles(list: ArrayList<FilePassEvent>): Any {
    return try {
        val selectedFiles: ArrayList<FileModel> = BaseFragment.selectedFiles
        var path: String?
        for (filePassEvent in list) {
            val it: Iterator<FileModel> = selectedFiles.iterator()
            var index = -1
            while (true) {
                if (!it.hasNext()) {
                    break
                }
                index++
                path = it.next().filePath
                // Kotlin's nullable equals treats two nulls as equal, so an entry with a null path
                // matches an event whose password is null.
                if (path.equals(filePassEvent.password, ignoreCase = true)) {
                    if (index > -1) {
                        Log.d("HomeViewModel", "path $path")
                        // replace the old entry with the new one
                        filePassEvent.fileModel?.let {
                            selectedFiles[index] = it
                        }
                        break
                    }
                }
            }
        }
        Unit
    } catch (e: Exception) {
        -1
    }
}

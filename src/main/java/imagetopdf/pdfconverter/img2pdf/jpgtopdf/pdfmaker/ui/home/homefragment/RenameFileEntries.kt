/*
 * Updates fileList after files are renamed, one FilePassEvent at a time. When isSelected is true,
 * the entry whose path equals the event model's path is replaced directly. Otherwise it finds the
 * entry whose path equals the event's password field, which holds the old path. That entry's
 * thumbnail is renamed after the new file name, and the event model replaces the entry at the same
 * index. Returns Unit, null when fileList is null, or -1 when anything throws.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import android.util.Log
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import java.io.File

internal suspend fun HomeViewModel.renameFileEntries(
    passwordEvent: ArrayList<FilePassEvent>,
    isSelected: Boolean,
    fileUtils: FileUtils?
): Any? {
    return try {
        val list = fileList
        Log.d("HomeViewModel", "list size is  " + list?.size)
        // tempList is the same object as fileList, so each set below changes the list being
        // iterated. set leaves the size unchanged, so the ArrayList iterator keeps working.
        val tempList: ArrayList<FileModel> = this.fileList ?: return null
        val eventIterator: Iterator<FilePassEvent> = passwordEvent.iterator()
        while (eventIterator.hasNext()) {
            var thumbnailPath: String? = null
            var found = false
            val filePassEvent = eventIterator.next()
            var index = -1
            var path : String?
            val iterator = tempList.iterator()
            while (iterator.hasNext()) {
                // increment every time
                index++
                if (isSelected) {
                    // A null event model throws here and the catch turns it into -1. A match in
                    // this branch leaves found false, so the thumbnail step below is skipped.
                    if(iterator.next().filePath.equals(filePassEvent.fileModel!!.filePath, ignoreCase = true)){
                        if (index > -1) {
                            // replace the old entry with the new one
                            filePassEvent.fileModel?.let { this@renameFileEntries.fileList?.set(index, it) }
                            break
                        }
                    }


                } else {
                    // look for the entry with the old path
                    val fileModel: FileModel = iterator.next()
                    if (fileModel.filePath.equals(filePassEvent.password, ignoreCase = true)) {
                        if (index > -1) {
                            thumbnailPath = fileModel.thumbnailPath
                            found = true
                            break
                        }
                    }

                }
                }
            // only an entry found by its old path is updated below
            if (!found) {
                continue
            }
            val fileModel: FileModel ?= filePassEvent.fileModel
            if (thumbnailPath != null) {
                val file = File(thumbnailPath)
                if (file.exists() && fileModel != null) {
                    path = fileModel.filePath
                    if (path != null) {
                        // Example: new path /docs/c.pdf gives the base name c, which is passed to
                        // renameFile with .png. A null fileUtils or a null rename result leaves
                        // thumbnailPath null.
                        val file2: String = File(path).nameWithoutExtension
                        // rename the thumbnail after the new file name
                        val renamedThumbFile = fileUtils?.renameFile(file, file2, ".png", false)
                        fileModel.thumbnailPath = renamedThumbFile?.path
                    }
                }
            }
            if(fileModel != null) {
                this@renameFileEntries.fileList?.set(index, fileModel)
            }
        }
        Unit
    } catch (e: Exception) {
        -1
    }
}

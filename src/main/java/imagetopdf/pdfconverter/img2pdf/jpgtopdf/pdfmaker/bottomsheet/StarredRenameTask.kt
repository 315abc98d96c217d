package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import java.io.File

/**
 * After a rename from the file sheet (kind 3, the only one): the file's starred row, if it has one,
 * takes the new path, name, size and date, so the Starred list follows the file. Runs off the main
 * thread (a database write).
 */
class StarredRenameTask(
    private val sheet: FileOptionBottomSheet,
    private val oldFile: File,
    private val newFile: File,
    private val kind: Int
) : Runnable {
    override fun run() {
        val dao = sheet.appDatabase.starredDao()
        val row = dao.findByPath(oldFile.path) ?: return
        row.path = newFile.path
        row.fileName = newFile.nameWithoutExtension
        row.size = newFile.length()
        row.lastModified = newFile.lastModified()
        // Same id, so the row is replaced in place.
        dao.insert(row)
    }
}

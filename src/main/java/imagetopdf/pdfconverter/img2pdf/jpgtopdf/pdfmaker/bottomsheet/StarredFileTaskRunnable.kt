/*
 * Changes the starred table for one file on behalf of FileOptionBottomSheet. Action 0 deletes the
 * row and reports through FileOptionTaskRunnable action 4, action 1 inserts and reports through
 * action 3, and other actions delete without any UI follow-up.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import java.io.File

class StarredFileTaskRunnable(
    private val sheet: FileOptionBottomSheet,
    private val file: File,
    private val action: Int
) : Runnable {
    /**
     * The two-argument form always inserts.
     */
    constructor(file: File, sheet: FileOptionBottomSheet) : this(sheet, file, 1)

    override fun run() {
        when (action) {
            0 -> {
                sheet.appDatabase.starredDao().deleteByPath(file.path)
                sheet.activity?.runOnUiThread(FileOptionTaskRunnable(sheet, 4))
            }

            1 -> {
                val fileModel = StarredTable().apply {
                    this.path = file.path
                    this.fileName = file.nameWithoutExtension
                    // length and lastModified return 0 for a missing file, so those zeros are what
                    // gets stored.
                    this.size = file.length()
                    this.lastModified = file.lastModified()
                }

                sheet.appDatabase.starredDao().insert(fileModel)
                sheet.activity?.runOnUiThread(FileOptionTaskRunnable(sheet, 3))
            }

            else -> {
                if (sheet.appDatabase.starredDao().findByPath(file.path) != null) {
                    sheet.appDatabase.starredDao().deleteByPath(file.path)
                }
            }
        }
    }
}

/*
 * Gathers callbacks for file lists, each with an empty default: refresh, start and stop,
 * selection-mode changes, selected files, and clicks on items, files or starred rows. The class is
 * abstract but declares no abstract member.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import java.io.File
import java.util.ArrayList

public abstract class FileListener {
    public open fun onRefresh() {
    }

    public open fun onStart() {
    }

    public open fun onStop() {
    }

    public open fun onSelectionModeChanged(isInSelectionMode: Boolean) {
    }

    public open fun onFilesSelected(files: ArrayList<File>) {
    }

    public open fun onItemClick(file: FileModel?, position: Int) {
    }

    public open fun onFileClick(file: File?, position: Int) {
    }

    public open fun onStarredClick(path: StarredTable, position: Int) {
    }
}

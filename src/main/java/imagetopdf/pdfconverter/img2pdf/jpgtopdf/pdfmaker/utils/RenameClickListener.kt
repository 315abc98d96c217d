/*
 * Validates the new name typed into a rename dialog and passes it to listener.onWarning only if it
 * is non-blank and collides with no PDF on disk beside directory. When existing is given, it must
 * also match none of its entries. Every failure shows an error on nameInput and keeps the dialog
 * open. Success, and the unchanged-name case, hide the keyboard and dismiss the dialog.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SplitListModel
import java.io.File

class RenameClickListener (
    private val nameInput: AppCompatEditText,
    private val utils: DialogUtils,
    private val directory: File,
    private val allowSame: Boolean,
    private val dialog: AlertDialog,
    private val existing: ArrayList<SplitListModel>?,
    private val listener: DialogListener
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Trimming means a name made only of spaces counts as empty.
        val length = nameInput.text.toString().trim().length

        if (length == 0) {
            nameInput.error = (utils.context as Activity).getString(R.string.enter_new_file_name)
        } else {
            val fileName = nameInput.text.toString().trim()
            // directory is used as a file: its name minus the extension is the current name, and
            // its parent is where the renamed PDF would go.
            val sameName = fileName == directory.nameWithoutExtension

            if (!sameName || allowSame) {

                // Example: directory /docs/report.pdf and typed text " scan " give /docs/scan.pdf.
                // With allowSame true and the name left as report, the path is the file itself, so
                // if that file exists the check below rejects it.
                val path = directory.parent + "/" + fileName + ".pdf"
                if (File(path).exists()) {

                    nameInput.error = (utils.context as Activity).getString(R.string.file_already_exists)

                } else {
                    // The comparison with existing is exact and case-sensitive, against the
                    // trimmed name without the .pdf suffix.
                    if (this.existing != null) {
                        var alreadyExists = false

                        for (item in this.existing) {
                            if (item.fileName == fileName) {
                                alreadyExists = true
                            }
                        }
                        if (alreadyExists) {
                            nameInput.error = (utils.context as Activity).getString(R.string.file_already_exists)
                        } else {
                            val imm = (utils.context as Activity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(nameInput.windowToken, 0)
                            nameInput.clearFocus()
                            // The listener gets the bare trimmed name, not the full path built
                            // above.
                            this.listener.onWarning(fileName)
                            dialog.dismiss()
                        }

                    } else {
                        val imm = (utils.context as Activity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(nameInput.windowToken, 0)
                        nameInput.clearFocus()
                        this.listener.onWarning(fileName)
                        dialog.dismiss()
                    }
                }
            } else {

                // name unchanged: just close the dialog
                val imm = (utils.context as Activity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // In this branch the listener is never told, so the caller sees no rename.
                imm.hideSoftInputFromWindow(nameInput.windowToken, 0)
                nameInput.clearFocus()
                dialog.dismiss()
            }
        }
    }
}

/*
 * A shared click listener whose action is chosen by the integer kind. It reads owner, data and
 * holder as untyped references and casts each one to the type its branch needs, so a caller must
 * pair each kind with matching objects or the cast throws ClassCastException. Kinds 1, 2, 6, 7 and
 * 8 have their own branches: opening a file item, renaming a split entry, jumping to a PDF page,
 * closing the permission dialog and adding sticker text. Any other kind hides the keyboard and
 * dismisses a dialog.
 */
package app.listeners

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.util.RevenueFailureHandler
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.FilesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.MergeReorderAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SplitListModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.ImageEditOnClickListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.StickerTextRunnable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.ManagePermissionDialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.RenameFileListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Constants
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import java.io.File

class ActionClickListener(val kind: Int, val owner: Any?, val data: Any?, val holder: Any?) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // bindingAdapterPosition is read when the click happens, so it reflects moves made
            // since the row was bound.
            1 -> {
                (owner as FilesAdapter).listener.onItemClick(data as FileModel,
                    (holder as FilesAdapter.FileViewHolder).bindingAdapterPosition)

            }
            2 -> {
                var fileName = (data as SplitListModel).fileName
                var position = (holder as MergeReorderAdapter.ViewHolder).bindingAdapterPosition
                var activity = (owner as MergeReorderAdapter).selectionListener.activity
                var files = activity.dialogUtils
                // The rename dialog gets a path built from pdfFilesPath, the entry's file name and
                // the ".pdf" suffix.
                var filePath = RevenueFailureHandler.concatThreeStrings(Constants.pdfFilesPath, fileName, ".pdf")
                var file = File(filePath)
                var listener = RenameFileListener(activity, position)
                val adapter = activity.adapter
                // The adapter may be null, and then the dialog receives a null list.
                var fileModels = adapter?.splitList
                files.showRenameDialog(file, listener, fileModels, false)
            }
            6 -> {
                (owner as EditText).apply {
                    try {
                        (data as PdfViewerActivity).apply {
                            // Only page numbers from 1 to pageCount are accepted. The upper check
                            // runs first with toLong, so a number too large for Int fails that
                            // check and toInt is never reached.
                            if (text.toString().toLong() <= binding.pdfView.pageCount && text.toString().toInt() >= 1 ) {
                                // Pages are stored zero-based, so typing 3 in a 10-page file sets
                                // currentPage to 2. The recent record is updated before the view
                                // reloads at that page.
                                currentPage = text.toString().toInt() - 1
                                updateRecentRecord()
                                loadPdfView()
                                (holder as AlertDialog).dismiss()
                            } else
                                error = getString(R.string.pg_no_invalid)

                        }

                    } catch (e: NumberFormatException) {
                        // Empty or non-numeric text lands here and shows the same error as an
                        // out-of-range number, leaving the dialog open.
                        error = (data as PdfViewerActivity).getString(R.string.pg_no_invalid)

                    }
                }
            }
            // The owner may be null, and then only the stored flag and the dismissal take effect.
            // The !! on managePermissionDialog throws if that dialog is not set.
            7 -> {
                (owner as ManagePermissionDialogListener?)?.onDismiss()
                (data as PreferenceAdapter).putBoolean("ANDROID_R_PERMISSION_SHOWN", true)
                (holder as DialogUtils).managePermissionDialog!!.dismiss()
            }
            8 -> {
                val txt = (owner as AppCompatEditText).text.toString().trim()
                // Blank or whitespace-only text does nothing and keeps the dialog open. Otherwise
                // the trimmed text is posted to the UI thread with the current textColor, and the
                // dialog is closed.
                if (txt.isNotEmpty()) {
                    (data as ImageEditOnClickListener).activity.runOnUiThread(StickerTextRunnable(
                        (data as ImageEditOnClickListener).activity,
                        owner.text.toString().trim(),
                        (holder as DialogUtils).textColor,
                        0
                    ))
                    (holder as DialogUtils).confirmDialog!!.dismiss()
                }
            }
            else -> {
                // The DialogUtils context must be an Activity for this cast to succeed.
                val imm: InputMethodManager =
                    ((owner as DialogUtils).context as Activity).getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow((data as AppCompatEditText).windowToken, 0)
                // Focus is cleared after the keyboard is hidden, so the field does not keep the
                // input connection while the dialog closes.
                data.clearFocus()
                (holder as AlertDialog).dismiss()

            }
        }
    }
}

/*
 * Dispatches a click by the integer disabled to one of three actions, casting the four Any?
 * arguments to the types each branch needs. Branch 0 handles a tap on a MergeSelectionAdapter file
 * row. In selection mode it toggles the row at once when a cached thumbnail or password marker
 * exists, rejects corrupted files, and otherwise shows a progress dialog while a ThumbnailRenderer
 * thread renders and later toggles the row. Outside selection mode it forwards the click to the
 * adapter's listener. Branch 2 turns a non-empty signature pad into a sticker on a background
 * thread, and the fallback cancels a password dialog and hides the keyboard.
 */
package app.clicks

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView

import com.github.gcacace.signaturepad.views.SignaturePad

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.FilesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.MergeSelectionAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.ImageEditActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.ImageEditDialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.SignatureStickerTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils

import java.io.File

// Shared click listener; [disabled] selects which of the actions below runs.
class SwitchClickListener(
    val disabled: Int,
    val switchClickListener: Any?,
    val extra: Any?,
    val extra2: Any?,
    val extra3: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (disabled) {
            0 -> {
                val mergeSelectionAdapter = switchClickListener as MergeSelectionAdapter
                val fileModel = extra2 as FileModel
                val viewHolder = extra3 as RecyclerView.ViewHolder
                if (mergeSelectionAdapter.isSelectionMode) {
                    val activity = mergeSelectionAdapter.activity
                    // The cache name flattens the file's path, so /sdcard/a.pdf maps to
                    // Thumbnail/@!sdcard@!a.pdf.png under filesDir.
                    val filesDir = File(activity.filesDir, "Thumbnail/" + (extra as File).path.replace("/", "@!", false) + ".png")
                    Log.d(
                        "MergeSelectionAcss",
                        "thumbnail path " + fileModel.thumbnailPath
                    )
                    // An existing thumbnail means the file was already read, so the row toggles
                    // without rendering.
                    if (filesDir.exists()) {
                        mergeSelectionAdapter.toggleSelection(fileModel, (viewHolder as FilesAdapter.FileViewHolder).bindingAdapterPosition)
                    } else if (fileModel.thumbnailPath?.contains("PdfPasswordException") == true) {
                        mergeSelectionAdapter.toggleSelection(fileModel, (viewHolder as FilesAdapter.FileViewHolder).bindingAdapterPosition)
                    } else if (fileModel.thumbnailPath?.contains("corrupted") == true) {
                        Toast.makeText(activity, "Invalid File", Toast.LENGTH_SHORT).show()
                    } else {
                        // The progress dialog is shown before the worker starts, and the
                        // renderer's UI-thread step dismisses it.
                        val dialogUtils = DialogUtils(activity)
                        dialogUtils.showProgressDialog(activity)
                        // The constructor taking fileModel first selects the background rendering
                        // mode.
                        Thread(ThumbnailRenderer(fileModel, mergeSelectionAdapter, viewHolder, dialogUtils)).start()
                    }
                } else {
                    val viewHolder2 = extra3 as FilesAdapter.FileViewHolder
                    mergeSelectionAdapter.listener.onItemClick(fileModel, viewHolder2.bindingAdapterPosition)
                }
            }

            2 -> {
                val signaturePad = switchClickListener as SignaturePad
                // A thread is started only when something is signed.
                if (!signaturePad.isEmpty) {
                    // The sticker work runs off the UI thread with the pad, the editing activity,
                    // its dialog listener and DialogUtils.
                    Thread(
                        SignatureStickerTask(
                            signaturePad,
                            extra as ImageEditActivity,
                            extra2 as ImageEditDialogListener,
                            extra3 as DialogUtils
                        )
                    ).start()
                }
            }

            else -> {
                val dialogListener: DialogListener? = switchClickListener as DialogUtils.PasswordDialogListener?
                dialogListener?.onCancel()  // Only call onCancel if it is not null
                // The keyboard is hidden with the edit text's window token before the dialog is
                // dismissed, while that token is still attached.
                val imm = (extra as Activity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow((extra2 as AppCompatEditText).windowToken, 0)
                (extra3 as Dialog).dismiss()
            }

        }
    }
}

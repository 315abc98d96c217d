/*
 * When the dialog is shown, removes each given item from the activity's image list, refreshes the
 * adapter and ends any active selection mode; a null list removes nothing.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import com.luck.picture.lib.entity.LocalMedia
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener

class DeleteDialogListener(
    val mediaToDelete: java.util.ArrayList<LocalMedia>?,
    val activity: SaveFileActivity
) :
    DialogListener() {
    override fun onShow() {
        mediaToDelete?.forEach {
            activity.images?.remove(it)
        }
        activity.imagesAdapter?.notifyDataSetChanged()
        if (activity.imagesAdapter != null) activity.imagesAdapter?.actionMode?.finish()
    }
}

package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.view.View
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils

class PasswordSettingListener(val activity: SaveFileActivity) :
    DialogUtils.PasswordDialogListener() {
    override fun onError(errorMessage: String) {
            // A non-empty message is shown with the thumbnail; an
            // empty one hides the status, unchecks the save box and removes the thumbnail.
            if (errorMessage.isNotEmpty()) {
                activity.binding.statusText.visibility = View.VISIBLE
                activity.binding.statusText.text = errorMessage
                activity.binding.thumbnailImage.visibility = View.VISIBLE
            } else {
                activity.binding.statusText.setVisibility(View.INVISIBLE)
                activity.binding.saveCheckBox.isChecked = false
                activity.binding.thumbnailImage.visibility = View.GONE
            }
        }

    /**
     * Only a status text left visible by onError keeps the checkbox checked.
     */
    override fun onDismiss() {
        // Dismissed without a shown value: undo the checkbox selection
        if (activity.binding.statusText.visibility != View.VISIBLE) {
            activity.binding.saveCheckBox.isChecked = false
            activity.binding.thumbnailImage.visibility = View.GONE
        }
    }
}

/*
 * Toggles whether the password status text and thumbnail are shown, driven by a checkbox on the
 * activity's binding. When the box is checked and the status text already holds text, both views
 * are made visible. When it is checked with empty text, the decrypt-password dialog opens with a
 * PasswordSettingListener instead.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile

import android.view.View
import android.widget.CompoundButton
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils

class SaveFileCheckedListener(
    private val activity: SaveFileActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            if (activity.binding.statusText.text.isNotEmpty()) {
                activity.binding.statusText.visibility = View.VISIBLE
                activity.binding.thumbnailImage.visibility = View.VISIBLE
            } else {
                DialogUtils.showDecryptPasswordDialog(
                    activity,
                    null,
                    PasswordSettingListener(activity),
                    activity.binding.statusText.text.toString()
                )
            }
        } else {
            // Unchecking hides the text but keeps its space (INVISIBLE), while the thumbnail is
            // removed from layout (GONE).
            activity.binding.statusText.visibility = View.INVISIBLE
            activity.binding.thumbnailImage.visibility = View.GONE
        }
    }
}

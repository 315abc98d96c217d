/*
 * Closes the dialog it was built with when the attached view is clicked; the clicked view itself
 * is ignored.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = ImageEditActivity.defaultPosition;
        this.dialog.dismiss();
    }
}

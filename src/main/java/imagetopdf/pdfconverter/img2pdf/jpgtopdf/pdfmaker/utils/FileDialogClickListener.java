/*
 * Dismisses its dialog when the attached view is clicked; modes 0, 1 and any other value all do
 * exactly this, and the clicked view is not used.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.app.Dialog;
import android.view.View;

public final class FileDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int mode;

    public FileDialogClickListener(Dialog dialog, int i) {
        this.mode = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            default:
                FileUtils.Companion companion = FileUtils.Companion;
                dialog.dismiss();
                return;
        }
    }
}

/*
 * Closes the dialog when any of its buttons is pressed; every mode, including unknown ones, just
 * dismisses, and the button index is ignored.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissOnClickListener(int i) {
        this.mode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // All five branches are identical, so the mode value has no effect on behaviour.
        switch (this.mode) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                dialogInterface.dismiss();
                return;
            case 3:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}

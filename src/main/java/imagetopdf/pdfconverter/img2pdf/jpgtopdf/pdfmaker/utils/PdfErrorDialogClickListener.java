/*
 * Handles a button press on a dialog built around a DialogListener: it dismisses the dialog, then
 * calls one of the listener's callbacks according to mode.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.content.DialogInterface;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener;

public final class PdfErrorDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Must be non-null, since onClick calls it without a check.
     */
    public final DialogListener callback;
    public final int mode;

    public PdfErrorDialogClickListener(DialogListener pdfViewerActivity$onRequestPermissionsResult$1$2, int i) {
        this.mode = i;
        this.callback = pdfViewerActivity$onRequestPermissionsResult$1$2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 calls onShow(); any other mode calls onDismiss().
        switch (this.mode) {
            case 0:
                // Because the dialog is dismissed first, the callback runs with the dialog already
                // closing.
                dialogInterface.dismiss();
                this.callback.onShow();
                return;
            default:
                dialogInterface.dismiss();
                this.callback.onDismiss();
                return;
        }
    }
}

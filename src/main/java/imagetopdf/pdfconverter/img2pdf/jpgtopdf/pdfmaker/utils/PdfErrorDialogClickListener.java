package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.content.DialogInterface;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity$onRequestPermissionsResult$1$2;

/**
 * Each mode dismisses the dialog before invoking the callback.
 */
public final class PdfErrorDialogClickListener implements DialogInterface.OnClickListener {
    public final PdfViewerActivity$onRequestPermissionsResult$1$2 callback;
    public final int mode;

    public PdfErrorDialogClickListener(PdfViewerActivity$onRequestPermissionsResult$1$2 pdfViewerActivity$onRequestPermissionsResult$1$2, int i) {
        this.mode = i;
        this.callback = pdfViewerActivity$onRequestPermissionsResult$1$2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Mode 0 calls d(); any other mode calls a().
        switch (this.mode) {
            case 0:
                dialogInterface.dismiss();
                this.callback.d();
                return;
            default:
                dialogInterface.dismiss();
                this.callback.a();
                return;
        }
    }
}

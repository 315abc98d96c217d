package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.content.DialogInterface;

import com.vungle.ads.internal.presenter.NativeAdPresenter;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity$onRequestPermissionsResult$1$1;

/**
 * The type of target depends on the mode; a mismatch throws ClassCastException on click.
 */
public final class DialogChoiceClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int mode;

    public DialogChoiceClickListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.mode) {
            // Modes 0 and 1 dismiss the dialog first, then call d() or a() respectively.
            case 0:
                dialogInterface.dismiss();
                ((PdfViewerActivity$onRequestPermissionsResult$1$1) obj).d();
                return;
            case 1:
                dialogInterface.dismiss();
                ((PdfViewerActivity$onRequestPermissionsResult$1$1) obj).a();
                return;
            // Any other mode passes the dialog and the button index unchanged to
            // NativeAdPresenter.a.
            default:
                NativeAdPresenter.a((NativeAdPresenter) obj, dialogInterface, i);
                return;
        }
    }
}

/*
 * When its dialog is shown, moves input focus to the stored text field. All four branches, and any
 * unknown mode, call requestFocus alike.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatEditText;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {
    public final AppCompatEditText text;
    public final int mode;

    public FocusOnShowListener(AppCompatEditText appCompatEditText, int i) {
        this.mode = i;
        this.text = appCompatEditText;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // Focus is requested in onShow, after the dialog window is up and the field is attached to
        // it.
        AppCompatEditText appCompatEditText = this.text;
        switch (this.mode) {
            case 0:
                appCompatEditText.requestFocus();
                return;
            case 1:
                appCompatEditText.requestFocus();
                return;
            case 2:
                appCompatEditText.requestFocus();
                return;
            default:
                appCompatEditText.requestFocus();
                return;
        }
    }
}

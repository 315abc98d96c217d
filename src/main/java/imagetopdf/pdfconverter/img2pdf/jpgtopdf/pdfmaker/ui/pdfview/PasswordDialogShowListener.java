/*
 * When the dialog appears, moves input focus to the EditText it was built with; both modes do
 * exactly this, and the dialog argument is unused.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

public final class PasswordDialogShowListener implements DialogInterface.OnShowListener {
    public final EditText text;
    public final int mode;

    public PasswordDialogShowListener(EditText editText, int i) {
        this.mode = i;
        this.text = editText;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // Only View's requestFocus is needed, so the EditText is used through the View type.
        View editText = this.text;
        switch (this.mode) {
            case 0:
                PdfViewerActivity.Companion companion = PdfViewerActivity.Companion;
                editText.requestFocus();
                return;
            default:
                editText.requestFocus();
                return;
        }
    }
}

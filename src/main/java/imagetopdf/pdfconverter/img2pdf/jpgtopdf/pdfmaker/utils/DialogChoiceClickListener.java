/*
 * Answers a dialog button press by closing the dialog and passing the choice, chosen by mode, to a
 * DialogListener held as an Object.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.content.DialogInterface;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener;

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
        // A mode other than 0 or 1 matches no case, so that press neither dismisses the dialog nor
        // calls the listener.
        switch (this.mode) {
            // Modes 0 and 1 dismiss the dialog first, then call onShow() or onDismiss() respectively.
            case 0:
                dialogInterface.dismiss();
                ((DialogListener) obj).onShow();
                return;
            case 1:
                dialogInterface.dismiss();
                ((DialogListener) obj).onDismiss();
                return;
        }
    }
}

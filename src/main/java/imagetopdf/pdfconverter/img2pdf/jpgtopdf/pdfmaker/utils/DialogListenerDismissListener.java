/*
 * Calls the listener's onConfirm whenever the dialog is dismissed; with a null listener, dismissal
 * does nothing more, and the dialog argument is unused.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.content.DialogInterface;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener;

public final class DialogListenerDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final DialogListener listener;

    public DialogListenerDismissListener(DialogListener dialogListener, int i) {
        this.mode = i;
        this.listener = dialogListener;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // Both modes behave the same. OnDismissListener fires for every dismissal, including a
        // cancel by back press or outside touch, so onConfirm runs however the dialog closed.
        switch (this.mode) {
            case 0:
                DialogListener dialogListener = this.listener;
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                    return;
                }
                return;
            default:
                DialogListener dialogListener2 = this.listener;
                if (dialogListener2 != null) {
                    dialogListener2.onConfirm();
                    return;
                }
                return;
        }
    }
}

/*
 * Handles the submit button of a name dialog. It reads the typed name and hides the error label.
 * It then either hands the work to a SubmitNameRunnable on a new background thread (isNew true) or
 * checks the name itself and reports it through the DialogListener. The views, dialog and both
 * activities arrive through the constructor; context supplies the error string and activity goes
 * to the background task.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity;

public final class RenameSubmitClickListener implements View.OnClickListener {
    public final NewBaseActivity activity;
    public final boolean isNew;
    public final DialogListener listener;
    public final NewBaseActivity context;
    public final AppCompatEditText nameInput;
    public final TextView titleView;
    public final TextView messageView;
    public final AppCompatTextView subtitleView;
    public final ProgressBar progressBar;
    public final Dialog dialog;
    public final String name;

    public RenameSubmitClickListener(AppCompatEditText appCompatEditText, TextView textView, boolean z, TextView textView2, AppCompatTextView appCompatTextView, ProgressBar progressBar, NewBaseActivity newBaseActivity, DialogListener dialogListener, Dialog dialog, String str, NewBaseActivity newBaseActivity2) {
        this.nameInput = appCompatEditText;
        this.titleView = textView;
        this.isNew = z;
        this.messageView = textView2;
        this.subtitleView = appCompatTextView;
        this.progressBar = progressBar;
        this.context = newBaseActivity;
        this.listener = dialogListener;
        this.dialog = dialog;
        this.name = str;
        this.activity = newBaseActivity2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // String.valueOf turns a null Editable into the text "null", which counts as a non-empty
        // name.
        String obj = String.valueOf(this.nameInput.getText());
        TextView textView = this.titleView;
        textView.setVisibility(8);
        DialogListener dialogListener = this.listener;
        Dialog dialog = this.dialog;
        if (this.isNew) {
            // INVISIBLE (4) keeps these views' space in the layout while the progress bar shows.
            // The empty-name check below is not applied on this path.
            this.messageView.setVisibility(4);
            this.subtitleView.setVisibility(4);
            this.progressBar.setVisibility(0);
            new Thread(new SubmitNameRunnable(this.name, this.activity, obj, dialogListener, dialog, textView, this.subtitleView, this.messageView, this.progressBar)).start();
            return;
        }
        // An empty name shows the error text and leaves the dialog open; otherwise the name goes
        // to onError and the dialog closes.
        if (obj.length() == 0) {
            textView.setText(this.context.getString(2132017847));
            textView.setVisibility(0);
        } else {
            dialogListener.onError(obj);
            dialog.dismiss();
        }
    }
}

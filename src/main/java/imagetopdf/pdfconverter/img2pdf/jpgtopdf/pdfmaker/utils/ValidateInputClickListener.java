/*
 * Checks the name typed into a dialog. If it is not empty, this switches the dialog to a busy
 * state and passes the file and that name to the handler's g method. An empty name only reveals
 * the warning and leaves everything else as it was.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity$onError$1$1$1;

import java.io.File;

public final class ValidateInputClickListener implements View.OnClickListener {
    public final EditText nameInput;
    public final AppCompatTextView emptyWarning;
    public final ProgressBar progressBar;
    public final MaterialButton positiveButton;
    public final MaterialButton negativeButton;
    public final PdfViewerActivity$onError$1$1$1 handler;
    public final File file;

    public ValidateInputClickListener(EditText editText, AppCompatTextView appCompatTextView, ProgressBar progressBar, MaterialButton materialButton, MaterialButton materialButton2, PdfViewerActivity$onError$1$1$1 pdfViewerActivity$onError$1$1$1, File file) {
        this.nameInput = editText;
        this.emptyWarning = appCompatTextView;
        this.progressBar = progressBar;
        this.positiveButton = materialButton;
        this.negativeButton = materialButton2;
        this.handler = pdfViewerActivity$onError$1$1$1;
        this.file = file;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditText editText = this.nameInput;
        CharSequence text = editText.getText();
        // A null text skips this check and goes on to the steps below.
        if (text != null && text.length() == 0) {
            this.emptyWarning.setVisibility(0);
            return;
        }
        this.progressBar.setVisibility(0);
        // Invisible buttons take no clicks, so neither button can be pressed again while they stay
        // hidden.
        this.positiveButton.setVisibility(4);
        this.negativeButton.setVisibility(4);
        String obj = editText.getText().toString();
        PdfViewerActivity$onError$1$1$1 pdfViewerActivity$onError$1$1$1 = this.handler;
        File file = this.file;
        // The handler is called on the thread that delivered the click, which for a view click is
        // the main thread.
        pdfViewerActivity$onError$1$1$1.g(file, obj);
    }
}

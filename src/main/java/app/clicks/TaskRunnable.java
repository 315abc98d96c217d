/*
 * For kind 0, reports a failed PDF load to a MergeSelectionAdapter. A PdfPasswordException stores
 * a fixed marker as the FileModel's thumbnail path and updates that row. An error whose message
 * matches a fixed format text shows an Invalid Format toast instead. In every kind 0 case the
 * progress dialog is dismissed last.
 */
package app.clicks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.shockwave.pdfium.PdfPasswordException;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.MergeSelectionAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils;

import java.io.IOException;

import kotlin.Lazy;
import kotlin.text.StringsKt;

public final class TaskRunnable implements Runnable {
    // Selects which deferred task runs
    public final int kind;
    /**
     * For kind 0 this holds the IOException; second holds the FileModel, third the
     * MergeSelectionAdapter, fourth the row's ViewHolder and fifth the DialogUtils.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public TaskRunnable(int kind, Object first, Object second, Object third, Object fourth, Object fifth) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                IOException e = (IOException) this.first;
                MergeSelectionAdapter adapter = (MergeSelectionAdapter) this.third;
                if (e instanceof PdfPasswordException) {
                    FileModel item = (FileModel) this.second;
                    item.setThumbnailPath("PdfPasswordException");
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.fourth;
                    // updateItem receives the holder's current binding position, not a position
                    // captured earlier.
                    adapter.updateItem(item, holder.getBindingAdapterPosition());
                } else if (StringsKt.equals(e.getMessage(), "cannot create document: File not in PDF format or corrupted.", false)) {
                    Context context = adapter.activity;
                    Toast.makeText(context, "Invalid Format", 0).show();
                }
                // Runs after either branch, and also when neither matches.
                DialogUtils dialogUtils = (DialogUtils) this.fifth;
                dialogUtils.dismissProgressDialog();
                return;
        }
    }
}

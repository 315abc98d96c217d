/*
 * Toggles one page of the split screen and refreshes its counter. A tap adds or removes a
 * SplitModel for this path and 1-based page number in selectedModels. It then writes the new count
 * into tvPages, enables btnSplit only while at least one page is picked, flips the model's flag
 * and rebinds the row.
 */
package app.clicks;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.SplitAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivitySplitBinding;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SplitModel;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.SplitActivity;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.SplitListener;

public final class SplitItemClickListener implements View.OnClickListener {
    public final SplitModel model;
    public final SplitAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    /**
     * Captured at creation and used only to rebind the row; the page number comes from the
     * holder's current binding position instead.
     */
    public final int position;

    public SplitItemClickListener(SplitModel model, SplitAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        this.model = model;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        boolean wasSelected = this.model.selected;
        SplitAdapter splitAdapter = this.adapter;
        RecyclerView.ViewHolder viewHolder = this.holder;
        SplitModel splitModel = this.model;
        if (!wasSelected) {
            // Pages are 1-based: a holder at binding position 0 records page 1.
            splitAdapter.selectedModels.add(new SplitModel(splitModel.getFilePath(), ((SplitAdapter.ViewHolder) viewHolder).getBindingAdapterPosition() + 1, false));
        } else {
            // Removal passes a newly built SplitModel with the same path, page and false, so
            // finding the stored entry depends on SplitModel's equality.
            splitAdapter.selectedModels.remove(new SplitModel(splitModel.getFilePath(), ((SplitAdapter.ViewHolder) viewHolder).getBindingAdapterPosition() + 1, false));
        }
        SplitListener listener = splitAdapter.listener;
        int size = splitAdapter.selectedModels.size();
        listener.getClass();
        int i = SplitActivity.defaultFlag;
        SplitActivity splitActivity = splitAdapter.activity;
        TextView textView = ((ActivitySplitBinding) splitActivity.getBinding()).tvPages;
        // The text is the count, a space and then the pages string; with 3 pages picked it starts
        // with "3 ".
        StringBuilder sb = new StringBuilder();
        sb.append(size);
        sb.append(" ");
        String string = splitActivity.getString(R.string.pages);
        sb.append(string);
        textView.setText(sb.toString());
        ((ActivitySplitBinding) splitActivity.getBinding()).btnSplit.setEnabled(size > 0);
        // The flag flips last, so wasSelected alone decided whether this tap added or removed the
        // page.
        splitModel.selected = !wasSelected;
        splitAdapter.notifyItemChanged(this.position);
    }
}

/*
 * Dispatches a row tap by kind. Kind 0 starts image editing for the tapped ImagesAdapter position.
 * Kind 1 reports the position to the ImagesPreviewAdapter listener. Any other kind moves the
 * TextColorPickerAdapter highlight to the tapped swatch and reports its color.
 */
package app.clicks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.ImagesAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.ImagesPreviewAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.TextColorPickerAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileActivity;

public final class ItemClickListener implements View.OnClickListener {
    // Selects which adapter's click behaviour runs
    public final int kind;
    public final RecyclerView.Adapter adapter;
    /**
     * Position captured when the listener was built; the color picker also uses it as the index
     * into colors.
     */
    public final int position;

    public ItemClickListener(RecyclerView.Adapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        switch (this.kind) {
            case 0:
                ImagesAdapter imagesAdapter = (ImagesAdapter) this.adapter;
                int i = this.position;
                SaveFileActivity.startImageEdit(imagesAdapter.listener.activity, i, true);
                return;
            case 1:
                ImagesPreviewAdapter imagesPreviewAdapter = (ImagesPreviewAdapter) this.adapter;
                imagesPreviewAdapter.listener.onItemClick(this.position);
                return;
            default:
                TextColorPickerAdapter textColorPickerAdapter = (TextColorPickerAdapter) this.adapter;
                TextColorPickerAdapter.TextColorModel textColorModel = textColorPickerAdapter.colors.get(textColorPickerAdapter.selectedPosition);
                textColorModel.getClass();
                // Both the old and the new row are notified so both rebind. notifyItemChanged only
                // schedules the rebind, so setting selectedPosition afterwards is still seen when
                // the rows are drawn again. Tapping the swatch that is already selected notifies
                // the same row twice.
                textColorPickerAdapter.notifyItemChanged(textColorPickerAdapter.selectedPosition);
                TextColorPickerAdapter.TextColorModel textColorModel2 = textColorPickerAdapter.colors.get(this.position);
                textColorModel2.getClass();
                textColorPickerAdapter.notifyItemChanged(this.position);
                textColorPickerAdapter.selectedPosition = this.position;
                TextColorPickerAdapter.OnColorPickerClickListener onColorPickerClickListener = textColorPickerAdapter.listener;
                // With no listener set, only the highlight moves; the reported color comes from
                // the tapped entry, not the previous one.
                if (onColorPickerClickListener != null) {
                    onColorPickerClickListener.onColorSelected(textColorPickerAdapter.colors.get(this.position).color);
                    return;
                }
                return;
        }
    }
}

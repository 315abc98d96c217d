/*
 * Handles taps on file rows in three ways, chosen by kind. Kind 0 serves FilesAdapter. In
 * selection mode a tap toggles the FileModel's mark, keeps selectedCount in step, refreshes the
 * action mode text and leaves selection mode once the count reaches 0. Outside selection mode the
 * tap opens the file through the adapter's listener. Kinds 1 and 2 pass a FileModel or a File to
 * the SearchAdapter listener.
 */
package app.clicks;

import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import app.util.RevenueFailureHandler;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.FilesAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.SearchAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel;

import java.io.File;

public final class FileClickListener implements View.OnClickListener {
    // Selects which of the merged click behaviours runs
    public final int kind;
    public final RecyclerView.Adapter adapter;
    /**
     * A FileModel for kinds 0 and 1 and a File for any other kind; onClick casts it to match.
     */
    public final Object item;
    /**
     * Row position captured when the listener was built, passed on unchanged.
     */
    public final int position;

    public FileClickListener(RecyclerView.Adapter adapter, Object item, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        String str;
        switch (this.kind) {
            case 0:
                FilesAdapter filesAdapter = (FilesAdapter) this.adapter;
                FileModel item = (FileModel) this.item;
                int i = this.position;
                if (filesAdapter.selectionMode) {
                    // The count moves opposite to the old mark: with count 3, tapping a marked
                    // item gives 2 and an unmarked one gives 4. The flag is flipped only
                    // afterwards, so both steps read the same old state.
                    filesAdapter.selectedCount = item.isMultiSelect() ? filesAdapter.selectedCount - 1 : filesAdapter.selectedCount + 1;
                    item.setMultiSelect(!item.isMultiSelect());
                    filesAdapter.notifyItemChanged(i);
                    // Counts above 1 use the plural string, and 1 or 0 use the singular one; going
                    // from 2 to 1 switches to the item_selected text.
                    if (filesAdapter.selectedCount > 1) {
                        ActionMode actionMode = filesAdapter.actionMode;
                        if (actionMode != null) {
                            str = filesAdapter.activity.getString(R.string.items_selected);
                            RevenueFailureHandler.setActionModeTitle(filesAdapter.selectedCount, " ", str, actionMode);
                        }
                    } else {
                        ActionMode actionMode2 = filesAdapter.actionMode;
                        if (actionMode2 != null) {
                            str = filesAdapter.activity.getString(R.string.item_selected);
                            RevenueFailureHandler.setActionModeTitle(filesAdapter.selectedCount, " ", str, actionMode2);
                        }
                    }
                    // Unmarking the last item ends selection mode, so the next tap opens a file
                    // instead of toggling.
                    if (filesAdapter.selectedCount == 0) {
                        filesAdapter.setSelectionMode(false);
                        return;
                    }
                    return;
                }
                File file = new File(item.getFilePath());
                filesAdapter.listener.onFileClick(file, i);
                return;
            case 1:
                ((SearchAdapter) this.adapter).listener.onItemClick((FileModel) this.item, this.position);
                return;
            default:
                ((SearchAdapter) this.adapter).listener.onFileClick((File) this.item, this.position);
                return;
        }
    }
}

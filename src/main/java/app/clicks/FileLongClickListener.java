/*
 * Starts multi-select from a long press on a row, for FilesAdapter with kind 0 and for
 * StarredAdapter with any other kind. If the adapter is not yet in selection mode, the handler
 * switches it on, marks the pressed item and adds one to selectedCount. It then passes the plural
 * or singular string to the action mode title helper and rebinds every row. Every path returns
 * true, so the long press is consumed even when nothing changes because selection mode is already
 * on.
 */
package app.clicks;

import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import app.util.RevenueFailureHandler;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.FilesAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.StarredAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable;

public final class FileLongClickListener implements View.OnLongClickListener {
    // Selects which of the merged long-click behaviours runs
    public final int kind;
    public final RecyclerView.Adapter adapter;
    /**
     * A FileModel for kind 0 and a StarredTable otherwise, matching the adapter cast in
     * onLongClick.
     */
    public final Object item;

    public FileLongClickListener(RecyclerView.Adapter adapter, Object item, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View p0) {
        String str;
        switch (this.kind) {
            case 0: {
                FilesAdapter filesAdapter = (FilesAdapter) this.adapter;
                FileModel item = (FileModel) this.item;
                // A long press during selection mode changes nothing; further marks are toggled by
                // the click listeners.
                if (!filesAdapter.selectionMode) {
                    filesAdapter.setSelectionMode(true);
                    item.setMultiSelect(true);
                    // The increment reads selectedCount after setSelectionMode(true) returns, so
                    // it builds on whatever that call leaves; from 0 the count becomes 1 and the
                    // singular string is chosen.
                    int count = filesAdapter.selectedCount + 1;
                    filesAdapter.selectedCount = count;
                    if (count > 1) {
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
                    // notifyDataSetChanged rebinds every row, not only the pressed one, after the
                    // mode switch.
                    filesAdapter.notifyDataSetChanged();
                    return true;
                }
                return true;
            }
            default: {
                StarredAdapter starredAdapter = (StarredAdapter) this.adapter;
                StarredTable item = (StarredTable) this.item;
                // Starred rows enter selection mode only while showThumbnails is false; otherwise
                // the long press is consumed with no effect.
                if (!starredAdapter.showThumbnails && !starredAdapter.selectionMode) {
                    starredAdapter.setSelectionMode(true);
                    item.isSelected = true;
                    int count = starredAdapter.selectedCount + 1;
                    starredAdapter.selectedCount = count;
                    // Same threshold as kind 0: above 1 gives items_selected, and 1 gives
                    // item_selected.
                    if (count > 1) {
                        ActionMode actionMode3 = starredAdapter.actionMode;
                        if (actionMode3 != null) {
                            str = starredAdapter.activity.getString(R.string.items_selected);
                            RevenueFailureHandler.setActionModeTitle(starredAdapter.selectedCount, " ", str, actionMode3);
                        }
                    } else {
                        ActionMode actionMode4 = starredAdapter.actionMode;
                        if (actionMode4 != null) {
                            str = starredAdapter.activity.getString(R.string.item_selected);
                            RevenueFailureHandler.setActionModeTitle(starredAdapter.selectedCount, " ", str, actionMode4);
                        }
                    }
                    starredAdapter.notifyDataSetChanged();
                    return true;
                }
                return true;
            }
        }
    }
}

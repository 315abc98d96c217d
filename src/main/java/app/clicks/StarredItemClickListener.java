/*
 * Handles taps on starred rows in two ways, chosen by kind. Kind 0 passes the row straight to the
 * listener's onStarredClick. Any other kind checks selection mode. Inside it, the tap toggles
 * isSelected, adjusts selectedCount, refreshes the action mode text and ends selection mode at
 * zero. Outside it, the stored file path is opened through onFileClick.
 */
package app.clicks;

import android.view.View;

import androidx.appcompat.view.ActionMode;

import app.util.RevenueFailureHandler;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.StarredAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable;

import java.io.File;

public final class StarredItemClickListener implements View.OnClickListener {
    // Selects which click behaviour runs
    public final int kind;
    public final StarredAdapter adapter;
    public final StarredTable item;
    /**
     * Position captured when the listener was built; passed to the listener and used to rebind the
     * row.
     */
    public final int position;

    public StarredItemClickListener(StarredAdapter adapter, StarredTable item, int position, int kind) {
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
                this.adapter.listener.onStarredClick(this.item, this.position);
                return;
            default:
                StarredAdapter starredAdapter = this.adapter;
                StarredTable item = this.item;
                int i = this.position;
                if (starredAdapter.selectionMode) {
                    boolean wasSelected = item.isSelected;
                    // The old flag decides the direction: with count 2, a marked item gives 1 and
                    // an unmarked one gives 3. The flag is then inverted to match.
                    starredAdapter.selectedCount = wasSelected ? starredAdapter.selectedCount - 1 : starredAdapter.selectedCount + 1;
                    item.isSelected = !wasSelected;
                    starredAdapter.notifyItemChanged(i);
                    // Above 1 the plural string is used, and at 1 or 0 the singular one.
                    if (starredAdapter.selectedCount > 1) {
                        ActionMode actionMode = starredAdapter.actionMode;
                        if (actionMode != null) {
                            str = starredAdapter.activity.getString(R.string.items_selected);
                            RevenueFailureHandler.setActionModeTitle(starredAdapter.selectedCount, " ", str, actionMode);
                        }
                    } else {
                        ActionMode actionMode2 = starredAdapter.actionMode;
                        if (actionMode2 != null) {
                            str = starredAdapter.activity.getString(R.string.item_selected);
                            RevenueFailureHandler.setActionModeTitle(starredAdapter.selectedCount, " ", str, actionMode2);
                        }
                    }
                    // Clearing the last mark leaves selection mode, so the next tap opens a file
                    // again.
                    if (starredAdapter.selectedCount == 0) {
                        starredAdapter.setSelectionMode(false);
                        return;
                    }
                    return;
                }
                File file = new File(item.filePath);
                starredAdapter.listener.onFileClick(file, i);
                return;
        }
    }
}

/*
 * Sets an icon's visibility to 0 when visible is true. Kind 0 uses the overlayIcon of a
 * FilesAdapter.FileViewHolder, and any other kind uses the badgeIcon of a
 * SearchAdapter.FileViewHolder. When visible is false nothing changes, so this never resets an
 * icon.
 */
package app.clicks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.FilesAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.SearchAdapter;

public final class VisibilityRunnable implements Runnable {
    // Selects which view holder type is handled
    public final int kind;
    public final boolean visible;
    public final RecyclerView.ViewHolder holder;

    public VisibilityRunnable(boolean visible, RecyclerView.ViewHolder holder, int kind) {
        this.kind = kind;
        this.visible = visible;
        this.holder = holder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                if (this.visible) {
                    View view = ((FilesAdapter.FileViewHolder) this.holder).overlayIcon;
                    // overlayIcon may be null and is then skipped, while badgeIcon below is used
                    // without that check.
                    if (view != null) {
                        view.setVisibility(0);
                        return;
                    }
                    return;
                }
                return;
            default:
                if (this.visible) {
                    ((SearchAdapter.FileViewHolder) this.holder).badgeIcon.setVisibility(0);
                    return;
                }
                return;
        }
    }
}

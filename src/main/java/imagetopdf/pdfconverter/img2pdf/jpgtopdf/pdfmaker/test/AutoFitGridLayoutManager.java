/*
 * A grid layout manager that runs the unchanged GridLayoutManager layout pass, marked final so
 * subclasses cannot override it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.test;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    protected AutoFitGridLayoutManager() {
        // Passes a null context and a span count of one, so the grid starts as a single column.
        super((Context) null, (int) 1);
    }
}

/*
 * Makes a grid layout manager measure its width as one span's share of the width spec, always in
 * EXACTLY mode.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.layoutmanager

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager

public class StretchGridLayoutManager protected constructor(): GridLayoutManager((null as Context?), 0) {
    // Measures the width as one span's share of the available width.
    public override fun setMeasuredDimension(
        childrenBounds: Rect,
        wSpec: Int,
        hSpec: Int
    ) {
        // Integer division drops the remainder: 1080 with 3 spans gives 360, and 1000 gives 333.
        // The height spec passes through unchanged.
        val width = View.MeasureSpec.getSize(wSpec) / spanCount
        super.setMeasuredDimension(childrenBounds,
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), hSpec)
    }
}

// Stand-in for the office engine's com.wxiwei.office.wp.control.Word: the view of an opened document, here its
// text reflowed to the view's width on a white page that scrolls, zooms its text, and reports single taps to the
// engine's IOffice.onEventMethod.
package com.wxiwei.office.wp.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wxiwei.office.IOffice;

@SuppressLint("ViewConstructor")
public class Word extends ScrollView {
    private static final float TEXT_SIZE_SP = 14f;
    private final TextView page;
    private float zoom = 1f;
    private final GestureDetector taps;

    public Word(Context context, String text, IOffice office) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        page = new TextView(context);
        page.setBackgroundColor(Color.WHITE);
        page.setTextColor(Color.BLACK);
        page.setTextIsSelectable(false);
        page.setText(text);
        addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyZoom();
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return office.onEventMethod(Word.this, e, e, e.getX(), e.getY(), IOffice.EVENT_TAP);
            }
        });
    }

    public CharSequence getText() {
        return page.getText();
    }

    public float getZoom() {
        return zoom;
    }

    /** Scales the text; x and y (the point to keep in place) don't matter to reflowed text. */
    public void setZoom(float zoom, int x, int y) {
        if (zoom > 0) this.zoom = zoom;
        applyZoom();
    }

    private void applyZoom() {
        int padding = (int) (16 * getResources().getDisplayMetrics().density * zoom);
        page.setPadding(padding, padding, padding, padding);
        page.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP * zoom);
    }

    /** The zoom at which a page fills the view's width: text is reflowed to the width at any zoom, so the base one. */
    public float getFitZoomOfPageRoot() {
        return 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        taps.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}

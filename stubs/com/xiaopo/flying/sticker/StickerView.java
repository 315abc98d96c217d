/*
 * Stand-in for the sticker view library (com.xiaopo.flying.sticker, a fork of it), which no package registry
 * serves. Written from the app's calls: a FrameLayout around the image that draws stickers over it; a touch
 * selects the top sticker under the finger and drags it, the red corner mark of the selected sticker removes it,
 * and saveBitmap flattens the stickers into the shown bitmap, mapped through the image view's matrix.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stickers draw over the children in list order, and a touch drags only the topmost sticker under
 * one finger, with taps and double taps reported to the listener. The stub leaves out the
 * library's two-finger pinch and rotate and its zoom and flip corner icons, so
 * onStickerZoomFinished and onStickerFlipped are never called. Only the red top-left mark deletes,
 * and extra pointers fall to the default case, which does nothing.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        /**
         * This is never called in this stub, whereas the library calls it after a zoom gesture or
         * a drag on the zoom icon.
         */
        void onStickerZoomFinished(Sticker sticker);

        /**
         * This is never called in this stub, whereas the library calls it when the flip icon is
         * tapped.
         */
        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final long DOUBLE_TAP_MS = 300;
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private Sticker handlingSticker;
    private boolean constrained;
    private boolean moved;
    private float lastX, lastY;
    private long lastUpTime;
    private Sticker lastUpSticker;
    private OnStickerOperationListener listener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        deleteRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.GRAY);
        deletePaint.setColor(Color.RED);
    }

    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /** Adds the sticker in the middle of the view, scaled down to at most half the view's width. */
    public StickerView addSticker(final Sticker sticker) {
        stickers.add(sticker);
        handlingSticker = sticker;
        if (getWidth() > 0) placeInMiddle(sticker);
        else post(() -> placeInMiddle(sticker));
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
        return this;
    }

    private void placeInMiddle(Sticker sticker) {
        Matrix m = new Matrix();
        float scale = Math.min(1f, getWidth() / 2f / sticker.getWidth());
        m.postScale(scale, scale);
        m.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        sticker.setMatrix(m);
        invalidate();
    }

    public boolean remove(Sticker sticker) {
        if (!stickers.remove(sticker)) return false;
        if (handlingSticker == sticker) handlingSticker = null;
        if (listener != null) listener.onStickerDeleted(sticker);
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) s.draw(canvas);
        if (handlingSticker != null) {
            float[] c = corners(handlingSticker);
            for (int i = 0; i < 8; i += 2)
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            canvas.drawCircle(c[0], c[1], deleteRadius, deletePaint);
        }
    }

    private static float[] corners(Sticker s) {
        float[] c = {0, 0, s.getWidth(), 0, s.getWidth(), s.getHeight(), 0, s.getHeight()};
        s.getMatrix().mapPoints(c);
        return c;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && (onDeleteMark(ev.getX(), ev.getY()) || findSticker(ev.getX(), ev.getY()) != null);
    }

    private boolean onDeleteMark(float x, float y) {
        if (handlingSticker == null) return false;
        float[] c = corners(handlingSticker);
        return Math.hypot(x - c[0], y - c[1]) <= deleteRadius;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--)
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onDeleteMark(x, y)) {
                    remove(handlingSticker);
                    return true;
                }
                handlingSticker = findSticker(x, y);
                invalidate();
                if (handlingSticker == null) return false;
                moved = false;
                lastX = x;
                lastY = y;
                if (listener != null) listener.onStickerTouchedDown(handlingSticker);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker != null) {
                    float dx = x - lastX, dy = y - lastY;
                    if (constrained) {
                        RectF b = bounds(handlingSticker);
                        dx = Math.max(-b.left, Math.min(getWidth() - b.right, dx));
                        dy = Math.max(-b.top, Math.min(getHeight() - b.bottom, dy));
                    }
                    handlingSticker.getMatrix().postTranslate(dx, dy);
                    moved = true;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (handlingSticker != null && listener != null) {
                    if (moved) listener.onStickerDragFinished(handlingSticker);
                    else {
                        listener.onStickerClicked(handlingSticker);
                        if (lastUpSticker == handlingSticker && event.getEventTime() - lastUpTime < DOUBLE_TAP_MS)
                            listener.onStickerDoubleTapped(handlingSticker);
                    }
                }
                lastUpSticker = handlingSticker;
                lastUpTime = event.getEventTime();
                return true;
            default:
                return true;
        }
    }

    private static RectF bounds(Sticker s) {
        RectF r = new RectF(0, 0, s.getWidth(), s.getHeight());
        s.getMatrix().mapRect(r);
        return r;
    }

    /**
     * Draws every sticker into a copy of the bitmap the view's image shows, at the place it has over the image, and
     * writes it to the file as PNG. The mapping is the first ImageView child's position and image matrix.
     */
    public void saveBitmap(Bitmap bitmap, File file) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Matrix viewToBitmap = new Matrix();
        ImageView image = findImage();
        if (image != null) {
            Matrix bitmapToView = new Matrix(image.getImageMatrix());
            bitmapToView.postTranslate(image.getLeft() + image.getPaddingLeft(), image.getTop() + image.getPaddingTop());
            if (image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 0)
                bitmapToView.preScale(image.getDrawable().getIntrinsicWidth() / (float) bitmap.getWidth(),
                        image.getDrawable().getIntrinsicHeight() / (float) bitmap.getHeight());
            bitmapToView.invert(viewToBitmap);
        }
        canvas.concat(viewToBitmap);
        for (Sticker s : stickers) s.draw(canvas);
        try (FileOutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private ImageView findImage() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) return (ImageView) child;
        }
        return null;
    }
}

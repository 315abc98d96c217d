/*
 * setImageToCrop keeps the original picture and shows a copy turned by rotationOffset, so
 * setRotationOffset must come before it to take effect. setmRotation(float) only stores a
 * rotation; setmRotation(boolean) rebuilds the shown bitmap from the original and resets the
 * frame. updateMatrix fits the shown bitmap into the padded view and keeps the inverse: onDraw
 * maps the frame to view pixels, and touches map back to bitmap pixels. Frame corners are always
 * in the shown bitmap's pixels, so they depend on its current rotation.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.smartCropper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture with a four-corner crop frame (top-left, top-right, bottom-right, bottom-left, in the picture's
 * pixels) whose corners the user drags. The picture can be turned by a rotation in degrees; the frame then starts
 * again at the turned picture's corners. There is no edge detection: a new picture's frame is the whole picture.
 */
public class CropImageView extends View {

    /**
     * In the shown bitmap's pixels, not the view's; null until a picture is set.
     */
    public Point[] mCropPoints;
    /**
     * Kept unturned, so each rotation starts from it rather than turning an already turned copy.
     */
    private Bitmap original;
    private Bitmap bitmap;
    /**
     * Kept in 0..360 by setmRotation(float).
     */
    private float mRotation;
    private float rotationOffset;
    private boolean autoScanEnable = true;
    private final int meshWidth = 20;
    private final int meshHeight = 20;
    /**
     * Fits bitmap pixels into the view; viewToBitmap is its inverse and maps touches back.
     */
    private final Matrix bitmapToView = new Matrix();
    private final Matrix viewToBitmap = new Matrix();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    /**
     * A corner is grabbed within this distance; handles are drawn at half of it.
     */
    private final float touchRadius;
    /**
     * Index 0..3 of the corner being dragged, or -1 when none is.
     */
    private int dragging = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 72 px at density 3.
        touchRadius = 24 * density;
        linePaint.setColor(Color.rgb(0x00, 0xb0, 0xff));
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(Color.rgb(0x00, 0xb0, 0xff));
        maskPaint.setColor(Color.argb(0x80, 0, 0, 0));
    }

    /** Shows the picture unturned, with the frame on its corners. */
    public void setImageToCrop(Bitmap bmp) {
        original = bmp;
        mRotation = 0f;
        // A rotationOffset of 90 turns a 4000×3000 picture into a 3000×4000 bitmap, with frame
        // corners at (0,0), (3000,0), (3000,4000) and (0,4000).
        bitmap = turned(bmp, rotationOffset);
        mCropPoints = fullImagePoints();
        refreshCrop();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getMeshWidth() {
        return meshWidth;
    }

    public int getMeshHeight() {
        return meshHeight;
    }

    public void setAutoScanEnable(boolean enable) {
        autoScanEnable = enable;
    }

    public boolean isAutoScanEnable() {
        return autoScanEnable;
    }

    public float getRotationOffset() {
        return rotationOffset;
    }

    /** A turn in degrees that the picture is always shown with, on top of the user's rotation. */
    public void setRotationOffset(float offset) {
        rotationOffset = offset;
    }

    public float getmRotation() {
        return mRotation;
    }

    /** Sets the user's rotation in degrees; setmRotation(true) turns the picture to it. */
    public void setmRotation(float rotation) {
        // Java's % keeps the sign, so 360 is added before taking % again: -90 becomes 270, and 450
        // becomes 90.
        mRotation = ((rotation % 360) + 360) % 360;
    }

    /** true: shows the picture turned by the rotation; false: unturned. The frame goes back to the corners. */
    public void setmRotation(boolean rotate) {
        if (original == null) return;
        // The offset always applies: a rotation of 90 with an offset of 90 shows the picture
        // turned 180.
        bitmap = turned(original, (rotate ? mRotation : 0f) + rotationOffset);
        mCropPoints = fullImagePoints();
        refreshCrop();
    }

    /** A copy of the frame's corners. */
    public Point[] getCropPoints() {
        if (mCropPoints == null) return null;
        Point[] copy = new Point[mCropPoints.length];
        // New Points, so changes the caller makes don't move the frame.
        for (int i = 0; i < copy.length; i++) copy[i] = new Point(mCropPoints[i]);
        return copy;
    }

    /** Sets the frame; points that make no four-cornered convex shape put it back on the picture's corners. */
    public void setCropPoints(Point[] points) {
        // With no picture shown, the call is ignored.
        if (bitmap == null) return;
        if (checkPoints(points)) {
            mCropPoints = new Point[4];
            for (int i = 0; i < 4; i++) mCropPoints[i] = new Point(points[i]);
        } else {
            mCropPoints = fullImagePoints();
        }
        invalidate();
    }

    /** Four points, in order around a convex shape with an area. */
    public static boolean checkPoints(Point[] points) {
        if (points == null || points.length != 4) return false;
        for (Point p : points) if (p == null) return false;
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = points[i], b = points[(i + 1) % 4], c = points[(i + 2) % 4];
            // The z of the cross product of edges ab and bc gives the turn at b. The square
            // (0,0),(10,0),(10,10),(0,10) gives +100 at every corner. The crossed order
            // (0,0),(10,10),(10,0),(0,10) gives -100, -100, then +200, so it fails. The long cast
            // keeps large products from overflowing int.
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            // Zero means three points on one line, or a repeated point.
            if (cross == 0) return false;
            int s = cross > 0 ? 1 : -1;
            if (sign != 0 && s != sign) return false;
            sign = s;
        }
        return true;
    }

    /** Fits the picture into the view again and redraws the frame. */
    public void refreshCrop() {
        if (bitmap != null && mCropPoints == null) mCropPoints = fullImagePoints();
        updateMatrix();
        invalidate();
    }

    private Point[] fullImagePoints() {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    private static Bitmap turned(Bitmap bmp, float degrees) {
        // Whole turns such as 0 or 720 return the same bitmap, not a copy.
        if (bmp == null || degrees % 360 == 0) return bmp;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // For 90 or 270 degrees width and height swap; the filter flag smooths the turned pixels.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }

    private void updateMatrix() {
        bitmapToView.reset();
        // The area inside the padding; a view not yet sized leaves the matrix as identity.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || w <= 0 || h <= 0) return;
        // Fit-centre: a 3000×4000 bitmap in 1080×1600 takes min(0.36, 0.4) = 0.36, giving
        // 1080×1440 drawn 80 px below the top padding.
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        bitmapToView.postScale(scale, scale);
        bitmapToView.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2f,
                getPaddingTop() + (h - bitmap.getHeight() * scale) / 2f);
        bitmapToView.invert(viewToBitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The picture is refitted whenever the view's size changes.
        updateMatrix();
    }

    private float[] viewPoints() {
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = mCropPoints[i].x;
            pts[2 * i + 1] = mCropPoints[i].y;
        }
        // Corners go from bitmap pixels to view pixels.
        bitmapToView.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, bitmapToView, null);
        if (mCropPoints == null || mCropPoints.length != 4) return;
        float[] p = viewPoints();
        Path frame = new Path();
        frame.moveTo(p[0], p[1]);
        for (int i = 2; i < 8; i += 2) frame.lineTo(p[i], p[i + 1]);
        frame.close();
        Path mask = new Path();
        // With even-odd filling, the frame inside the full view rect becomes a hole, so only the
        // area outside the frame is dimmed.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addPath(frame);
        canvas.drawPath(mask, maskPaint);
        canvas.drawPath(frame, linePaint);
        for (int i = 0; i < 8; i += 2) canvas.drawCircle(p[i], p[i + 1], touchRadius / 2, pointPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture and frame, touches are not consumed.
        if (bitmap == null || mCropPoints == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                float[] p = viewPoints();
                // The nearest corner within touchRadius wins; because of <=, a tie goes to the
                // later corner.
                float best = touchRadius;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(event.getX() - p[2 * i], event.getY() - p[2 * i + 1]);
                    if (d <= best) {
                        best = d;
                        dragging = i;
                    }
                }
                // Keeps a parent scroll container from taking over the drag.
                if (dragging >= 0) getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false on a down outside every corner means this view gets no further
                // events of that gesture.
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) return false;
                float[] b = {event.getX(), event.getY()};
                viewToBitmap.mapPoints(b);
                // The finger is mapped to bitmap pixels and clamped to the picture: a drag past
                // the right edge sets x to the bitmap's width.
                mCropPoints[dragging].set(Math.round(Math.max(0, Math.min(bitmap.getWidth(), b[0]))),
                        Math.round(Math.max(0, Math.min(bitmap.getHeight(), b[1]))));
                invalidate();
                return true;
            default:
                // Up, cancel and any other action, including a second finger going down, end the
                // drag.
                dragging = -1;
                return true;
        }
    }
}

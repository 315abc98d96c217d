/*
 * Stand-in for the sticker view library (com.xiaopo.flying.sticker, a fork of it), which no package registry
 * serves. Written from the app's calls: a sticker is something drawn over the image through its own matrix
 * (position, scale, rotation). The short names h/i/g/l/m are the fork's own members as the app calls them.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker in its own frame, (0,0)-(width,height); the caller has applied the matrix. */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix m) {
        matrix.set(m);
        return this;
    }

    public float getMatrixValue(Matrix m, int index) {
        m.getValues(values);
        return values[index];
    }

    public float getMatrixScale(Matrix m) {
        float sx = getMatrixValue(m, Matrix.MSCALE_X);
        float kx = getMatrixValue(m, Matrix.MSKEW_X);
        return (float) Math.sqrt(sx * sx + kx * kx);
    }

    public float getMatrixAngle(Matrix m) {
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(m, Matrix.MSKEW_X), getMatrixValue(m, Matrix.MSCALE_X)));
    }

    /** Whether the point (in the sticker view's frame) falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }

    /** The fork's setMatrix. */
    public void h(Matrix m) {
        setMatrix(m);
    }

    /** The fork's current (scaled) width. */
    public float i() {
        return getMatrixScale(matrix) * getWidth();
    }

    /** The fork's current (scaled) height. */
    public float g() {
        return getMatrixScale(matrix) * getHeight();
    }

    /** The fork's x position setter: moves the sticker so its matrix translation is x. */
    public void l(float x) {
        matrix.postTranslate(x - getMatrixValue(matrix, Matrix.MTRANS_X), 0f);
    }

    /** The fork's y position setter. */
    public void m(float y) {
        matrix.postTranslate(0f, y - getMatrixValue(matrix, Matrix.MTRANS_Y));
    }
}

/*
 * Forwards the result of a background bitmap load to CropActivity. When the loading task
 * completes, onBitmapLoaded logs the bitmap and hands the bitmap and its applied rotation to the
 * activity.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.crop;

import android.util.Log;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.cropper.BitmapLoadingWorkerTask;

public final class CropBitmapLoadListener implements BitmapLoadingWorkerTask.OnSetImageUriCompleteListener {
    public final int mode;

    public CropBitmapLoadListener(CropActivity cropActivity, int i) {
        this.mode = i;
        this.activity = cropActivity;
    }

    public final CropActivity activity;

    @Override // imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.cropper.BitmapLoadingWorkerTask.OnSetImageUriCompleteListener
    public final void onBitmapLoaded(BitmapLoadingWorkerTask.Result result) {
        CropActivity cropActivity = this.activity;
        // Both branches do the same work, so the mode chosen at construction does not change the
        // outcome.
        switch (this.mode) {
            case 0:
                int i = CropActivity.DEFAULT_POSITION_INDEX;
                // String concatenation prints "null" for a missing bitmap, and that null is still
                // passed on below.
                Log.d("CropActivityss", "bitmap is " + result.bitmap);
                cropActivity.onBitmapLoaded(result.bitmap, result.degreesRotated);
                return;
            default:
                int i2 = CropActivity.DEFAULT_POSITION_INDEX;
                Log.d("CropActivityss", "bitmap is " + result.bitmap);
                cropActivity.onBitmapLoaded(result.bitmap, result.degreesRotated);
                return;
        }
    }
}

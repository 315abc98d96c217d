/*
 * Handles dismiss taps for MergeReorderActivity's popups, chosen by mode: mode 0 closes the
 * add-more tutorial balloon, mode 1 the reorder tutorial balloon, and any other mode a Dialog
 * passed in the same Object field. An object that does not match the mode makes the cast throw.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools;

import android.app.Dialog;
import android.view.View;

import com.skydoves.balloon.Balloon;

public final class MergeReorderBalloonClickListener implements View.OnClickListener {
    public final Object activity;
    public final int mode;

    public MergeReorderBalloonClickListener(Object obj, int i) {
        this.mode = i;
        this.activity = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.activity;
        switch (this.mode) {
            case 0:
                MergeReorderActivity mergeReorderActivity = (MergeReorderActivity) obj;
                Balloon balloon = mergeReorderActivity.addMoreTutorialBalloon;
                if (balloon != null) {
                    balloon.dismiss();
                }
                // After the field is nulled, a later tap finds no balloon and skips dismiss, and
                // the activity no longer holds the closed balloon.
                mergeReorderActivity.addMoreTutorialBalloon = null;
                return;
            case 1:
                MergeReorderActivity mergeReorderActivity2 = (MergeReorderActivity) obj;
                Balloon balloon2 = mergeReorderActivity2.reorderTutorialBalloon;
                if (balloon2 != null) {
                    balloon2.dismiss();
                }
                mergeReorderActivity2.reorderTutorialBalloon = null;
                return;
            default:
                int i = MergeReorderActivity.DEFAULT_INDEX;
                ((Dialog) obj).dismiss();
                return;
        }
    }
}

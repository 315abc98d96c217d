/*
 * Dismisses one of SaveFileActivity's popups, chosen by mode: mode 0 the tip balloon, mode 1 the
 * warning balloon, and any other mode a Dialog held in the same Object field. The object's real
 * type must match the mode or the cast throws.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile;

import android.app.Dialog;
import android.view.View;

import com.skydoves.balloon.Balloon;

public final class SaveFileClickListener implements View.OnClickListener {
    public final Object activity;
    public final int mode;

    public SaveFileClickListener(Object obj, int i) {
        this.mode = i;
        this.activity = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.activity;
        switch (this.mode) {
            case 0:
                SaveFileActivity saveFileActivity = (SaveFileActivity) obj;
                Balloon balloon = saveFileActivity.tipBalloon;
                // A balloon cleared by an earlier tap is null here, so repeated clicks do nothing.
                // Nulling the field afterwards drops the activity's hold on the closed balloon.
                if (balloon != null) {
                    balloon.dismiss();
                }
                saveFileActivity.tipBalloon = null;
                return;
            case 1:
                SaveFileActivity saveFileActivity2 = (SaveFileActivity) obj;
                Balloon balloon2 = saveFileActivity2.warningBalloon;
                if (balloon2 != null) {
                    balloon2.dismiss();
                }
                saveFileActivity2.warningBalloon = null;
                return;
            default:
                ((Dialog) obj).dismiss();
                return;
        }
    }
}

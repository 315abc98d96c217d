/*
 * Serves two click actions chosen by mode. Mode 0 applies a date format picked in
 * CalendarActivity's adapter; any other mode closes a dialog and ends ImageEditActivity with a
 * result. The constructor stores its second argument as target and its third as payload. Each mode
 * casts them to different types, so a mismatched pair throws ClassCastException on click.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object payload;
    public final Object target;

    public MultiActionClickListener(int i, Object obj, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (this.mode) {
            case 0:
                CalendarActivity$initAdapter$1 calendarActivity$initAdapter$1 = ((CalendarActivity.DateFormatAdapter) obj2).listener;
                String str = (String) obj;
                CalendarActivity calendarActivity = calendarActivity$initAdapter$1.activity;
                // The pattern is stored before updateDateText so the refreshed text uses the new
                // format.
                calendarActivity.datePattern = str;
                calendarActivity.updateDateText();
                return;
            default:
                int i = ImageEditActivity.defaultPosition;
                ((Dialog) obj2).dismiss();
                Intent intent = new Intent();
                intent.putExtra("is_purchased", PhUtils.hasActivePurchase());
                intent.putExtra("is_extract_reward", false);
                Activity activity = (ImageEditActivity) obj;
                // -1 is Activity.RESULT_OK, and the result has to be set before finish() so that
                // it reaches the launching activity.
                activity.setResult(-1, intent);
                activity.finish();
                return;
        }
    }
}

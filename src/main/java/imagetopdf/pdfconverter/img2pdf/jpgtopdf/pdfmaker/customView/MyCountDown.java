/*
 * Counts down and writes the remaining minutes and seconds into two text views, passing every tick
 * and the finish on to a CountDownInterface. minuteView, secondView and listener must all be set
 * before start, because both callbacks dereference them.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.customView;

import android.os.CountDownTimer;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.concurrent.TimeUnit;

public class MyCountDown extends CountDownTimer {
    public CountDownInterface listener;
    public AppCompatTextView minuteView;
    public AppCompatTextView secondView;

    public MyCountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // The current minute text is read so the minute view is rewritten only when its value
        // changes.
        int minutes = Integer.parseInt(minuteView.getText().toString().trim());

        int finalMin = 0;
        int finalSec = 0;


        long day_hour = 24 * 60 * 60 * 1000;
        long hour = 60 * 60 * 1000;

        // Whole hours and days are discarded; for example, 3,725,000 ms leaves 125,000 ms within
        // the hour, which is 2 minutes and 5 seconds.
        if (millisUntilFinished >= day_hour) {
            long remainder = millisUntilFinished % day_hour % hour;
            finalMin = (int) (remainder / (60 * 1000));
            finalSec = (int) ((remainder % (60 * 1000)) / 1000);
        } else if (millisUntilFinished >= hour) {
            long remainder = millisUntilFinished % hour;
            finalMin = (int) (remainder / (60 * 1000));
            finalSec = (int) ((remainder % (60 * 1000)) / 1000);
        } else if (millisUntilFinished >= TimeUnit.MINUTES.toMillis(1)) {
            finalMin = (int) (millisUntilFinished / (60 * 1000));
            finalSec = (int) ((millisUntilFinished % (60 * 1000)) / 1000);
        } else if (millisUntilFinished < TimeUnit.MINUTES.toMillis(1)) {
            finalSec = (int) ((millisUntilFinished % (60 * 1000)) / 1000);
        }

        if (minutes != finalMin) {
            minuteView.setText(String.valueOf(finalMin).length() == 1 ? "0" + finalMin : String.valueOf(finalMin));
        }

        secondView.setText(String.valueOf(finalSec).length() == 1 ? "0" + finalSec : String.valueOf(finalSec));
        listener.onTick(millisUntilFinished);
    }

    @Override
    public final void onFinish() {
        // Farsi digits are converted before parsing; each field is reset to "00" only when it is
        // non-zero, so no needless text change reaches the watchers.
        int minutes = Integer.parseInt(FarsiNumber.toLatinDigits(minuteView.getText().toString().trim()));
        int seconds = Integer.parseInt(FarsiNumber.toLatinDigits(secondView.getText().toString().trim()));

        if (minutes > 0) {
            minuteView.setText("00");
        }
        if (seconds > 0) {
            secondView.setText("00");
        }
        listener.onFinish();
    }
}

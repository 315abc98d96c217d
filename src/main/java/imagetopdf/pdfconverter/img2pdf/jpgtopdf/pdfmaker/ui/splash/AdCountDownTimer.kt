package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.splash

import android.os.CountDownTimer

/**
 * The old splash screen's countdown: it keeps the time left in the screen's timerTime (a paused
 * screen resumes from there) and goes on to the main screen when it runs out.
 */
class AdCountDownTimer(private val activity: SplashActivity, millis: Long) : CountDownTimer(millis, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        activity.timerTime = millisUntilFinished
    }

    override fun onFinish() {
        activity.timerTime = 0
        if (!activity.isFinishing) {
            activity.gotoMainScreen2()
        }
    }
}

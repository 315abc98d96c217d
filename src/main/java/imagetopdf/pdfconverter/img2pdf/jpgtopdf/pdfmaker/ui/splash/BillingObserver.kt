package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.splash

import androidx.lifecycle.Observer

/**
 * The old splash screen's watch on the billing code: once a purchase is granted the splash goes on
 * to the main screen (otherwise its countdown does).
 */
class BillingObserver(private val activity: SplashActivity) : Observer<Boolean> {

    override fun onChanged(value: Boolean) {
        if (value && !activity.isFinishing) {
            activity.gotoMainScreen2()
        }
    }
}

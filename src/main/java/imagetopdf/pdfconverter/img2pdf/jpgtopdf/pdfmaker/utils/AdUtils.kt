package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.app.Activity

/**
 * The old splash screen's ad helper for [activity]. No ad ever loads here (AdMob stand-in), so it
 * holds none and has nothing to release when the screen goes.
 */
class AdUtils(private val activity: Activity) {

    fun destroy() {}
}

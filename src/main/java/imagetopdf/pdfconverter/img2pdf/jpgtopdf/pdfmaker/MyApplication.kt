package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker

import android.app.Application
import com.telriro.premiumhelper.PremiumHelper
import timber.log.Timber

/**
 * The app's Application: sets up the premium library (its main, intro and offer screens) and
 * logging.
 */
class MyApplication : Application() {

    /** A native ad kept for the next screen that shows one (AdImpl.resetAllAds clears it). */
    var cachedAd: Any? = null

    override fun onCreate() {
        super.onCreate()
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        PremiumHelper.initialize(
            this,
            PremiumHelper.Configuration(
                mainActivityClassName = "$packageName.ui.main.NavigationMainActivity",
                introActivityClassName = "$packageName.ui.LanguageScreenActivity",
                offerActivityClassName = "$packageName.ui.purchase.PurchaseAfterSplash3"
            )
        )
    }
}

package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker

import android.app.Application
import android.content.Context
import com.google.adscache.AdsCache
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.telriro.premiumhelper.PremiumHelper
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ThemeHelper
import timber.log.Timber

/**
 * The app's Application: sets up the premium library (its main, intro and offer screens) and
 * logging.
 */
class MyApplication : Application(), IApp {

    /** A native ad kept for the next screen that shows one (AdImpl.resetAllAds clears it). */
    var cachedAd: Any? = null

    /** The preloaded-ads cache the offer screens show their closing ad from (it never holds one). */
    val adsCache: AdsCache?
        @JvmName("adsCacheValue") get() = AdsCache.getInstance()

    fun getAdsCache(): AdsCache? = adsCache

    /** The picture picker reaches the app through this (callers cast it back to MyApplication). */
    override fun getAppContext(): Context = this

    override fun onCreate() {
        super.onCreate()
        PictureAppMaster.getInstance().app = this
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        // The theme chosen in Settings ("" = the stored one) holds from the start.
        ThemeHelper.applyTheme(this, "")
        PremiumHelper.initialize(
            this,
            PremiumHelper.Configuration(
                mainActivityClassName = "$packageName.ui.main.NavigationMainActivity",
                introActivityClassName = "$packageName.ui.LanguageScreenActivity",
                offerActivityClassName = "$packageName.ui.purchase.PurchaseAfterSplash3",
                offerFromStartExtra = "is_from_splash"
            )
        )
    }
}

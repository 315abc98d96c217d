package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph

import android.app.Activity
import com.telriro.premiumhelper.PremiumHelper

/**
 * The app's facade over the premium library: the premium check, the offer screen, and the ad and
 * analytics hooks the screens call at their moments (the library shows no ads here, so those hooks
 * only hand on to it where it has something to do). The code calls one purpose under several names;
 * each purpose has one member and the other names point at it.
 */
object PhUtils {

    /** True only with an active purchase. */
    @JvmStatic
    fun hasActivePurchase(): Boolean = PremiumHelper.getInstance().hasActivePurchase()

    @JvmStatic fun isPurchased(): Boolean = hasActivePurchase()
    @JvmStatic fun isPremiumUser(): Boolean = hasActivePurchase()
    @JvmStatic fun isProUser(): Boolean = hasActivePurchase()
    @JvmStatic fun isProductPurchased(): Boolean = hasActivePurchase()
    @JvmStatic fun isUserPremium(): Boolean = hasActivePurchase()
    /** A premium user has the offer already: the offer item and the premium-only entries hide. */
    @JvmStatic fun isEligibleForOffer(): Boolean = hasActivePurchase()

    /** Whether the premium library is set up (by MyApplication). */
    @JvmStatic
    fun isAvailable(): Boolean = PremiumHelper.isInitialized()

    @JvmStatic
    fun showPremiumOffering(activity: Activity, source: String) {
        PremiumHelper.getInstance().showPremiumOffering(activity, source)
    }

    /** An interstitial moment (after an action, a save, on leaving a screen). No ad is ever shown. */
    @JvmStatic fun showInterstitialAd(activity: Activity?) {}
    @JvmStatic fun showInters() = showInterstitialAd(null)
    @JvmStatic fun loadAndShowInter(activity: Activity?, callback: Any?) = showInterstitialAd(activity)
    @JvmStatic fun onActionCompleted(activity: Activity?) = showInterstitialAd(activity)
    @JvmStatic fun onFileSaved(activity: Activity?) = showInterstitialAd(activity)
    @JvmStatic fun onFileCreated(activity: Activity?) = showInterstitialAd(activity)
    @JvmStatic fun onFileDeleted(activity: Activity?) = showInterstitialAd(activity)
    @JvmStatic fun onActivityFinish(activity: Activity?) = showInterstitialAd(activity)
    /** Takes the (Unit) result of the back action that already ran. */
    @JvmStatic fun onBackPressed(done: Unit) = showInterstitialAd(null)

    /** Native ads are shown only to unpaid users; none load here. */
    @JvmStatic
    fun shouldShowNativeAds(activity: Activity?): Boolean = false

    /** The rate/happy-moment prompt needs Play review; nothing to show here. */
    @JvmStatic fun showPrompt(activity: Activity?) {}

    /** Analytics events: the library sends none here. */
    @JvmStatic fun logBackPress() {}
    @JvmStatic fun logDoneEdit() {}

    /** Before an external screen (picker, settings): no app-open ad must follow the return. */
    @JvmStatic
    fun ignoreNextAppStart() = PremiumHelper.getInstance().ignoreNextAppStart()
    @JvmStatic fun ignoreNextAppStart(activity: Activity?) = ignoreNextAppStart()
    @JvmStatic fun prepareForExternalActivity() = ignoreNextAppStart()
    @JvmStatic fun prepareRequest() = ignoreNextAppStart()
}

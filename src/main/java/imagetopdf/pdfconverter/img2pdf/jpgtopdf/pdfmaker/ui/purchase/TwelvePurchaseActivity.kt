/*
 * Shows a full-screen offer for the "yearly_holiday" subscription, builds its price text from the
 * billing product data, and routes the user onward once they close the screen or a purchase
 * completes. Price text comes from the BillingViewModel's LiveData, which is parsed with Gson into
 * MyProductDetails and turned into text from its pricing phases. The close button may show an
 * interstitial or a cached ad. Completed purchases arrive as an "app_purchased" local broadcast;
 * the receiver is registered in onResume and unregistered in onStop. isNavigating and isResumed
 * carry a close request across a pause so that onResume can finish it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.purchase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding

import com.google.adscache.formats.AdsCacheCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.luck.picture.lib.app.PictureAppMaster

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.MyApplication
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityTwelvePurchaseBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.MyAdListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MyProductDetails
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PurchaseResponse
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.BillingViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.LanguageScreenActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.privacy.PrivacyPolicy
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.AdImpl
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter

import java.time.Period

class TwelvePurchaseActivity : NewBaseActivity<ActivityTwelvePurchaseBinding>(), View.OnClickListener {
    /**
     * Main-thread handler that only schedules the delayed reveal of the close button; its pending
     * callbacks are cleared in onStop.
     */
    private var handler: Handler? = null
    private lateinit var billingViewModel: BillingViewModel
    /**
     * Set when the close button is handled, so repeated taps are ignored. It is cleared only by
     * openMainActivity. If it is still true in onResume, navigation happens there.
     */
    private var isNavigating = false
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var preferenceAdapter: PreferenceAdapter
    private lateinit var adImpl: AdImpl
    /**
     * Makes sure recordAdClick runs at most once per activity instance, whichever ad callback
     * fires first.
     */
    private var adShown: Boolean = false
    /**
     * True only between onResume and onPause; a close tap arriving outside that window is deferred
     * to onResume.
     */
    private var isResumed = false
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Built in onCreate but only registered while resumed, so purchase broadcasts sent while the
     * screen is stopped are not received here.
     */
    private var purchaseReceiver: BroadcastReceiver? = null

    override fun onClick(view: View?) {
        // A null view ends the click early. tvSubBottom is wired to this listener but has no
        // branch, so tapping it does nothing.
        when (view?.id ?: return) {
            R.id.ivCross -> {
                if (isNavigating) return
                isNavigating = true

                val myApp = PictureAppMaster.getInstance().getAppContext() as MyApplication?
                val adsCache = myApp?.let { it.getAdsCache() }
                // isAdAvailable is true when the cache holds zero ads for the native_button_2 key,
                // or when the app or cache is missing, since the count then defaults to ZERO.
                val isAdAvailable = (adsCache?.availableAdsCount(getString(R.string.native_button_2)) ?: ZERO) <= ZERO

                // With no cached ad and no loaded interstitial, the user leaves at once with no
                // ad. New users go to the language screen; others go to main.
                if (isAdAvailable && !adImpl.isInterstitialAdLoaded()) {
                    if (!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")) {
                        val intent = Intent(this, LanguageScreenActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                        finish()

                    } else {
                        openMainActivity()
                    }
                    return
                }

                // If the tap lands while not resumed, isNavigating stays true and onResume later
                // calls openMainActivity, which skips the language-screen check.
                if (!isResumed) return

                // Navigation is started before the ad is requested, so the ad is shown over the
                // activity that is being finished.
                if (!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")) {
                    val intent = Intent(this, LanguageScreenActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                    finish()
                } else {
                    openMainActivity()
                }

                // A loaded interstitial takes priority; the ads cache is tried only when no
                // interstitial is loaded.
                if (adImpl.isInterstitialAdLoaded()) {
                    adImpl.showInterstitialAd(this, object : MyAdListener() {
                        override fun onAdShown() {
                            if (!adShown) {
                                preferenceAdapter.recordAdClick()
                            }
                            adShown = true
                        }

                        override fun onAdDismissed() {
                            Log.d("SplashScreenActivity", "onAdDismissed ")
                        }
                    })
                } else {
                    val myApp = PictureAppMaster.getInstance().getAppContext() as MyApplication?
                    val adsCache = myApp?.let { it.getAdsCache() }
                    adsCache?.showAd(getString(R.string.native_button_2), this, object : AdsCacheCallback {
                        override fun onAdClicked() {
                            if (!adShown) {
                                preferenceAdapter.recordAdClick()
                            }
                            adShown = true
                        }

                        override fun onAdImpression() {}
                        override fun onAdDismissedFullScreenContent() {}
                        override fun onAdShowedFullScreenContent() {}
                        override fun onAdFailedToShowFullScreenContent() {}
                        override fun onUserEarnedReward(rewardItem: RewardItem) {}
                    })
                }
            }

            R.id.clClcikYearly -> {
                // Only the yearly plan can be bought here. The purchase result comes back through
                // the "app_purchased" broadcast, not through this call.
                billingViewModel.launchBillingFlow(this, "yearly_holiday", false)
            }

            R.id.tvPrivayPolicy, R.id.tvTerms -> {
                // Both links open PrivacyPolicy, and the isTerms extra picks the content. The else
                // branch cannot be reached because the outer when has already matched one of the
                // two ids. Any failure to start the activity is swallowed.
                try {
                    val intent = when (view?.id) {
                        R.id.tvPrivayPolicy -> Intent(this, PrivacyPolicy::class.java).apply {
                            putExtra("isTerms", false)
                        }

                        R.id.tvTerms -> Intent(this, PrivacyPolicy::class.java).apply {
                            putExtra("isTerms", true)
                        }

                        else -> Intent(this, PrivacyPolicy::class.java).apply {
                            putExtra("isTerms", false)
                        }
                    }
                    startActivity(intent)
                } catch (ex: Exception) {

                }

            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityTwelvePurchaseBinding {
        return ActivityTwelvePurchaseBinding.inflate(inflater)
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The broadcast manager is stored here so that onResume and onStop can pair register and
        // unregister calls on the same instance.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        adImpl = AdImpl.getInstance()
        preferenceAdapter = PreferenceAdapter.getAdapterInstance(this)

        // Initialize ViewModel and Firebase Analytics
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        handler = Handler(Looper.getMainLooper())

        val looper = Looper.getMainLooper()
        Handler(looper)
        binding.ivCross.setOnClickListener(this)
        binding.tvSubBottom.setOnClickListener(this)
        binding.clClcikYearly.setOnClickListener(this)
        binding.tvPrivayPolicy.setOnClickListener(this)
        binding.tvTerms.setOnClickListener(this)

        // Builds the yearly plan's price text from its pricing phases
        billingViewModel.inAppDetailsLiveData.observe(this, Observer { inAppDetailsList ->
            for (details in inAppDetailsList) {

                if (details.sku == "yearly_holiday") {
                    val stringBuilder = StringBuilder()
                    val monthFromApi =
                        Gson().fromJson(details.originalJson, MyProductDetails::class.java)
                    val pricingPhases = monthFromApi.getSubscriptionOfferDetails()
                    if (pricingPhases != null) {
                        // Only the first subscription offer is read; any further offers for the
                        // product are ignored.
                        val offersDetailsList = monthFromApi.getSubscriptionOfferDetails()!!.get(0)

                        val pricingPhaseList =
                            offersDetailsList.getPricingPhases()

                        for (index in 0 until pricingPhaseList.size) {
                            val pricingPhase = pricingPhaseList.get(index)

                            // Recurrence mode 2 is a finite (trial) phase, 1 the regular recurring one
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (pricingPhase.getRecurrenceMode() == 2) {

                                    // Trial wording is added only for a free finite phase; a paid
                                    // introductory phase with recurrence mode 2 adds nothing.
                                    if (pricingPhase.getPriceAmountMicros() == 0L) {

                                        try {
                                            // The bottom label switches to the auto-renew wording
                                            // as soon as a free trial phase is found, even if
                                            // parsing its period then fails.
                                            binding.tvSubBottom.text =
                                                getString(R.string.auto_renewable)

                                            // The billing period is an ISO-8601 string. "P3D"
                                            // gives days=3, and "P1W" parses to days=7 with
                                            // months=0. "P1M" gives months=1 and the singular
                                            // word, while "P2M" gives the plural. A period such as
                                            // "P1Y" has zero days and months, so nothing is added.
                                            val period = Period.parse(pricingPhase.getBillingPeriod())

                                            if (period.days > 0) {
                                                val forPrice =
                                                    "${getString(R.string.for_price)} ${period.days} ${getString(
                                                        R.string.days)}"
                                                stringBuilder.append("${getString(R.string.then_price)} $forPrice, ${getString(R.string.cancel_anytime)}")
                                            } else if (period.months > 0) {
                                                if (period.months == 1) {
                                                    val forPrice =
                                                        "${getString(R.string.for_price)} ${period.months} ${getString(R.string.month)}"
                                                    stringBuilder.append("${getString(R.string.then_price)} $forPrice, ${getString(R.string.cancel_anytime)}")
                                                } else {
                                                    val forPrice =
                                                        "${getString(R.string.for_price)} ${period.months} ${getString(R.string.months)}"
                                                    stringBuilder.append("${getString(R.string.then_price)} $forPrice, ${getString(R.string.cancel_anytime)}")
                                                }
                                            }
                                        } catch (ex: Exception) {
                                            // An unparseable period falls back to fixed wording
                                            // showing 3 days.
                                            stringBuilder.append("${getString(R.string.then_price)} ${getString(R.string.for_price)} 3 ${getString(R.string.days)}, ${getString(R.string.cancel_anytime)}")
                                        }

                                    }
                                } else if (pricingPhase.getRecurrenceMode() == 1) {
                                    // The recurring price is added after any trial text. For
                                    // example, a free "P3D" phase followed by a mode-1 phase
                                    // priced "$9.99" yields the trial sentence for 3 days, then "
                                    // $9.99 / year" text.
                                    stringBuilder.append(" ${pricingPhase.getFormattedPrice()} / ${getString(
                                        R.string.year)}")

                                }
                            } else {

                                if (pricingPhase.getRecurrenceMode() == 2) {

                                    if (pricingPhase.getPriceAmountMicros() == 0L) {

                                        try {
                                            binding.tvSubBottom.text =
                                                getString(R.string.auto_renewable)

                                            val period = org.threeten.bp.Period.parse(pricingPhase.getBillingPeriod())

                                            if (period.days > 0) {
                                                val forPrice =
                                                    "${getString(R.string.for_price)} ${period.days} ${getString(
                                                        R.string.days)}"
                                                stringBuilder.append("${getString(R.string.then_price)} $forPrice, ${getString(R.string.cancel_anytime)}")
                                            } else if (period.months > 0) {
                                                if (period.months == 1) {
                                                    val forPrice =
                                                        "${getString(R.string.for_price)} ${period.months} ${getString(R.string.month)}"
                                                    stringBuilder.append("${getString(R.string.then_price)} $forPrice, ${getString(R.string.cancel_anytime)}")
                                                } else {
                                                    val forPrice =
                                                        "${getString(R.string.for_price)} ${period.months} ${getString(R.string.months)}"
                                                    stringBuilder.append("${getString(R.string.then_price)} $forPrice, ${getString(R.string.cancel_anytime)}")
                                                }
                                            }
                                        } catch (ex: Exception) {
                                            stringBuilder.append("${getString(R.string.then_price)} ${getString(R.string.for_price)} 3 ${getString(R.string.days)}, ${getString(R.string.cancel_anytime)}")
                                        }

                                    }
                                } else if (pricingPhase.getRecurrenceMode() == 1) {
                                    stringBuilder.append(" ${pricingPhase.getFormattedPrice()} / ${getString(
                                        R.string.year)}")

                                }
                            }

                        }
                    }
                    // The label is always overwritten for the yearly SKU. With no offer details it
                    // becomes an empty string.
                    binding.tvAnnualPrice.text = stringBuilder.toString()
                }
            }
        })

        // Any received intent counts as a purchase: ads are reset and the user goes to the main
        // screen. The analytics event is logged only when a PurchaseResponse extra is attached.
        purchaseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    AdImpl.getInstance().resetAllAds()
                    val purchaseResponse = it.getParcelableExtra<PurchaseResponse>("purchase_response")

                    // Log the purchase when a response is attached
                    purchaseResponse?.let {

                        mFirebaseAnalytics.logEvent("PDF_ONE_MONTH_TWELVE_SUBS", null)

                    }

                    openMainActivity()
                }
            }
        }
    }

    /**
     * isNavigating is cleared before the finishing check, so a later close tap is accepted again.
     * CLEAR_TOP with SINGLE_TOP reuses an existing NavigationMainActivity on the stack instead of
     * stacking a new one.
     */
    private fun openMainActivity() {
        isNavigating = false
        if (!this.isFinishing || !this.isDestroyed) {
            val intent = Intent(this, NavigationMainActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
    }

    /**
     * Back is swallowed, so the screen can only be left through the close button, a purchase, or
     * the legal pages.
     */
    override fun onBackPressed() {
    }

    /**
     * Uses the same immersive flag set that onWindowFocusChanged reapplies, so leaving fullscreen
     * only needs changing in both places.
     */
    override fun hideSystemUi() {
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = flags

    }

    companion object {
        /**
         * Used as the fallback ad count and the threshold in the close-button ad check.
         */
        const val ZERO = 0
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true

        // This completes a close request deferred from a tap made while paused. In that case the
        // receiver is not registered and the close button is not scheduled.
        if (isNavigating) {
            openMainActivity()
        } else {
            val filter = IntentFilter("app_purchased")
            // Registration happens on every resume without a matching unregister in onPause, so it
            // relies on onStop running between two resumes.
            if (purchaseReceiver != null && localBroadcastManager != null) {
                localBroadcastManager?.registerReceiver(purchaseReceiver!!, filter)
            }
            if (binding.ivCross.visibility != View.VISIBLE) {
                // The close button is revealed 2000 ms after resume if it is hidden. It stays
                // visible afterwards, so later resumes do not schedule it again.
                handler?.postDelayed({ binding.ivCross.visibility = View.VISIBLE }, 2000)
            }
        }
    }

    override fun onStop() {
        // Removing all handler callbacks cancels a pending close-button reveal. The reveal is
        // scheduled again on the next resume if the button is still hidden.
        handler?.removeCallbacksAndMessages(null)
        super.onStop()
        if (purchaseReceiver != null && localBroadcastManager != null) {
            localBroadcastManager?.unregisterReceiver(purchaseReceiver!!)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Immersive flags are reset whenever focus returns, for example after a dialog or an ad
        // closes, because the system can clear them while focus is away.
        if (hasFocus) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }
}

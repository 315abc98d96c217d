/*
 * Shows a subscription offer screen for the "yearly_holiday" product and sends the user on to the
 * language screen or the main screen. On creation it wires the click listeners, watches billing
 * product details to build the button text from the offer's pricing phases, and prepares a
 * receiver for the local "app_purchased" broadcast. That receiver is registered in onResume and
 * unregistered in onStop; when a broadcast arrives it resets ads, may log an analytics event and
 * opens the main screen. The close button appears two seconds after resume, and a tap on it leaves
 * the screen and may then show an interstitial. The navigating and resumed flags are shared by
 * onClick, goToMainActivity and onResume, so a navigation asked for while paused still finishes on
 * return.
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
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.adscache.formats.AdsCacheCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.luck.picture.lib.app.PictureAppMaster
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.MyApplication
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityWinterPurchaseBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.MyAdListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MyProductDetails
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MySubscriptionOfferDetail
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PricingPhase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PurchaseResponse
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.BillingViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.LanguageScreenActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.privacy.PrivacyPolicy
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.AdImpl
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import java.time.Period

/**
 * The activity is its own click listener, so all four clickable views are routed through the
 * single onClick dispatcher below.
 */
class WinterPurchaseActivity : NewBaseActivity<ActivityWinterPurchaseBinding>(),
    View.OnClickListener {
    private lateinit var billingViewModel: BillingViewModel
    private lateinit var adImpl: AdImpl
    /**
     * Created in onCreate and registered with the local broadcast manager only while resumed and
     * not already navigating.
     */
    private var purchaseReceiver: BroadcastReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var preferenceAdapter: PreferenceAdapter
    /**
     * Main-thread handler used for the delayed close-button reveal; onStop drops every callback
     * still pending on it.
     */
    private var handler: Handler? = null
    /**
     * True between onResume and onPause; close taps that arrive while it is false take no
     * navigation or ad branch in onClick.
     */
    private var resumed = false
    /**
     * Once set it is never cleared, so every later resume forwards straight to goToMainActivity.
     */
    private var navigating = false
    /**
     * Stops markAdShown from running more than once for this instance when several ad callbacks
     * fire, such as a click followed by a dismissal.
     */
    private var adShown = false

    companion object {
        /**
         * Used both as the cached-ad count threshold and as the index of the subscription offer
         * that is read.
         */
        const val zeroValue = 0

    }

    /**
     * A null view gives a null id, which matches no branch, so the tap is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            binding.ivClose.id -> {
                // Ignores repeated taps once set, so one close starts one navigation.
                if (navigating) return
                navigating = true
                // The cast is nullable, so a missing or non-MyApplication context is treated the
                // same as an empty ads cache.
                val myApp = PictureAppMaster.getInstance().appContext as MyApplication?
                val adsCache = myApp?.adsCache
                // Fast path: with no cached winter-offer interstitial and no AdImpl interstitial
                // loaded, the screen is left without any ad. Example: availableAdsCount returns 0
                // and isInterstitialAdLoaded is false, so the language or main screen opens and
                // the method returns.
                if (myApp == null || adsCache == null || adsCache.availableAdsCount(getString(R.string.winter_offer_back_inter)) <= zeroValue) {
                    if (!adImpl.isInterstitialAdLoaded) {
                        // The language screen takes priority until the IS_LANGUAGE_SCREEN_SHOWN
                        // preference is true.
                        if (!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")) {
                            val intent = Intent(this, LanguageScreenActivity::class.java)
                            // CLEAR_TOP with SINGLE_TOP reuses an existing target instance and
                            // removes activities above it instead of stacking a new copy.
                            intent.addFlags(
                                Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        or Intent.FLAG_ACTIVITY_NEW_TASK
                                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                            startActivity(intent)
                            finish()
                        } else {
                            goToMainActivity()
                        }

                        return
                    }
                }

                // When the tap lands while paused, navigating is already true but nothing starts
                // here; onResume later calls goToMainActivity, which goes to the main screen even
                // if the language screen was never shown.
                if(resumed){
                    // The next screen is started before any interstitial is requested, so showing
                    // an ad never holds up navigation.
                    if(!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")){
                        val intent = Intent(this, LanguageScreenActivity::class.java)
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    or Intent.FLAG_ACTIVITY_NEW_TASK
                                    or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        )
                        startActivity(intent)
                        finish()
                    }else{
                        goToMainActivity()
                    }

                    // An interstitial loaded in AdImpl is preferred over one held in the ads
                    // cache.
                    if (adImpl.isInterstitialAdLoaded) {
                        adImpl.showInterstitialAd(this, object : MyAdListener() {
                            override fun onAdClosed() {
                                if (!adShown) {
                                    preferenceAdapter.markAdShown()
                                }
                                adShown = true
                            }

                            // A failed ad needs no handling because navigation has already
                            // started.
                            override fun onAdFailed() {}
                        })
                    } else {
                        // Reached only when the ads cache reported at least one winter-offer ad,
                        // since the fast path above returned otherwise.
                        val myAppContext = PictureAppMaster.getInstance().appContext as MyApplication?
                        myAppContext?.apply {
                            val adsCache = this.adsCache
                            // Dismissal and click both record the ad as shown through the adShown
                            // guard; failure, impression, showing and reward callbacks do nothing.
                            adsCache?.showAd(
                                this@WinterPurchaseActivity.getString(R.string.winter_offer_back_inter),
                                this@WinterPurchaseActivity,
                                object :
                                    AdsCacheCallback {
                                    override fun onAdFailedToShowFullScreenContent() {}
                                    override fun onAdShowedFullScreenContent() {}
                                    override fun onAdDismissedFullScreenContent() {
                                        if (!adShown) {
                                            preferenceAdapter.markAdShown()
                                        }
                                        adShown = true
                                    }
                                    override fun onUserEarnedReward(rewardItem: RewardItem) {}
                                    override fun onAdImpression() {}
                                    override fun onAdClicked() {
                                        if (!adShown) {
                                            preferenceAdapter.markAdShown()
                                        }
                                        adShown = true

                                    }
                                })
                        }
                    }
                }

            }

            binding.lnOneMonth.id -> {

                // This screen reacts to a finished purchase only through the app_purchased
                // broadcast caught by purchaseReceiver, not through a return value here.
                billingViewModel.launchBillingFlow(this, "yearly_holiday", false)
            }

            // Both policy links open PrivacyPolicy; the isTerms extra picks privacy (false) or
            // terms (true), and any exception from starting it is swallowed.
            binding.tvPrivacy2.id -> {
                try {
                    Intent(this, PrivacyPolicy::class.java).apply {
                        putExtra("isTerms", false)
                        startActivity(this)
                    }
                } catch (e: Exception) {
                }
            }

            binding.tvTErms2.id -> {
                try {
                    Intent(this, PrivacyPolicy::class.java).apply {
                        putExtra("isTerms", true)
                        startActivity(this)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    // Text for one pricing phase: the free trial length (mode 2) or the recurring price (mode 1); null when nothing is shown
    private fun phaseText(phase: PricingPhase): String? {
        // Play Billing marks a finite recurring phase as mode 2; here it only yields trial text
        // when its price is zero, so a paid introductory phase returns null.
        if (phase.recurrenceMode == 2) {
            if (phase.priceAmountMicros != 0L) {
                return null
            }
            // API 26 and up use java.time.Period; older devices run the same logic on the
            // ThreeTenBP backport.
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    // Side effect: the privacy line text changes as soon as a free trial phase is
                    // parsed, even if the phase then yields null.
                    binding.tvPrivacy1.text = getString(R.string.get_complete_access_premium_tools)
                    // billingPeriod is an ISO-8601 period. Example: "P7D" gives 7 days and the
                    // text with, and, 7, days, trial from resources; "P1W" parses to 7 days as
                    // well.
                    val period: Period = Period.parse(phase.billingPeriod)
                    // Days are checked before months, so "P1M5D" shows only the 5 days.
                    if (period.getDays() > 0) {
                        val daysString = "${getString(R.string.and)} ${period.getDays()} ${
                            getString(
                                R.string.days
                            )
                        }"
                        return "${getString(R.string.with)} $daysString, ${getString(R.string.trial)}"

                    } else if (period.getMonths() > 0) {
                        // One month uses the singular month resource; "P3M" takes the plural
                        // branch below.
                        if (period.getMonths() == 1) {
                            val monthsString = "${getString(R.string.and)} ${period.getMonths()} ${
                                getString(
                                    R.string.month
                                )
                            }"
                            return "${getString(R.string.with)} $monthsString, ${
                                getString(R.string.trial)
                            }"

                        } else {
                            val monthsString = "${getString(R.string.and)} ${period.getMonths()} ${
                                getString(
                                    R.string.months
                                )
                            }"
                            return "${getString(R.string.with)} $monthsString, ${
                                getString(R.string.trial)
                            }"

                        }
                    }
                    // A period with no days or months, such as "P1Y", gives null and so adds no
                    // trial text.
                    return null
                } catch (exception: Exception) {
                }
                // Falls back to a three-day trial text when the period cannot be read
                val daysString = "${getString(R.string.and)} 3 ${
                    getString(
                        R.string.days
                    )
                }"
                return "${getString(R.string.with)} $daysString, ${getString(R.string.trial)}"

            } else {
                try {
                    binding.tvPrivacy1.text = getString(R.string.get_complete_access_premium_tools)
                    // Same rules as the java.time branch: days first, then singular or plural
                    // months, else null.
                    val period: org.threeten.bp.Period = org.threeten.bp.Period.parse(phase.billingPeriod)
                    if (period.days > 0) {
                        val daysString = "${getString(R.string.and)} ${period.days} ${
                            getString(
                                R.string.days
                            )
                        }"
                        return "${getString(R.string.with)} $daysString, ${getString(R.string.trial)}"

                    } else {
                        // The months read is the months field only, so "P14M" shows 14 months
                        // instead of converting to years.
                        val months = period.months
                        if (months > 0) {
                            if (months == 1) {
                                val monthsString = "${getString(R.string.and)} $months ${
                                    getString(
                                        R.string.month
                                    )
                                }"
                                return "${getString(R.string.with)} $monthsString, ${
                                    getString(R.string.trial)
                                }"

                            } else {
                                val monthsString = "${getString(R.string.and)} $months ${
                                    getString(
                                        R.string.months
                                    )
                                }"
                                return "${getString(R.string.with)} $monthsString, ${
                                    getString(R.string.trial)
                                }"

                            }
                        }
                    }
                    // Reached for periods like "P1Y" whose days and months are both zero.
                    return null
                } catch (exception2: Exception) {
                }
                // Falls back to a three-day trial text when the period cannot be read
                val daysString = "${getString(R.string.and)} 3 ${
                    getString(
                        R.string.days
                    )
                }"
                return "${getString(R.string.with)} $daysString, ${getString(R.string.trial)}"

            }
        } else if (phase.recurrenceMode == 1) {
            // Mode 1 is the infinitely recurring phase: its formatted price, a slash and a
            // resource string looked up by numeric id.
            return " ${phase.formattedPrice} / ${getString(2132017817)}"
        } else {
            // Any other recurrence mode contributes nothing to the button text.
            return null
        }
    }

    /**
     * All view setup happens in onCreate, so this base-class hook stays empty.
     */
    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        adImpl = AdImpl.getInstance()
        preferenceAdapter = PreferenceAdapter.getAdapterInstance(this)
        // Scoped to this activity through ViewModelProvider, so the same BillingViewModel survives
        // configuration changes while the screen lives.
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        handler = Handler(Looper.getMainLooper())
        val handler = Handler(Looper.getMainLooper())


        val loadAnimation: Animation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.scale_up)
        // Assigning the scale_up animation makes the icon play it when it is next drawn.
        binding.ivIcon.animation = loadAnimation
        binding.ivClose.setOnClickListener(this)
        binding.lnOneMonth.setOnClickListener(this)
        binding.tvPrivacy2.setOnClickListener(this)
        binding.tvTErms2.setOnClickListener(this)


        // Each emission rebuilds the button text from scratch. Example: phases [free "P7D" mode 2,
        // paid mode 1] append the trial text and then the price text into one string.
        billingViewModel.inAppDetailsLiveData.observe(this) { list ->
            for (myProductDetails in list) {
                when (myProductDetails.sku) {
                    "yearly_holiday" -> {
                        val offerPrice = StringBuilder()
                        val skuDetails: MyProductDetails =
                            Gson().fromJson(myProductDetails.originalJson, MyProductDetails::class.java)
                        if (skuDetails.subscriptionOfferDetails != null) {
                            // Only the first subscription offer is read; later offers are ignored.
                            val offerDetail: MySubscriptionOfferDetail = skuDetails.subscriptionOfferDetails!!.get(zeroValue)
                            for (i in 0 until offerDetail.pricingPhases.size) {
                                val phaseDetail: PricingPhase = offerDetail.pricingPhases.get(i)
                                val phaseTextVal: String? = phaseText(phaseDetail)
                                if (phaseTextVal != null) {
                                    offerPrice.append(phaseTextVal)
                                }
                            }
                        }
                        // Runs even when the product has no offer details, which sets the button
                        // to empty text.
                        binding.tvButton.text = offerPrice.toString()


                    }
                }
            }
        }


        // Built here but only registered in onResume, so broadcasts sent before the first resume
        // are not seen.
        purchaseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    // Ads are reset for any non-null intent, whether or not it carries a
                    // purchase_response.
                    AdImpl.getInstance().resetAllAds()
                    val purchaseStatus =
                        intent.getParcelableExtra<PurchaseResponse>("purchase_response")
                    purchaseStatus?.let {
                        // The analytics event is logged only when a PurchaseResponse parcel is
                        // attached.
                        firebaseAnalytics.logEvent("PDF_ONE_MONTH_WINTER_SUBS", null)

                    }
                    // Leaves for the main screen even without a purchase response, and never for
                    // the language screen.
                    goToMainActivity()

                }
            }
        }
    }

    /**
     * Supplies the view binding for this screen's layout.
     */
    override fun inflateBinding(inflater: LayoutInflater): ActivityWinterPurchaseBinding {
        val inflate = ActivityWinterPurchaseBinding.inflate(inflater)
        return inflate
    }

    /**
     * Requests sticky immersive fullscreen with the navigation bar hidden; onWindowFocusChanged
     * reapplies the same flags.
     */
    override fun hideSystemUi() {
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)

    }

    fun goToMainActivity(){
        // Kept set so that later taps on close are ignored once navigation has started.
        navigating = true

        // Returns when the activity is already finishing or destroyed.
        if (isFinishing || isDestroyed) return
        // Uses the same task flags as the language screen intent; finish removes this offer screen
        // from the back stack.
        Intent(this, NavigationMainActivity::class.java).apply {
            addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            startActivity(this)
            finish()
        }
    }

    /**
     * Back presses do nothing because super is not called; the screen is left only through close
     * or a purchase.
     */
    override fun onBackPressed() {
    }

    override fun onPause() {
        // Cleared before super so any close tap during pausing skips navigation and ads in
        // onClick.
        resumed = false
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // A navigation started while paused is finished on return, and the receiver is then not
        // registered again.
        if (navigating) {
            goToMainActivity()
        } else {
            val intentFilter =
                IntentFilter("app_purchased")
            purchaseReceiver?.let { localBroadcastManager?.registerReceiver(it, intentFilter) }
            // Reveal the close button after a short delay
            if (binding.ivClose.visibility != View.VISIBLE) {
                // If the activity stops before 2000 ms pass, onStop removes this callback and the
                // next resume posts a new one.
                handler?.postDelayed({
                    if (binding.ivClose.visibility != View.VISIBLE) {
                        binding.ivClose.visibility = View.VISIBLE
                    }
                }, 2000)
            }
        }
    }

    override fun onStop() {
        // A null token removes every pending callback and message on this handler.
        handler?.removeCallbacksAndMessages(null)
        super.onStop()
        purchaseReceiver?.let { localBroadcastManager?.unregisterReceiver(it) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Restores fullscreen whenever the window regains focus, for example after a dialog or a
        // full-screen ad closes.
        if (hasFocus) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)

        }
    }

}

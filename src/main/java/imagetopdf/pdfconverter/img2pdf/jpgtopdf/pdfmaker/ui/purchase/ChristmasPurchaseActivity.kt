/*
 * Shows a full-screen yearly subscription offer and then sends the user on to the language screen
 * or the main screen. onCreate sets up the click handling, observes the billing view model to
 * build the price line for "yearly_withouttrial", and creates a receiver for the local
 * "app_purchased" broadcast. onResume registers that receiver and onStop unregisters it and clears
 * pending handler callbacks. Tapping close may show an interstitial from AdImpl or from the
 * application's ads cache. The isClicked and isResumed flags link these steps, so a close tap made
 * while the screen was not resumed is finished on the next onResume.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.purchase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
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
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityChristmasPurchaseBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.MyAdListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MyProductDetails
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PurchaseResponse
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.BillingRepository
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.BillingViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.LanguageScreenActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.AdImpl
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter

/**
 * Acts as its own click listener for the close and subscribe buttons; the layout binding comes
 * from inflateBinding and is used from onCreate onward.
 */
class ChristmasPurchaseActivity :
    NewBaseActivity<ActivityChristmasPurchaseBinding>(), View.OnClickListener {

    /**
     * Main-looper handler created in onCreate and used only for the delayed auto-close posted in
     * onResume; onStop clears it.
     */
    private var handler: Handler? = null

    private lateinit var billingViewModel: BillingViewModel
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var purchaseReceiver: BroadcastReceiver? = null
    private lateinit var adImpl: AdImpl
    private lateinit var preferenceAdapter: PreferenceAdapter
    /**
     * Makes markAdShown run on the first ad click only; later clicks in the same activity instance
     * just keep it true.
     */
    private var isAdShownOnce = false
    /**
     * Set on the first close tap so that repeated taps do nothing; goToMain resets it, and
     * onResume treats a true value as a close still waiting to finish.
     */
    private var isClicked = false

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            binding.closeImg.id -> {
                if (!isClicked) {
                    isClicked = true
                    // A null application context gives a null application and skips the cache
                    // lookup; the cache is fetched again further down at show time.
                    val myApplication =
                        PictureAppMaster.getInstance().appContext as MyApplication?
                    val myAdsCache = myApplication?.getAdsCache()

                    // Three outcomes: the cache holds at least one int_splash_2 ad, so the code
                    // falls through to the ad step; no cached ad and no loaded interstitial, so it
                    // navigates and returns; otherwise it falls through with an interstitial
                    // ready.
                    if (myApplication != null && myAdsCache != null && myAdsCache.availableAdsCount(
                            getString(R.string.int_splash_2)
                        ) > 0
                    ) {
                        // A cached ad is available; it is shown below.
                    } else if (!adImpl.isInterstitialAdLoaded()) {
                        // When the stored flag is false, the language screen opens first;
                        // otherwise the main screen opens directly.
                        if (!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")) {
                            val intent = Intent(this, LanguageScreenActivity::class.java)
                            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target
                            // instead of stacking a new copy, and this screen then finishes.
                            intent.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        or Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                            startActivity(intent)
                            finish()
                        } else {
                            goToMain()
                        }

                        // The return stops the tap here with no ad attempt; on the language-screen
                        // path isClicked stays true because goToMain is not called.
                        return
                    }
                    // When the screen is not resumed, nothing more happens on this tap, and
                    // onResume later calls goToMain because isClicked is still true.
                    if (isResumed){

                            if (!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")) {
                                val intent = Intent(this, LanguageScreenActivity::class.java)
                                intent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            or Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                                startActivity(intent)
                                finish()
                            } else {
                                goToMain()
                            }

                        // When both sources have an ad, the AdImpl interstitial takes priority
                        // over the ads cache.
                        if (adImpl.isInterstitialAdLoaded()) {
                            adImpl.showInterstitialAd(this, object : MyAdListener() {
                                override fun onAdClicked() {
                                    if (!isAdShownOnce) {
                                        preferenceAdapter.markAdShown()
                                    }
                                    isAdShownOnce = true
                                }

                                override fun onAdDismissed() {
                                    Log.d(
                                        "SplashScreenActivity",
                                        "onAdDismissed ")

                                }
                            })
                        } else {
                            // This point is reached only when the cache reported an available
                            // int_splash_2 ad; a null cache means the safe call shows nothing.
                            val myApplication =
                                PictureAppMaster.getInstance().appContext as MyApplication?
                            val myAdsCache = myApplication?.getAdsCache()
                            myAdsCache?.showAd(
                                getString(R.string.int_splash_2), this,
                                object : AdsCacheCallback {
                                    override fun onAdClicked() {
                                        if (!isAdShownOnce) {
                                            preferenceAdapter.markAdShown()
                                        }
                                        isAdShownOnce = true
                                    }

                                    override fun onAdDismissedFullScreenContent() {
                                    }

                                    override fun onAdFailedToShowFullScreenContent() {
                                    }

                                    override fun onAdImpression() {
                                    }

                                    override fun onAdShowedFullScreenContent() {
                                    }

                                    override fun onUserEarnedReward(rewardItem: RewardItem) {
                                    }

                                })
                        }
                    }
                }
            }

            // Logs the continue event and starts the purchase; the result comes back through the
            // "app_purchased" broadcast handled by purchaseReceiver.
            binding.subBtn1.id -> {
                mFirebaseAnalytics.logEvent("ONE_YEAR_AFTER_SPLASH2_CONTINUE_BTN", null)

                val list = BillingRepository.GameSku.inAppSkus

                billingViewModel.launchBillingFlow(
                    this@ChristmasPurchaseActivity,
                    "yearly_withouttrial",
                    false
                )

            }
        }
    }

    override fun initViews() {
    }

    /**
     * Every lateinit field is assigned before the listeners and observers that read them are
     * attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        adImpl = AdImpl.getInstance()
        preferenceAdapter = PreferenceAdapter.getAdapterInstance(this)

        billingViewModel = ViewModelProvider(this)[BillingViewModel::class.java]
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        handler = Handler(Looper.getMainLooper())

        val handler = Handler(Looper.getMainLooper())

        // Attaches the zoom animation from R.anim to the decorative image.
        binding.santAnimationImg.animation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.zoom)
        binding.subBtn1.setOnClickListener(this)
        binding.closeImg.setOnClickListener(this)

        // Runs on every emission of the product list; only the entry with sku
        // "yearly_withouttrial" updates periodTV.
        billingViewModel.inAppDetailsLiveData.observe(this) { productDetailsList ->
            for (productDetails in productDetailsList) {
                val skuId = productDetails.sku
                val list = BillingRepository.GameSku.inAppSkus
                if (skuId == "yearly_withouttrial") {
                    val subscriptionBldr = StringBuilder()
                    // Parses the product's original JSON again with Gson into MyProductDetails to
                    // reach the subscription offer and pricing phases.
                    val productDetails1 = Gson().fromJson(productDetails.originalJson, MyProductDetails::class.java)
                    val offerDetails = productDetails1.subscriptionOfferDetails
                    if (offerDetails != null) {
                        // Only the first offer's pricing phases are read.
                        val pricingPhases = offerDetails.get(0).pricingPhases
                        for (i in 0 until pricingPhases.size) {
                            val pricingPhase = pricingPhases.get(i)
                            // Only phases with recurrenceMode 1 add text. With two phases where
                            // only the second has mode 1, the text is "then <price> " followed by
                            // the per-year, cancel-anytime and no-commitment strings.
                            when (pricingPhase.recurrenceMode) {
                                1 -> subscriptionBldr.append("${getString(R.string.then)} ${pricingPhase.formattedPrice} "+getString(
                                    R.string.subs_offer_details_per_year_also_cancel)+" "+getString(R.string.text_cancel_anytime)+", "+getString(R.string.nocommitment))
                             }
                        }
                    }
                    // Runs even when offerDetails is null or no phase matched, so periodTV is then
                    // cleared.
                    binding.periodTV.text = subscriptionBldr.toString()
                }
            }
        }

        // Created once here, registered in onResume and unregistered in onStop, so purchase
        // broadcasts are handled only between those calls.
        purchaseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent ?: return
                // Ad state is reset as soon as any purchase broadcast arrives, before the extra is
                // read.
                AdImpl.getInstance().resetAllAds()
                val purchaseResponse = intent.getParcelableExtra<PurchaseResponse>("purchase_response")
                purchaseResponse?.let {response ->
                    val sku = response.sku
                    val list = BillingRepository.GameSku.inAppSkus
                    // Any sku other than "yearly_withouttrial", including a null one, logs the
                    // one-month event.
                    val eventName = if (sku == "yearly_withouttrial") {
                        "ONE_YEAR_PURCHASED_AFTER_SPLASH2"
                    } else {
                        "ONE_MONTH_PURCHASED_AFTER_SPLASH2"
                    }
                    mFirebaseAnalytics.logEvent(eventName, null)
                }
                // Navigation happens even when the broadcast carries no purchase_response extra.
                goToMain()
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityChristmasPurchaseBinding {
        return ActivityChristmasPurchaseBinding.inflate(inflater)
    }

    /**
     * Applies the same immersive full-screen flags that onWindowFocusChanged sets again whenever
     * focus returns.
     */
    override fun hideSystemUi() {
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }

    /**
     * Clears isClicked so a later onResume does not navigate again, then opens the main screen
     * with the same flag set used for the language screen and finishes.
     */
    private fun goToMain() {
        isClicked = false
        // The launch is skipped only when the activity is both finishing and destroyed.
        if (!isFinishing || !isDestroyed) {
            val intent = Intent(this, NavigationMainActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            startActivity(intent)
            finish()
        }
    }
    /**
     * True from onResume until onPause; the close-tap handler reads it to decide whether to
     * navigate and show an ad at once.
     */
    private var isResumed = false
    /**
     * The body is empty and super is not called, so the back button does nothing on this screen.
     */
    override fun onBackPressed() {

    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }
    override fun onResume() {

        super.onResume()
        isResumed = true
        // Finishes a close tap that happened while the screen was not resumed, and skips receiver
        // registration and the auto-close timer.
        if (isClicked) {
            goToMain()
        } else {
            // Registers on each resume under the "app_purchased" action; onStop removes it.
            purchaseReceiver?.let { receiver ->
                localBroadcastManager?.registerReceiver(receiver, IntentFilter("app_purchased"))
            }
            // Without a visible close button, move on automatically.
            if (binding.closeImg.visibility != View.VISIBLE) {
                // When the close button is not visible, the screen moves to main after 2000 ms
                // unless onStop clears the callback first.
                handler?.postDelayed({ goToMain() }, 2000)
            }

        }
    }

    override fun onStop() {
        // Passing null removes every pending callback and message, including the delayed
        // auto-close.
        handler?.removeCallbacksAndMessages(null)
        super.onStop()
        // The elvis return skips unregistering when no receiver was ever created.
        localBroadcastManager?.unregisterReceiver(
            purchaseReceiver ?: return
        )
    }

    /**
     * Sets the immersive flags again each time the window regains focus, such as after a
     * full-screen ad closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        }


    }

}

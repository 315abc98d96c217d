/*
 * Shows a full-screen promotional purchase offer whose product, price text and analytics events
 * all depend on the stored PROMO_PURCHASE_TYPE value. In onCreate, billing product details from
 * BillingViewModel are parsed with Gson into MyProductDetails and turned into a localized price
 * sentence for the one SKU that matches the promo type. Tapping continue launches the billing flow
 * for that SKU. A successful purchase comes back as an "app_purchased" local broadcast, which is
 * registered in onResume and unregistered in onStop, and leads to the main screen. Tapping close,
 * which only appears after a delay, leads to the language or main screen and may show an
 * interstitial or cached ad on top.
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
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding

import com.google.adscache.AdsCache
import com.google.adscache.formats.AdsCacheCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.luck.picture.lib.app.PictureAppMaster

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.MyApplication
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityBlackFridayScreenBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.MyAdListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MyProductDetails
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PurchaseResponse
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.BillingViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.LanguageScreenActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.AdImpl
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter

import java.time.Period

/**
 * Activity that pairs the base activity's view binding with its own click handling for the close
 * and continue buttons.
 */
class BlackFridayScreen : NewBaseActivity<ActivityBlackFridayScreenBinding>(), View.OnClickListener {

    private val defaultCode = 0
    private lateinit var billingViewModel: BillingViewModel
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var handler: Handler? = null
    private lateinit var preferenceAdapter: PreferenceAdapter
    /**
     * Set when close is tapped and cleared by navigateToMain; it blocks repeated close taps, and
     * onResume uses it to go straight to the main screen once the user returns.
     */
    var isProcessing = false
    /**
     * Mirrors the resume state: set after super.onResume and cleared before super.onPause, so the
     * close handler can tell whether it may start activities and show ads now.
     */
    private var isResumed = false

    lateinit var adImpl: AdImpl
    /**
     * Becomes true on the first ad shown or clicked, so recordAdInteraction runs at most once per
     * screen instance, even if both ad paths report.
     */
    var adShown = false

    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Built in onCreate, but only registered between onResume and onStop, so purchase results are
     * delivered only while the screen is visible.
     */
    private var purchaseReceiver: BroadcastReceiver? = null
    override fun inflateBinding(inflater: LayoutInflater): ActivityBlackFridayScreenBinding =
        ActivityBlackFridayScreenBinding.inflate(inflater)

    /**
     * Requests immersive sticky full screen: the status and navigation bars are hidden, and the
     * layout is laid out as if they were absent, so content does not jump when they reappear.
     */
    override fun hideSystemUi() {
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        adImpl = AdImpl.getInstance()
        preferenceAdapter = PreferenceAdapter.getAdapterInstance(this)
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Posts the delayed reveal of the close button on the main thread; onStop clears all of
        // its pending callbacks.
        handler = Handler(Looper.getMainLooper())
        val handler = Handler(Looper.getMainLooper())

        // Starts the blinking background animation from the blinkingbg resource.
        val men = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinkingbg)
        viewBinding().ivBlinkingBg.animation = men


        viewBinding().ivClose.setOnClickListener(this)
        viewBinding().btnContinue.setOnClickListener(this)


        // Rebuilds the price sentence each time the product list changes. Products whose SKU does
        // not match the current promo type hit continue, so only the matching product ever writes
        // tvPriceDetails; if that SKU appears twice, the last one wins.
        billingViewModel.inAppDetailsLiveData.observe(this) { productDetailsList ->
            for (productDetails in productDetailsList) {
                // A new builder per product, so text from one product never leaks into another's
                // sentence.
                var builder = StringBuilder()

                // Promo type 2 offers the weekly_withtrial SKU and lists each of its pricing
                // phases in order, for example a trial phase followed by the weekly price.
                if (preferenceAdapter.getInt("PROMO_PURCHASE_TYPE") == 2) {
                    if (productDetails.sku == "weekly_withtrial") {

                        var myProductDetails: MyProductDetails
                        myProductDetails =
                            Gson().fromJson(productDetails.originalJson, MyProductDetails::class.java)
                        if (myProductDetails.getSubscriptionOfferDetails() != null) {
                            // Only the first subscription offer is read; any further offers are
                            // ignored.
                            val myOffer = myProductDetails.getSubscriptionOfferDetails()!![0]
                            for (i in 0 until myOffer.getPricingPhases().size) {
                                val phase = myOffer.getPricingPhases()[i]
                                var phrase = ""
                                // java.time.Period needs API 26, so older devices use the threeten
                                // backport's Period in the else branch with the same parsing
                                // rules.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                    if (phase.getRecurrenceMode() == 2) {
                                        // A finite phase priced at zero is the free trial
                                        if (phase.getPriceAmountMicros() == 0L) {
                                            try {
                                                // The billing period is an ISO-8601 duration; "P3D"
                                                // gives 3 days, and "P1W" also parses, giving 7
                                                // days, because weeks are folded into days.
                                                val period: Period = Period.parse(phase.getBillingPeriod())
                                                phrase = period.days.toString() + " " +
                                                        getString(R.string.days)
                                                phrase += " " + getString(R.string.free_trial) + " " + getString(R.string.then)
                                            } catch (e: Exception) {
                                                // If the period cannot be parsed, the text falls
                                                // back to a fixed 3 days, so the trial line is still
                                                // shown.
                                                phrase = " " + 3.toString() + " " + getString(R.string.days) +
                                                        " " + getString(R.string.free_trial) + " " + getString(R.string.then)
                                                e.printStackTrace()
                                            }
                                            // A free-trial phase also switches the period label to
                                            // the day_period string.
                                            viewBinding().tvPeriod.text = getString(R.string.day_period)
                                        }
                                    } else if (phase.getRecurrenceMode() == 1) {
                                        if (builder.length > 0) {
                                            phrase = " " + getString(R.string.thereafter) + " " + phase.getFormattedPrice()
                                            phrase += " " + getString(R.string.per) + " " +
                                                    getString(R.string.WEEK)
                                        } else {
                                            phrase = getString(R.string.only) + " " + phase.getFormattedPrice()
                                            phrase += " " + getString(R.string.per) + " " +
                                                    getString(R.string.WEEK)
                                        }
                                    }
                                } else {
                                    if (phase.getRecurrenceMode() == 2) {
                                        if (phase.getPriceAmountMicros() == 0L) {
                                            try {
                                                val period: org.threeten.bp.Period =
                                                    org.threeten.bp.Period.parse(phase.getBillingPeriod())
                                                // Unlike the API 26+ branch, this phrase starts with
                                                // a space, so the text differs slightly by OS
                                                // version.
                                                phrase = " " + period.days.toString() + " " + getString(R.string.days)
                                                phrase += " " + getString(R.string.free_trial) + " " + getString(R.string.then)
                                            } catch (e: Exception) {
                                                phrase = " " + 3 + " " + getString(R.string.days) + " " + getString(R.string.free_trial) +
                                                        " " + getString(R.string.then)
                                            }
                                            viewBinding().tvPeriod.text = getString(R.string.day_period)
                                        }

                                    } else if (phase.getRecurrenceMode() == 1) {
                                        if (builder.toString().length > 0) {
                                            phrase = " " + getString(R.string.thereafter) + " " + phase.getFormattedPrice()
                                            phrase += " " + getString(R.string.per) + " " +
                                                    getString(R.string.WEEK)
                                        } else {
                                            phrase = getString(R.string.only) + " " + phase.getFormattedPrice()
                                            phrase += " " + getString(R.string.per) + " " +
                                                    getString(R.string.WEEK)
                                        }
                                    }
                                }
                                // Appends whatever the phase produced. Phases with other
                                // recurrence modes, or finite phases with a nonzero price, leave
                                // phrase empty and add nothing.
                                builder.append(phrase)
                            }
                        }
                        // The cancel clause is appended even when the product has no offer
                        // details, so the sentence is never empty for a matching SKU.
                        builder.append(", " + getString(R.string.cancel_anytime))
                    } else {
                        continue
                    }
                }
                else if (preferenceAdapter.getInt("PROMO_PURCHASE_TYPE") == 0) {
                    if (productDetails.sku == "yearly_withouttrial") {
                        viewBinding().ivOffer.setImageDrawable(
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.faded_round_off
                            )
                        )
                        var myProductDetails: MyProductDetails
                        myProductDetails =
                            Gson().fromJson(productDetails.originalJson, MyProductDetails::class.java)
                        if (myProductDetails.getSubscriptionOfferDetails() != null) {
                            val myOffer = myProductDetails.getSubscriptionOfferDetails()!![0]
                            for (i in 0 until myOffer.getPricingPhases().size) {
                                val phase = myOffer.getPricingPhases()[i]
                                if (phase.getRecurrenceMode() == 1) {
                                    // Each recurring phase appends the full sentence with its
                                    // cancel clause, so a second recurring phase would repeat it.
                                    builder.append(getString(R.string.only)+" "+phase.getFormattedPrice() +" "+
                                            getString(R.string.per)+" "+getString(R.string.year)+", "+
                                            getString(R.string.cancel_anytime))
                                }
                            }
                        }
                    } else {
                        continue
                    }

                }
                else {
                    if (productDetails.sku == "buy_pro") {
                        var myProductDetails: MyProductDetails
                        myProductDetails =
                            Gson().fromJson(productDetails.originalJson, MyProductDetails::class.java)
                        if (myProductDetails.getSubscriptionOfferDetails() != null) {
                            val myOffer = myProductDetails.getSubscriptionOfferDetails()!![0]
                            for (i in 0 until myOffer.getPricingPhases().size) {
                                val phase = myOffer.getPricingPhases()[i]
                                var phrase = ""
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                    if (phase.getRecurrenceMode() == 2) {
                                        if (phase.getPriceAmountMicros() == 0L) {
                                            try {
                                                val period: Period = Period.parse(phase.getBillingPeriod())
                                                // Here the trial sentence is appended directly
                                                // inside the try and catch instead of through
                                                // phrase, and it ends with "thereafter" so the
                                                // following monthly price reads on from it.
                                                phrase = getString(R.string.billed) + " " +
                                                        period.getDays().toString() + " " +
                                                        getString(R.string.days)
                                                builder.append(getString(R.string.free_trial) + " " + phrase + ", " + getString(R.string.thereafter))
                                            } catch (e: Exception) {
                                                phrase = getString(R.string.billed) + " " + 3.toString() + " " +
                                                        getString(R.string.days)
                                                builder.append(getString(R.string.free_trial) + " " + phrase + ", " + getString(R.string.thereafter))
                                                e.printStackTrace()
                                            }
                                        }
                                    } else if (phase.getRecurrenceMode() == 1) {
                                        // Recurring phase rendered as " price/month", for example
                                        // " 4.99/month" after the trial text.
                                        builder.append(" " + phase.getFormattedPrice() + "/" + getString(R.string.month))
                                    }
                                } else {
                                    if (phase.getRecurrenceMode() == 2) {
                                        if (phase.getPriceAmountMicros() == 0L) {
                                            try {
                                                val period: org.threeten.bp.Period =
                                                    org.threeten.bp.Period.parse(phase.getBillingPeriod())
                                                phrase = getString(R.string.billed) + " " +
                                                        period.days.toString() + " " +
                                                        getString(R.string.days)
                                                builder.append(getString(R.string.free_trial) + " " + phrase + ", " + getString(R.string.thereafter))
                                            } catch (e: Exception) {
                                                phrase = getString(R.string.billed) + " " + 3 +
                                                        " " +
                                                        getString(R.string.days)
                                                builder.append(getString(R.string.free_trial) + " " + phrase + ", " + getString(R.string.thereafter))
                                            }
                                        }

                                    } else if (phase.getRecurrenceMode() == 1) {
                                        builder.append(" " + phase.getFormattedPrice() + "/" + getString(R.string.month))
                                    }



                                }
                            }
                        }
                        // The cancel clause closes the buy_pro sentence the same way as the weekly
                        // one.
                        builder.append(", " + getString(R.string.cancel_anytime))
                    } else {
                        continue
                    }
                }
                // Only matching products reach this line, because the others leave the loop body
                // through continue.
                viewBinding().tvPriceDetails.text = builder.toString()
            }
        }




        // Handles the purchase result broadcast. Any non-null intent counts as a completed
        // purchase: ads are reset and the screen navigates to main even when the purchase_response
        // extra is missing.
        purchaseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null) {
                    // Reset all ads logic after a purchase.
                    AdImpl.getInstance().resetAllAds()
                    val purchaseResponse: PurchaseResponse? =
                        intent.getParcelableExtra("purchase_response")
                    if (purchaseResponse != null) {
                        // The yearly SKU logs the yearly event; every other product id, including
                        // weekly_withtrial, logs the monthly event.
                        if (purchaseResponse.productId == "yearly_withouttrial") {
                            firebaseAnalytics.logEvent("ONE_YEAR_PURCHASED_AFTER_SPLASH2", null)
                        }
                        else {
                            firebaseAnalytics.logEvent("ONE_MONTH_PURCHASED_AFTER_SPLASH2", null)
                        }
                    }
                    defaultCode
                    navigateToMain()
                }
            }
        }

    }

    /**
     * With back ignored, the screen is left only through close, a completed purchase, or
     * navigateToMain from onResume.
     */
    override fun onBackPressed() {
        // Back navigation is ignored on this screen.
    }

    /**
     * Clears the close-tap guard and starts the main screen with clear-top, new-task and
     * single-top flags, then finishes this activity so it leaves the back stack.
     */
    private fun navigateToMain() {
        isProcessing = false
        if (!this.isFinishing || !this.isDestroyed) {
            val intent = Intent(this, NavigationMainActivity::class.java)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            startActivity(intent)
            finish()
        }
    }

    /**
     * Dispatches on the clicked view's id; clicks on other views fall through with no effect.
     */
    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                R.id.iv_close -> {
                    // The guard stays set until navigateToMain clears it, so a second tap before
                    // navigation is ignored.
                    if (!isProcessing) {
                        isProcessing = true
                        val myApplication =
                            PictureAppMaster.getInstance().appContext as MyApplication?
                        var admobNativeAdLoader: AdsCache? = null
                        if (myApplication != null) {
                            admobNativeAdLoader = myApplication.getAdsCache()
                        }

                        // When no cached native ad is available for the native_lng_screen key, for
                        // example because the application or its cache is null, the interstitial
                        // decides the path: with none loaded the user goes straight on and no ad
                        // is shown.
                        if (myApplication == null || admobNativeAdLoader == null || admobNativeAdLoader.availableAdsCount(
                                getString(R.string.native_lng_screen)
                            ) <= 0
                        ) {
                            if (!adImpl.isInterstitialAdLoaded()) {
                                // The language screen is shown until the IS_LANGUAGE_SCREEN_SHOWN
                                // preference is set; after that, close leads to the main screen.
                                if (!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")) {
                                    val intent = Intent(this, LanguageScreenActivity::class.java)
                                    intent.addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    )
                                    startActivity(intent)
                                    finish()
                                } else {
                                    navigateToMain()
                                }
                                return;
                            }
                        }
                        // When paused, nothing happens here, but isProcessing stays true, so the
                        // next onResume sends the user to main.
                        if (isResumed) {
                            // The next activity is started, and this one finished, before the ad
                            // is shown, so the ad appears over the new screen and dismissing it
                            // needs no navigation here.
                            if (!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")) {
                                val intent = Intent(this, LanguageScreenActivity::class.java)
                                intent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                )
                                startActivity(intent)
                                finish()
                            } else {
                                navigateToMain()
                            }
                            // An interstitial takes priority; the cached native ad is used only
                            // when no interstitial is loaded.
                            if (adImpl.isInterstitialAdLoaded()) {
                                adImpl.showInterstitialAd(this, object: MyAdListener() {
                                    override fun onAdShown() {
                                        if (!adShown){
                                            preferenceAdapter.recordAdInteraction()
                                        }
                                        adShown = true

                                    }

                                    override fun onAdDismissed() {
                                        Log.d("SplashScreenActivity", "onAdDismissed ")

                                    }
                                })
                            } else {
                                // Re-reads the ad cache because the values looked up above are
                                // scoped to that earlier block. Here a null application or cache
                                // simply means no ad is shown.
                                val myApplication =
                                    PictureAppMaster.getInstance().appContext as MyApplication?
                                var admobNativeAdLoader: AdsCache? = null
                                if (myApplication != null) {
                                    admobNativeAdLoader = myApplication.getAdsCache()
                                    if (admobNativeAdLoader != null) {
                                        admobNativeAdLoader.showAd(getString(R.string.native_lng_screen),this, object : AdsCacheCallback {
                                            // For the cached ad, a click rather than a show counts
                                            // as the one recorded interaction.
                                            override fun onAdClicked() {
                                                if (!adShown) {
                                                    preferenceAdapter.recordAdInteraction()
                                                }
                                                adShown = true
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


                    }
                }
                R.id.btn_continue -> {
                    // Maps the promo type to the same SKU whose price the observer displayed.
                    // Types 0 and other log a continue event; type 2 logs none.
                    val productId: String = if (preferenceAdapter.getInt("PROMO_PURCHASE_TYPE") == 2) {
                        "weekly_withtrial"
                    } else if (preferenceAdapter.getInt("PROMO_PURCHASE_TYPE") == 0) {
                        firebaseAnalytics.logEvent("ONE_YEAR_AFTER_SPLASH2_CONTINUE_BTN", null)
                        "yearly_withouttrial"
                    } else {
                        firebaseAnalytics.logEvent("ONE_MONTH_AFTER_SPLASH2_CONTINUE_BTN", null)
                        "buy_pro"
                    }
                    purchaseSku(productId)
                }
            }
        }
    }

   override fun onPause() {
        isResumed = false
        super.onPause()
    }
    
    /**
     * Starts the purchase through the view model. The outcome is not returned here; it arrives
     * through the purchase broadcast handled in onCreate.
     */
    fun purchaseSku(productId: String) {
        billingViewModel.launchBillingFlow(this, productId, isSubscription = false)
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Returning after close was tapped, for example from an ad, goes straight to main instead
        // of showing the offer again.
        if (isProcessing) {
            navigateToMain()
        }
        else {


            // The receiver is registered on every resume and unregistered in onStop, so each
            // register has a matching unregister.
            val purchaseFilter = IntentFilter("app_purchased")
            purchaseReceiver?.let {
                localBroadcastManager?.registerReceiver(it, purchaseFilter)
            }

            // The close button is revealed 2000 ms after resume if it is not already visible. The
            // check runs again inside the callback, and onStop cancels the callback if the screen
            // is left first.
            if (viewBinding().ivClose.visibility != View.VISIBLE) {
                handler?.postDelayed({
                    if (viewBinding().ivClose.visibility != View.VISIBLE) {
                        viewBinding().ivClose.visibility = View.VISIBLE
                    }
                }, 2000)
            }

        }
    }

    override fun onStop() {
        // Dropping pending callbacks here keeps the delayed close reveal from running after the
        // screen has stopped.
        handler?.removeCallbacksAndMessages(null)
        super.onStop()
        purchaseReceiver?.let {
            localBroadcastManager?.unregisterReceiver(it)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive flags can be cleared when the window loses focus, for example to a dialog or
        // the system bars, so they are applied again each time focus returns.
        if (hasFocus) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }
}

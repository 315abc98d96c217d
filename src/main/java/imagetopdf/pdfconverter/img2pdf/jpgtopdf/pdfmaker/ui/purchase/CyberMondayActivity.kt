/*
 * Shows a promotion screen whose product depends on the stored PROMO_PURCHASE_TYPE:
 * weekly_withtrial, yearly_withouttrial or buy_pro. onCreate wires both buttons, builds the price
 * line from the product details JSON that the billing view model publishes, and prepares a
 * receiver for the local "app_purchased" broadcast that logs an analytics event and moves on to
 * the main screen. The continue button starts the billing flow for the same product. The close
 * button leads to the main or language screen and then tries to show an interstitial ad. onResume
 * registers the receiver and can schedule an automatic exit, and onStop cancels that exit and
 * unregisters the receiver.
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
import com.google.adscache.formats.AdsCacheCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.luck.picture.lib.app.PictureAppMaster
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.MyApplication
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityCyberMondayBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.MyAdListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MyProductDetails
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MySubscriptionOfferDetail
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PricingPhase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.PurchaseResponse
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.BillingViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.LanguageScreenActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.AdImpl
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import java.time.Period

/**
 * Builds the promotion screen on NewBaseActivity with the generated view binding and acts as the
 * click listener for both buttons; the promo type is read from preferences each time it is needed
 * rather than kept in a field.
 */
class CyberMondayActivity : NewBaseActivity<ActivityCyberMondayBinding>(),
    View.OnClickListener {
    /**
     * Created in onCreate and registered only from onResume to onStop; the safe calls in onResume
     * and onStop allow for it still being null.
     */
    private var purchaseReceiver: BroadcastReceiver? = null
    /**
     * Set on the first close tap so repeated taps do nothing; if the screen resumes while it is
     * still true, onResume goes straight to the main screen, and openMainScreen clears it again.
     */
    private var purchaseClicked: Boolean = false
    /**
     * True only between onResume and onPause; the ad-backed close path navigates and shows an ad
     * only while this is true.
     */
    private var resumed: Boolean = false
    private lateinit var adImpl: AdImpl
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * Main-thread handler used for the delayed automatic exit posted in onResume; onStop removes
     * everything queued on it.
     */
    private var handler: Handler? = null
    /**
     * Makes sure markAdShown is called at most once per screen instance, even if several ad
     * callbacks fire.
     */
    private var adShown = false
    private lateinit var billingViewModel: BillingViewModel

    private lateinit var preferenceAdapter: PreferenceAdapter
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {
        /**
         * Compared against priceAmountMicros, so a pricing phase costing zero micros counts as the
         * free trial phase.
         */
        private const val DEFAULT_STATE = 0
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityCyberMondayBinding {
        return ActivityCyberMondayBinding.inflate(inflater)
    }

    /**
     * Hides the navigation and status bars in sticky immersive mode, so a swipe brings the bars
     * back only briefly.
     */
    override fun hideSystemUi() {
        val flags =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = flags
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        adImpl = AdImpl.getInstance()
        preferenceAdapter = PreferenceAdapter.getAdapterInstance(this)
        billingViewModel = ViewModelProvider(this)[BillingViewModel::class.java]
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        handler = Handler(Looper.getMainLooper())
        Handler(Looper.getMainLooper()).apply {

        }
        val buttonAnimation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.c_blink_animation)
        // Starts the blinking animation on the image as soon as the view is created.
        binding.blinkImage.animation = buttonAnimation
        binding.closeButton.setOnClickListener(this)
        binding.continueButton.setOnClickListener(this)
        // PROMO_PURCHASE_TYPE: 2 = weekly with trial, 0 = yearly, otherwise monthly
        billingViewModel.inAppDetailsLiveData.observe(this) { responseList ->
            responseList.forEach { response_data ->
                val string = if (preferenceAdapter.getInt("PROMO_PURCHASE_TYPE") == 2) {
                    // Every product in the list is visited, but return@forEach skips all but the
                    // SKU that matches the promo type, so priceText is set only from the matching
                    // product and stays unchanged if that product is absent.
                    if (response_data.sku == "weekly_withtrial") {
                        StringBuilder().apply {
                            // The product's original JSON is parsed again with Gson into
                            // MyProductDetails to reach the offers and pricing phases; a null
                            // offer list leaves only the cancel note appended below.
                            val gsonResponse =
                                Gson().fromJson(
                                    response_data.originalJson,
                                    MyProductDetails::class.java
                                )

                            gsonResponse.subscriptionOfferDetails?.let { offerDetails ->
                                val offerDetail: MySubscriptionOfferDetail = offerDetails[0]
                                offerDetail.pricingPhaseList.forEach { pricePhase: PricingPhase ->
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            // A phase with recurrence mode 2 and a zero price is
                                            // treated as the trial. Its ISO-8601 billing period
                                            // gives the day count, e.g. "P3D" parses to 3 days and
                                            // produces "3 <days> <trial> <enabled>" from the
                                            // string resources.
                                            if (pricePhase.recurrenceMode == 2) {
                                                if (pricePhase.priceAmountMicros == DEFAULT_STATE.toLong()) {
                                                    try {
                                                        val period = Period.parse(
                                                            pricePhase.billingPeriod
                                                        )
                                                        val days =
                                                            "${period.days} ${getString(R.string.days)}"
                                                        append("$days ${getString(R.string.trial)} ${
                                                            getString(
                                                                R.string.enabled
                                                            )
                                                        }")
                                                    } catch (e: Exception) {
                                                        // If the billing period cannot be parsed, a fixed
                                                        // count of 3 days is shown instead.
                                                        append(" 3 ${getString(R.string.days)} ${
                                                            getString(
                                                                R.string.trial
                                                            )
                                                        } ${getString(R.string.enabled)}")
                                                        e.printStackTrace()
                                                    }
                                                    // The button label switches to the free trial text
                                                    // only when a zero-priced trial phase is found.
                                                    binding.buttonText.text =
                                                        getString(R.string.free_trial)
                                                }
                                            } else if (pricePhase.recurrenceMode == 1) {

                                                // isNotEmpty tells whether a trial sentence was
                                                // already appended. After a P3D trial the result
                                                // reads "3 days trial enabled then <price> per
                                                // week"; without a trial it starts with the
                                                // subscription prices text instead.
                                                val planTextBuilder = if (isNotEmpty()) {
                                                    " ${getString(R.string.then)} ${pricePhase.formattedPrice} ${
                                                        getString(
                                                            R.string.per
                                                        )
                                                    } ${
                                                        getString(
                                                            R.string.week
                                                        )
                                                    }"
                                                } else {
                                                    "${
                                                        getString(
                                                            R.string.subscription_prices
                                                        )
                                                    } ${pricePhase.formattedPrice} ${
                                                        getString(
                                                            R.string.per
                                                        )
                                                    } ${getString(R.string.week)}"
                                                }
                                                append("$planTextBuilder")
                                            }
                                        } else {
                                            if (pricePhase.recurrenceMode == 2) {
                                                if (pricePhase.priceAmountMicros == DEFAULT_STATE.toLong()) {
                                                    try {
                                                        val period =
                                                            org.threeten.bp.Period.parse(pricePhase.billingPeriod)
                                                        val days =
                                                            "${period.days} ${getString(R.string.days)}"
                                                        append(" ${days} ${getString(R.string.trial)} ${
                                                            getString(
                                                                R.string.enabled
                                                            )
                                                        }")
                                                    } catch (e: Exception) {
                                                        append(" 3 ${getString(R.string.days)} ${
                                                            getString(
                                                                R.string.trial
                                                            )
                                                        } ${getString(R.string.enabled)}")
                                                    }
                                                    binding.buttonText.text =
                                                        getString(R.string.free_trial)
                                                }
                                            } else if (pricePhase.recurrenceMode == 1) {

                                                // Same check as the API 26 branch, done through
                                                // toString(), with the same outcome.
                                                val planTextBuilder = if (toString().isNotEmpty()) {
                                                    " ${getString(R.string.then)} ${pricePhase.formattedPrice} ${
                                                        getString(
                                                            R.string.per
                                                        )
                                                    } ${
                                                        getString(
                                                            R.string.week
                                                        )
                                                    }"
                                                } else {
                                                    "${
                                                        getString(
                                                            R.string.subscription_prices
                                                        )
                                                    } ${pricePhase.formattedPrice} ${
                                                        getString(
                                                            R.string.per
                                                        )
                                                    } ${getString(R.string.week)}"
                                                }
                                                append("$planTextBuilder")
                                            }
                                        }
                                    }
                            }

                            // Appended whether or not any phase matched, so the weekly text always
                            // ends with the cancel-any-time note.
                            append(", ${getString(R.string.cancel_any_time)}")
                        }.toString()
                    } else {
                        return@forEach
                    }
                }

                else if (preferenceAdapter.getInt("PROMO_PURCHASE_TYPE") == 0) {
                    // The yearly offer also swaps the offer image to the plus drawable before its
                    // price text is built.
                    if (response_data.sku == "yearly_withouttrial") {
                        binding.offerImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.plus
                            )
                        )
                        StringBuilder().apply {
                            val gsonResponse =
                                Gson().fromJson(
                                    response_data.originalJson,
                                    MyProductDetails::class.java
                                )
                            gsonResponse.subscriptionOfferDetails?.let { offerDetails ->
                                val offerDetail: MySubscriptionOfferDetail = offerDetails[0]
                                offerDetail.pricingPhaseList.forEach { pricePhase: PricingPhase ->
                                    if (pricePhase.recurrenceMode == 1) {
                                        append(
                                            "${getString(R.string.subscription_prices)} ${pricePhase.formattedPrice} ${
                                                getString(
                                                    R.string.per
                                                )
                                            } ${getString(R.string.year)}, ${getString(R.string.cancel_any_time)}"
                                        )
                                    }
                                }
                            }
                        }.toString()
                    } else {
                        return@forEach
                    }
                }

                else {
                    // Any PROMO_PURCHASE_TYPE other than 2 or 0 ends up here and uses buy_pro with
                    // a monthly price.
                    if (response_data.sku == "buy_pro") {
                        StringBuilder().apply {
                            val gsonResponse =
                                Gson().fromJson(
                                    response_data.originalJson,
                                    MyProductDetails::class.java
                                )
                            gsonResponse.subscriptionOfferDetails?.let { offerDetails ->
                                val offerDetail: MySubscriptionOfferDetail = offerDetails[0]
                                offerDetail.pricingPhaseList.forEach { pricePhase: PricingPhase ->
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // Here a zero-priced trial phase adds "<trial> <after> N
                                        // <days>, <then>" and the recurring phase adds "
                                        // <price>/<month>". The order of phases in the list
                                        // therefore decides the order of the text, e.g. a P3D
                                        // trial followed by the recurring phase reads "trial after
                                        // 3 days, then <price>/month".
                                        if (pricePhase.recurrenceMode == 2) {
                                            if (pricePhase.priceAmountMicros == DEFAULT_STATE.toLong()) {
                                                try {
                                                    val period = Period.parse(pricePhase.billingPeriod)
                                                    val days =
                                                        "${getString(R.string.after)} ${period.days} ${getString(R.string.days)}"
                                                    append("${getString(R.string.trial)} $days, ${getString(R.string.then)}")
                                                } catch (e: Exception) {
                                                    // The fallback uses a fixed 3 days, as in the weekly
                                                    // branch.
                                                    append("${getString(R.string.trial)} ${getString(
                                                        R.string.after
                                                    )} 3 ${getString(R.string.days)}, ${
                                                        getString(
                                                            R.string.then
                                                        )
                                                    }")
                                                    e.printStackTrace()
                                                }
                                            }
                                        } else if (pricePhase.recurrenceMode == 1) {
                                            append(
                                                " ${pricePhase.formattedPrice}/${getString(R.string.month)}"
                                            )
                                        }
                                    } else {
                                        if (pricePhase.recurrenceMode == 2) {
                                            if (pricePhase.priceAmountMicros == DEFAULT_STATE.toLong()) {
                                                try {
                                                    val period =
                                                        org.threeten.bp.Period.parse(pricePhase.billingPeriod)
                                                    val days =
                                                        "${getString(R.string.after)} ${period.days} ${
                                                            getString(
                                                                R.string.days
                                                            )
                                                        }"
                                                    append("${getString(R.string.trial)} $days, ${getString(R.string.then)}")
                                                } catch (e: Exception) {
                                                    append("${getString(R.string.trial)} ${getString(R.string.after)} 3 ${
                                                        getString(
                                                            R.string.days
                                                        )
                                                    }, ${getString(R.string.then)}")
                                                }
                                            }
                                        } else if (pricePhase.recurrenceMode == 1) {
                                            append(" ${pricePhase.formattedPrice}/${getString(R.string.month)}")
                                        }
                                    }
                                }
                            }
                            append(", ${getString(R.string.cancel_any_time)}")
                        }.toString()
                    } else {
                        return@forEach
                    }
                }
                // Runs only for the product that matches; return@forEach above skips this
                // assignment for the others.
                binding.priceText.text = string
            }
        }

        // Ignores null intents. Otherwise it resets all ads held by AdImpl, logs a purchase event
        // and leaves for the main screen.
        purchaseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null) {
                    AdImpl.getInstance().resetAllAds()
                    val purchaseResponse =
                        intent.getParcelableExtra<PurchaseResponse>("purchase_response")

                    purchaseResponse?.let {
                        // Only the yearly SKU logs the one-year event; any other SKU,
                        // weekly_withtrial included, logs the one-month event. A missing
                        // purchase_response extra skips the logging but still opens the main
                        // screen.
                        val data =
                            if (it.sku == "yearly_withouttrial") {
                                "ONE_YEAR_PURCHASED_AFTER_SPLASH2"
                            } else {
                                "ONE_MONTH_PURCHASED_AFTER_SPLASH2"
                            }
                        firebaseAnalytics.logEvent(
                            data,
                            null
                        )
                    }

                    openMainScreen()
                }
            }
        }
    }

    /**
     * Clears purchaseClicked, then starts NavigationMainActivity with the single-top, new-task and
     * clear-top flags and finishes this screen.
     */
    private fun openMainScreen() {
        purchaseClicked = false
        if (!this.isFinishing || !this.isDestroyed) {
            val intent = Intent(this, NavigationMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }

    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                R.id.close_button -> {
                    if (!purchaseClicked) {
                        purchaseClicked = true
                        // The app-wide ads cache is reached by casting PictureAppMaster's
                        // application context to MyApplication; a null context gives a null cache,
                        // which skips the cache check.
                        val adsCache =
                            (PictureAppMaster.getInstance().appContext as MyApplication?)?.getAdsCache()
                        // When the cache holds an ad for the front interstitial ID, or an AdImpl
                        // interstitial is loaded, control falls through to the resumed check
                        // below; only when neither is available does the screen navigate at once
                        // and return.
                        if (adsCache != null &&
                            adsCache.availableAdsCount(getString(R.string.front_inter_id)) > 0
                        ) {
                            // ads available
                        } else if (!adImpl.isInterstitialAdLoaded()) {
                            // The language screen is shown until IS_LANGUAGE_SCREEN_SHOWN is set;
                            // after that the user goes straight to the main screen.
                            if (preferenceAdapter.getBoolean(
                                    "IS_LANGUAGE_SCREEN_SHOWN"
                                )
                            ) {
                                openMainScreen()
                            } else {
                                val intent = Intent(this, LanguageScreenActivity::class.java)
                                intent.addFlags(
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                )
                                startActivity(intent)
                                finish()
                            }
                            return
                        }
                        // Reached only when some ad is available. If the screen is not resumed,
                        // the tap only sets purchaseClicked, and the next onResume sends the user
                        // to the main screen.
                        if (resumed) {
                            if (preferenceAdapter.getBoolean(
                                    "IS_LANGUAGE_SCREEN_SHOWN"
                                )
                            ) {
                                // The next screen is launched and finish is called first; the ad
                                // call below then follows with this activity as its host.
                                openMainScreen()
                            } else {
                                val i = Intent(this, LanguageScreenActivity::class.java)
                                i.addFlags(
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                )
                                startActivity(i)
                                finish()
                            }
                            // A loaded AdImpl interstitial takes priority; otherwise the ads cache
                            // is asked to show the front interstitial.
                            if (adImpl.isInterstitialAdLoaded()) {
                                adImpl.showInterstitialAd(this, object : MyAdListener() {
                                    override fun onAdShown() {
                                        // Thanks to adShown, only the first shown callback records
                                        // the ad in preferences.
                                        if (!adShown) {
                                            preferenceAdapter.markAdShown()
                                        }
                                        adShown = true
                                    }

                                    override fun onAdDismissed() {
                                        Log.d("SplashScreenActivity", "onAdDismissed ")
                                    }
                                })
                            } else {
                                (PictureAppMaster.getInstance().appContext as MyApplication?)?.getAdsCache()
                                    ?.showAd(
                                        getString(R.string.front_inter_id),
                                        this, object : AdsCacheCallback {
                                            override fun onAdShowedFullScreenContent() {
                                            }

                                            override fun onAdFailedToShowFullScreenContent() {
                                            }

                                            override fun onAdDismissedFullScreenContent() {
                                            }

                                            override fun onUserEarnedReward(rewardItem: RewardItem) {
                                            }

                                            override fun onAdImpression() {
                                            }

                                            override fun onAdClicked() {
                                                // On the cache path the ad is recorded in
                                                // preferences only when it is clicked; the other
                                                // callbacks do nothing.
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

                R.id.continue_button -> {
                    // Maps PROMO_PURCHASE_TYPE to the same SKU the price text was built from. Type
                    // 2 logs no analytics event, type 0 logs the one-year event and any other
                    // value logs the one-month event.
                    val data = if (preferenceAdapter.getInt(
                            "PROMO_PURCHASE_TYPE"
                        ) == 2
                    ) {
                        "weekly_withtrial"
                    } else if (preferenceAdapter.getInt(
                            "PROMO_PURCHASE_TYPE"
                        ) == 0
                    ) {
                        firebaseAnalytics.logEvent(
                            "ONE_YEAR_AFTER_SPLASH2_CONTINUE_BTN",
                            null
                        )

                        "yearly_withouttrial"
                    } else {
                        firebaseAnalytics.logEvent(
                            "ONE_MONTH_AFTER_SPLASH2_CONTINUE_BTN",
                            null
                        )
                        "buy_pro"
                    }
                    // The second argument is false here, so the billing flow is started with
                    // isSubscription = false for all three products.
                    startPurchase(data, false)
                }
            }
        }
    }

    /**
     * Passes the SKU and the flag straight to BillingViewModel.launchBillingFlow, with isTrial
     * forwarded as isSubscription.
     */
    private fun startPurchase(
        productSku: String,
        isTrial: Boolean
    ) {
        billingViewModel.launchBillingFlow(
            this,
            productId = productSku, isSubscription = isTrial
        )
    }

    /**
     * Overridden without calling super, so the back button does nothing and the user has to use
     * the close or continue button.
     */
    override fun onBackPressed() {

    }

    override fun onPause() {
        // Cleared before the superclass pause, so a close tap arriving while paused does not start
        // navigation or an ad.
        resumed = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // If the close button was tapped while the screen was not resumed, resuming opens the main
        // screen without registering the receiver.
        if (purchaseClicked) {
            openMainScreen()
        } else {
            // Registers for "app_purchased" on each resume; onStop unregisters it.
            val intentFilter = IntentFilter("app_purchased")
            purchaseReceiver?.let {
                localBroadcastManager?.registerReceiver(
                    it,
                    intentFilter
                )
            }
            // With the close button hidden the user cannot dismiss the screen, so it goes to the
            // main screen after 2000 ms, unless onStop removes the callback first.
            if (binding.closeButton.visibility != View.VISIBLE) {
                handler?.postDelayed({
                    openMainScreen()
                }, 2000)
            }
        }
    }

    override fun onStop() {
        // Cancels the delayed exit so it cannot open the main screen after the screen stops, then
        // unregisters the purchase receiver after the superclass stop.
        handler?.removeCallbacksAndMessages(null)
        super.onStop()
        purchaseReceiver?.let { localBroadcastManager?.unregisterReceiver(it) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the flags from hideSystemUi whenever the window regains focus, so full-screen
        // mode comes back after another window held focus.
        if (hasFocus) {
            val flags =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window.decorView.systemUiVisibility = flags
        }
    }

}

/*
 * Shows a subscription paywall, reached either right after the splash or from inside the app, and
 * routes the user onward when it closes. onCreate sets up the views, a billing view model and a
 * local broadcast receiver. The billing view model's product list fills the price text for
 * whichever of three SKUs the intent extras and preferences select, and the receiver reacts to a
 * finished purchase. onResume registers that receiver and, after a two-second delay, requests a
 * native ad whose arrival reveals the buy button; onStop cancels the delay and unregisters.
 * Closing either returns a result to the caller or, from the splash, moves to the language or main
 * screen and may show an interstitial, with the clicked and isResumed flags carrying that across
 * pause and resume.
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
import android.view.animation.Animation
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
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityPurchaseAfterSplash3Binding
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

/**
 * The base class takes its view binding from inflateBinding. The close logic exists in two places,
 * the iv_close branch of onClick and the cross listener set in onCreate, and both follow the same
 * steps.
 */
class PurchaseAfterSplash3 : NewBaseActivity<ActivityPurchaseAfterSplash3Binding>(), View.OnClickListener {
    /**
     * Main-thread handler for the delayed native-ad request in onResume; onStop clears all of its
     * pending callbacks, so the request cannot fire after the screen has stopped.
     */
    var handler: Handler? = null
    companion object {
        const val defaultValue=0



    }
    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityPurchaseAfterSplash3Binding {
        return ActivityPurchaseAfterSplash3Binding.inflate(layoutInflater)
    }
    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var billingViewModel: BillingViewModel
    lateinit var adImpl: AdImpl
    private var localBroadcastManager: LocalBroadcastManager? = null
    private lateinit var preferenceAdapter: PreferenceAdapter

    /**
     * True only between onResume and onPause. The close logic shows an interstitial only while
     * this holds; otherwise it leaves the navigation to the next onResume.
     */
    private var isResumed = false

    /**
     * Guards markAdShown so the preference is marked at most once per activity instance, however
     * many ad callbacks arrive.
     */
    private var isAdShown: Boolean = false

    /**
     * Set on the first close tap so that repeat taps are ignored. If it is still true at the next
     * onResume, the screen goes straight to main; navigateToMain resets it.
     */
    private var clicked:Boolean=false

    /**
     * Built in onCreate, registered on each onResume that runs before a close tap, and
     * unregistered in onStop, so it only hears app_purchased broadcasts while the screen is
     * started.
     */
    private var purchaseReceiver: BroadcastReceiver? = null

    /**
     * Dispatches clicks for the views registered with this listener; the iv_close branch here
     * follows the same steps as the cross listener in onCreate.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {

                // The first tap wins: clicked stays true until navigateToMain runs, so double taps
                // cannot start two navigations or two ads.
                if (!clicked){
                    clicked = true
                    // is_from_splash decides how the screen exits. From the splash, the user is
                    // sent forward to the language or main screen; otherwise the caller gets a
                    // result and this screen finishes.
                    if (intent.getBooleanExtra("is_from_splash",false)){

                        val context = PictureAppMaster.getInstance().appContext as MyApplication?
                        val adsCache = context?.adsCache
                        // No ad is available when the shared cache is missing or holds zero
                        // interstitials and AdImpl has none loaded either. Only in that case does
                        // the user leave at once, with no ad and no wait for resume.
                        if (adsCache == null || adsCache.availableAdsCount(getString(R.string.interstetial)) <= 0){
                            if (!adImpl.isInterstitialAdLoaded){
                                // The language screen comes first until IS_LANGUAGE_SCREEN_SHOWN
                                // is set; after that, the main screen is the target.
                                if (!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")){
                                    val intent = Intent(this, LanguageScreenActivity::class.java)
                                    intent.addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                or Intent.FLAG_ACTIVITY_NEW_TASK
                                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    )
                                    startActivity(intent)
                                    finish()

                                }else{
                                    navigateToMain()
                                }
                                return
                            }
                        }


                        // If an ad exists but the activity is paused, nothing happens here beyond
                        // setting clicked, and the next onResume sees clicked and calls
                        // navigateToMain. If the activity is resumed, the next screen is started
                        // and this one finished before the interstitial is shown.
                        if (isResumed){
                            if (!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")){
                                val intent = Intent(this, LanguageScreenActivity::class.java)
                                intent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            or Intent.FLAG_ACTIVITY_NEW_TASK
                                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                )
                                startActivity(intent)
                                finish()

                            }else{
                                navigateToMain()

                            }

                            // AdImpl's own loaded interstitial takes priority; the shared AdsCache
                            // is used only when AdImpl has none.
                            if (adImpl.isInterstitialAdLoaded){
                                adImpl
                                    .showInterstitialAd(this, object : MyAdListener() {
                                        override fun onAdClosed() {
                                            if (!isAdShown) {
                                                preferenceAdapter.markAdShown()
                                            }
                                            isAdShown = true

                                        }


                                        override fun onAdDismissed() {
                                            Log.d("SplashScreenActivity", "onAdDismissed ")

                                        }
                                    })
                            }else{
                                // The ad comes from the application's AdsCache under the
                                // interstetial key. Only onAdClicked records the ad as shown; the
                                // other callbacks do nothing.
                                val appContext = PictureAppMaster.getInstance().appContext as MyApplication?
                                appContext?.adsCache?.showAd(getString(R.string.interstetial),this, object : AdsCacheCallback {

                                    override fun onUserEarnedReward(rewardItem: RewardItem) {

                                    }

                                    override fun onAdShowedFullScreenContent() {

                                    }

                                    override fun onAdFailedToShowFullScreenContent() {

                                    }

                                    override fun onAdImpression() {
                                    }

                                    override fun onAdDismissedFullScreenContent() {

                                    }

                                    override fun onAdClicked() {
                                        if (!isAdShown) {
                                            preferenceAdapter.markAdShown()
                                        }
                                        isAdShown = true

                                    }

                                })
                            }

                        }
                        // The splash path always returns here, so the finish below is reached only
                        // by the non-splash path.
                        return
                    }else{
                        val intent = Intent()
                        intent.putExtra("ispurchased",false)
                        // -1 is Activity.RESULT_OK, so the caller sees a successful result
                        // carrying ispurchased false; the purchase receiver sends the same code
                        // with ispurchased true.
                        setResult(-1,intent)
                    }
                    finish()
                }

            }

            // The same two flags, show_weekly and new_pur_after_spl, choose both the SKU bought
            // here and the SKU whose price text the observer in onCreate renders, so the two
            // places must stay in step.
            R.id.lay_yearly -> {
                // Buys the plan the screen shows: the weekly trial, the yearly plan, or buy_pro.
                launchPurchase(
                    if (intent.getBooleanExtra("show_weekly", false)) "weekly_withtrial"
                    else if (preferenceAdapter.getBoolean("new_pur_after_spl")) "1_year"
                    else "buy_pro"
                )
            }

            // Both legal links open PrivacyPolicy and differ only in isTerms: true here for the
            // terms, false in the next branch for the privacy text. A failure to start the
            // activity is swallowed, so the paywall stays up.
            R.id.tv_continue -> {
                try {
                    val intent = Intent(this, PrivacyPolicy::class.java)
                    intent.putExtra("isTerms", true)
                    startActivity(intent)
                } catch (_: Exception) {

                }
            }

            R.id.tv_privacy -> {
                try {
                    val intent = Intent(this, PrivacyPolicy::class.java)
                    intent.putExtra("isTerms", false)
                    startActivity(intent)
                } catch (_: Exception) {
                }
            }
        }
    }

    override fun initViews() {
    }

    /**
     * Order matters: preferenceAdapter and the other singletons are fetched before any view code
     * reads preferences. The receiver and the observer are only set up here; the receiver starts
     * listening in onResume, and the observer runs when LiveData delivers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        localBroadcastManager=LocalBroadcastManager.getInstance(this)
        adImpl = AdImpl.getInstance()
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        preferenceAdapter= PreferenceAdapter.getAdapterInstance(this)
        handler = Handler(Looper.getMainLooper())
        val handler = Handler(Looper.getMainLooper())


        // Scoped to this activity through ViewModelProvider, so one BillingViewModel serves both
        // the price observer and launchPurchase and survives configuration changes.
        billingViewModel= ViewModelProvider(this)[BillingViewModel::class.java]


        val newRightInAnimation: Animation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.slide_right_to_left)
        binding.ivSlideIn.animation = newRightInAnimation

        // BANNER_BLACK_FRI shows the promo banner and, in the observer below, also keeps both
        // trial badges hidden.
        if (preferenceAdapter.getBoolean("BANNER_BLACK_FRI")) {
            binding.ivBlackFriday.visibility = View.VISIBLE
        }


        // Handles a completed purchase: ads are reset, the purchase is logged to Analytics by
        // product, and then the screen exits the way the close path would, but with ispurchased
        // true.
        purchaseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null) {
                    // The reset runs for any non-null broadcast, before the product is even
                    // checked, and also when no purchase_response extra is present.
                    AdImpl.getInstance().resetAllAds()
                    val purchaseResponse = intent.getParcelableExtra<PurchaseResponse>("purchase_response")
                    if (purchaseResponse != null) {
                        // Only 1_year logs the yearly event; every other productId, including
                        // weekly_withtrial and buy_pro, is logged as the monthly event.
                        if (purchaseResponse.productId == "1_year") {
                            firebaseAnalytics.logEvent("ONE_YEAR_PURCHASED_AFTER_SPLASH2", null)

                        } else {
                            firebaseAnalytics.logEvent("ONE_MONTH_PURCHASED_AFTER_SPLASH2", null)

                        }
                    }

                    // This intent is the broadcast's, because the parameter shadows the activity's
                    // own intent. is_from_splash is therefore read from the sender's extras here,
                    // unlike in the close handlers.
                    if (intent.getBooleanExtra("is_from_splash",false)){

                        // After a purchase from the splash, the language screen is skipped and the
                        // user goes straight to main.
                        navigateToMain()

                    }else{
                        val intent = Intent()
                        intent.putExtra("ispurchased", true)
                        setResult(-1, intent)
                        finish()

                    }


                }
            }
        }


      // is_merge only swaps the header text and image; the pricing and buttons stay the same.
      if (intent.getBooleanExtra("is_merge",false)){
          binding.tvHeader.setText(getString(R.string.merge_image_pdf_files))
          binding.ivHeader.setImageDrawable(
              ContextCompat.getDrawable(this, R.drawable.image_to_pdf_dark)
          )

      }



        // Runs on each product-list delivery while the activity is at least started, and rebuilds
        // tvBillingText from scratch for the one matching SKU; other products in the list are
        // ignored.
        billingViewModel.inAppDetailsLiveData.observe(this) { it ->

            it.forEach {
                // show_weekly overrides new_pur_after_spl: weekly_withtrial is rendered whenever
                // the extra is set, whatever the preference says.
                if (intent.getBooleanExtra("show_weekly",false)){
                        if (it.sku == "weekly_withtrial") {

                            if (!preferenceAdapter.getBoolean("BANNER_BLACK_FRI")) {
                                binding.weeklyTrialBadge.visibility = View.VISIBLE
                            }
                            val billingText = StringBuilder()
                            val json = it.originalJson
                            // The product's raw JSON is parsed with Gson into MyProductDetails.
                            // Only the first subscription offer is read, and its pricing phases
                            // are walked in order, so a trial phase listed before the recurring
                            // phase yields the trial text followed by the price text.
                            val productDetailsFromJson = Gson().fromJson(json, MyProductDetails::class.java)
                            productDetailsFromJson.subscriptionOfferDetails?.let {myOffers->
                                myOffers[0].let { myOffer ->
                                    myOffer.pricingPhases.forEach { myPricePhase ->

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            // Introductory price
                                            if (myPricePhase.recurrenceMode == 2) {
                                                // A mode-2 phase counts as the free trial only when
                                                // its price is exactly zero micros; a paid
                                                // introductory phase adds nothing to the text.
                                                if (myPricePhase.priceAmountMicros == 0L) {

                                                    try {
                                                        // java.time.Period exists only from API 26, so older
                                                        // devices parse the same ISO-8601 string with the
                                                        // threetenbp backport in the else branch.
                                                        val period: Period = Period.parse(myPricePhase.billingPeriod)
                                                        // Worked example: billingPeriod P3D gives
                                                        // period.days 3, so the text starts with 3 and the
                                                        // day string, then after_trial and free_trial. P1W
                                                        // parses to 7 days. Anything that fails to parse
                                                        // falls back to a fixed 3 days.
                                                        val days: String = period.days.toString() + " " + getString(R.string.day)
                                                        billingText.append("$days ${getString(R.string.after_trial)} ${getString(R.string.free_trial)}")
                                                    } catch (e: Exception) {
                                                        billingText.append(" 3 ${getString(R.string.day)} ${getString(R.string.after_trial)} ${getString(R.string.free_trial)}")
                                                        e.printStackTrace()
                                                    }
                                                    // tvCenterText changes only when a free trial phase
                                                    // exists; otherwise it keeps its layout value.
                                                    binding.tvCenterText.text = getString(R.string.center_text)
                                                }
                                            }
                                             else if (myPricePhase.recurrenceMode== 1) {
                                                // With no trial text before it, the recurring price
                                                // reads only, the price, per, year. After trial text
                                                // it is appended as then, the price, per, year. For
                                                // phases [P3D free, recurring], the result is the
                                                // 3-day trial sentence followed by the then clause.
                                                if (billingText.isEmpty()) {
                                                    billingText.append("${getString(R.string.only)} ${myPricePhase.formattedPrice} ${getString(R.string.per)} ${getString(R.string.year)}")
                                                } else {
                                                    billingText.append(" ${getString(R.string.then)} ${myPricePhase.formattedPrice} ${getString(R.string.per)} ${getString(R.string.year)}")
                                                }
                                            }
                                        } else {

                                            if (myPricePhase.recurrenceMode== 2) {
                                                if (myPricePhase.priceAmountMicros == 0L) {

                                                    try {

                                                        // The backport branch for API levels below 26 builds
                                                        // the same wording, except that the trial text
                                                        // begins with a space.
                                                        val period: org.threeten.bp.Period =
                                                            org.threeten.bp.Period.parse(
                                                                myPricePhase.billingPeriod
                                                            )
                                                        val days: String = period.days.toString() + " " + getString(R.string.day)
                                                         billingText.append(" $days ${getString(R.string.after_trial)} ${getString(R.string.free_trial)}")

                                                    } catch (e: Exception) {
                                                        billingText.append(" 3 ${getString(R.string.day)} ${getString(R.string.after_trial)} ${getString(R.string.free_trial)}")
                                                    }
                                                    binding.tvCenterText.text = getString(R.string.center_text)
                                                }
                                            } else if (myPricePhase.recurrenceMode== 1) {
                                                if (billingText.isEmpty()) {
                                                    billingText.append("${getString(R.string.only)} ${myPricePhase.formattedPrice} ${getString(R.string.per)} ${getString(R.string.year)}")
                                                } else {
                                                    billingText.append(" ${getString(R.string.then)} ${myPricePhase.formattedPrice} ${getString(R.string.per)} ${getString(R.string.year)}")
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            binding.tvBillingText.text = billingText.toString()
                        }
                }else{
                    if (preferenceAdapter.getBoolean("new_pur_after_spl")) {

                        // The 1_year plan reveals layNewPurchase. Here the trial text comes before
                        // the price and ends with then, and the price is appended as the price, a
                        // slash and year_short.
                        if (it.sku == "1_year") {

                            binding.layNewPurchase.visibility = View.VISIBLE

                            val billingText = StringBuilder()
                            val json = it.originalJson
                            val productDetailsFromJson = Gson().fromJson(json, MyProductDetails::class.java)
                            productDetailsFromJson.subscriptionOfferDetails?.let {myOffers->
                                myOffers[0].let { myOffer ->
                                    myOffer.pricingPhases.forEach { myPricePhase ->


                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            // Introductory price
                                            if (myPricePhase.recurrenceMode == 2) {
                                                if (myPricePhase.priceAmountMicros == 0L) {
                                                    // The trial badge shows only when the Black Friday
                                                    // banner is off.
                                                    if (!preferenceAdapter.getBoolean("BANNER_BLACK_FRI")) {
                                                        binding.trialBadge.visibility = View.VISIBLE
                                                    }

                                                    try {
                                                        val period: Period =
                                                            Period.parse(myPricePhase.billingPeriod)
                                                        // Days take precedence over months. P7D gives the
                                                        // day wording with 7; P1M has days 0 and months 1,
                                                        // so it uses the singular month string; P3M uses the
                                                        // months string with 3. A period with neither days
                                                        // nor months adds no trial text.
                                                        if (period.days > 0) {
                                                            val days: String = getString(R.string.trial_prefix) + " " + period.days.toString() + " " + getString(R.string.day)
                                                            billingText.append("${getString(R.string.after_trial)} $days, ${getString(R.string.then)}")
                                                        } else if (period.months > 0) {
                                                            // One month and several months use different labels
                                                            val months: String = getString(R.string.trial_prefix) + " " + period.months.toString() + " " +
                                                                    getString(if (period.months == 1) R.string.month else R.string.months)
                                                            billingText.append("${getString(R.string.after_trial)} $months, ${getString(R.string.then)}")
                                                        }
                                                    } catch (e: Exception) {
                                                        billingText.append("${getString(R.string.after_trial)} ${getString(R.string.trial_prefix)} 3 ${getString(R.string.day)}, ${getString(R.string.then)}")
                                                    }

                                                }
                                            }
                                             else if (myPricePhase.recurrenceMode== 1){
                                                // Worked result for a 7-day trial followed by a
                                                // yearly price: after_trial, trial_prefix 7 day,
                                                // then, and the formatted price with a slash and
                                                // year_short.
                                                billingText.append(" ${myPricePhase.formattedPrice}/${getString(R.string.year_short)}")
                                            }
                                        } else {

                                            if (myPricePhase.recurrenceMode == 2) {
                                                if (myPricePhase.priceAmountMicros == 0L) {

                                                    try {
                                                        // In the backport branch, the badge is set inside
                                                        // the try before parsing, so a parse failure still
                                                        // leaves it visible.
                                                        if (!preferenceAdapter.getBoolean("BANNER_BLACK_FRI")) {
                                                            binding.trialBadge.visibility = View.VISIBLE
                                                        }

                                                        val period: org.threeten.bp.Period =
                                                            org.threeten.bp.Period.parse(
                                                                myPricePhase.billingPeriod
                                                            )
                                                        if (period.days > 0) {
                                                            val days: String = getString(R.string.trial_prefix) + " " + period.days.toString() + " " + getString(R.string.day)
                                                            billingText.append("${getString(R.string.after_trial)} $days, ${getString(R.string.then)}")
                                                        } else if (period.months > 0) {
                                                            val months: String = getString(R.string.trial_prefix) + " " + period.months.toString() + " " +
                                                                    getString(if (period.months == 1) R.string.month else R.string.months)
                                                            billingText.append("${getString(R.string.after_trial)} $months, ${getString(R.string.then)}")
                                                        }

                                                    } catch (e: Exception) {
                                                        billingText.append("${getString(R.string.after_trial)} ${getString(R.string.trial_prefix)} 3 ${getString(R.string.day)}, ${getString(R.string.then)}")
                                                    }
                                                }
                                            } else if (myPricePhase.recurrenceMode== 1) {
                                                billingText.append(" ${myPricePhase.formattedPrice}/${getString(R.string.year_short)}")
                                            }
                                        }

                                    }
                                }
                            }
                             binding.tvBillingText.text = billingText.toString()

                        }


                    }
                    else{
                        // buy_pro is the plan when neither flag is set. Its trial text always uses
                        // the days field, and its recurring price is labelled with the month
                        // string instead of the year.
                        if (it.sku == "buy_pro") {

                            val billingText = StringBuilder()
                            val json = it.originalJson
                            val productDetailsFromJson = Gson().fromJson(json, MyProductDetails::class.java)
                            productDetailsFromJson.subscriptionOfferDetails?.let {myOffers->
                                myOffers[0].let { myOffer ->
                                    myOffer.pricingPhases.forEach { myPricePhase ->


                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            // Introductory price
                                            if (myPricePhase.recurrenceMode == 2) {
                                                if (myPricePhase.priceAmountMicros == 0L) {

                                                    try {
                                                        if (!preferenceAdapter.getBoolean("BANNER_BLACK_FRI")) {
                                                            binding.trialBadge.visibility = View.VISIBLE
                                                        }

                                                        val period: Period =
                                                            Period.parse(myPricePhase.billingPeriod)
                                                        // Only period.days feeds the count here, so P5D
                                                        // shows 5 with the day string.
                                                        val days: String = getString(R.string.trial_prefix) + " " + period.days.toString() + " " + getString(R.string.day)
                                                        billingText.append("${getString(R.string.after_trial)} $days, ${getString(R.string.then)}")
                                                    } catch (e: Exception) {
                                                        billingText.append("${getString(R.string.after_trial)} ${getString(R.string.trial_prefix)} 3 ${getString(R.string.day)}, ${getString(R.string.then)}")
                                                        e.printStackTrace()
                                                    }

                                                }
                                            }
                                             else if (myPricePhase.recurrenceMode== 1) {
                                                billingText.append(" ${myPricePhase.formattedPrice}/${getString(R.string.month)}")
                                            }
                                        } else {

                                            if (myPricePhase.recurrenceMode == 2) {
                                                if (myPricePhase.priceAmountMicros == 0L) {

                                                    try {
                                                        if (!preferenceAdapter.getBoolean("BANNER_BLACK_FRI")) {
                                                            binding.trialBadge.visibility = View.VISIBLE
                                                        }

                                                        val period: org.threeten.bp.Period =
                                                            org.threeten.bp.Period.parse(
                                                                myPricePhase.billingPeriod
                                                            )
                                                        val days: String = getString(R.string.trial_prefix) + " " + period.days.toString() + " " + getString(R.string.day)


                                                        billingText.append("${getString(R.string.after_trial)} $days, ${getString(R.string.then)}")

                                                    } catch (e: Exception) {
                                                        billingText.append("${getString(R.string.after_trial)} ${getString(R.string.trial_prefix)} 3 ${getString(R.string.day)}, ${getString(R.string.then)}")
                                                    }
                                                }
                                            } else if (myPricePhase.recurrenceMode== 1) {
                                                billingText.append(" ${myPricePhase.formattedPrice}/${getString(R.string.month)}")
                                            }
                                        }

                                    }
                                }
                            }
                            binding.tvBillingText.text = billingText.toString()

                        }
                    }
                }
            }
        }

        // Same close logic as the iv_close branch of onClick. return@setOnClickListener leaves
        // only this lambda, and the finish at the end runs only on the non-splash path.
        binding.cross.setOnClickListener {
            if (!clicked){
                clicked = true
                if (intent.getBooleanExtra("is_from_splash",false)){

                    val context = PictureAppMaster.getInstance().appContext as MyApplication?
                    val adsCache = context?.adsCache
                    if (adsCache == null || adsCache.availableAdsCount(getString(R.string.interstetial)) <= 0){
                        if (!adImpl.isInterstitialAdLoaded){
                            if (!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")){
                                val intent = Intent(this, LanguageScreenActivity::class.java)
                                intent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            or Intent.FLAG_ACTIVITY_NEW_TASK
                                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                )
                                startActivity(intent)
                                finish()

                            }else{
                                navigateToMain()
                            }
                            return@setOnClickListener
                        }
                    }


                    if (isResumed){
                        if (!preferenceAdapter.getBoolean("IS_LANGUAGE_SCREEN_SHOWN")){
                            val intent = Intent(this, LanguageScreenActivity::class.java)
                            intent.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        or Intent.FLAG_ACTIVITY_NEW_TASK
                                        or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            )
                            startActivity(intent)
                            finish()

                        }else{
                            navigateToMain()

                        }

                        if (adImpl.isInterstitialAdLoaded){
                            adImpl
                                .showInterstitialAd(this, object : MyAdListener() {
                                    override fun onAdClosed() {
                                        if (!isAdShown) {
                                            preferenceAdapter.markAdShown()
                                        }
                                        isAdShown = true

                                    }


                                    override fun onAdDismissed() {
                                        Log.d("SplashScreenActivity", "onAdDismissed ")

                                    }
                                })
                        }else{
                            val appContext = PictureAppMaster.getInstance().appContext as MyApplication?
                            (appContext?.adsCache)?.showAd(getString(R.string.interstetial),this, object : AdsCacheCallback {

                                override fun onUserEarnedReward(rewardItem: RewardItem) {

                                }

                                override fun onAdShowedFullScreenContent() {

                                }

                                override fun onAdFailedToShowFullScreenContent() {

                                }

                                override fun onAdImpression() {
                                }

                                override fun onAdDismissedFullScreenContent() {

                                }

                                override fun onAdClicked() {
                                    if (!isAdShown) {
                                        preferenceAdapter.markAdShown()
                                    }
                                    isAdShown = true

                                }

                            })
                        }

                    }
                    return@setOnClickListener


                }else{
                    val intent = Intent()
                    intent.putExtra("ispurchased",false)
                    setResult(-1,intent)
                }
                finish()

            }

        }
        // Only these three views use the activity's onClick; the cross control is wired separately
        // above.
        binding.layYearly.setOnClickListener(this)
        binding.tvPrivacy.setOnClickListener(this)
        binding.tvContinue.setOnClickListener(this)


    }

    /**
     * Empty override: the system back action is consumed and neither finishes the screen nor
     * returns a result, so the user can leave only through the close control or a purchase.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {

    }


    /**
     * Cleared before the superclass call, so any close tap after this point sees the activity as
     * not resumed.
     */
    override fun onPause() {
        isResumed = false
        super.onPause()
    }
    /**
     * isResumed is set first, so the close logic can show ads from now on. If a close tap happened
     * while paused, this resume completes it by going to main, and it skips registering the
     * receiver and requesting the native ad.
     */
    override fun onResume() {
        super.onResume()
        isResumed = true
        if (clicked) {
            navigateToMain()
        }else{

        // Listens only for the app_purchased action on the app-local bus; onStop removes the
        // receiver again.
        val filter = IntentFilter("app_purchased")
        if (purchaseReceiver != null) {
            localBroadcastManager?.registerReceiver(purchaseReceiver!!, filter)

        }

        // The native ad is requested only while layYearly is hidden, so once an ad has revealed
        // the buy button, later resumes skip the request. If the screen stops first, onStop
        // cancels the 2000 ms delay.
        if (binding.layYearly.visibility != View.VISIBLE) {
            handler?.postDelayed({
                AdImpl.getInstance()
                    .showNativeImagePurchaseAd(this,
                        null,
                        binding.flAd,
                        object : MyAdListener(){
                            // The purchase row becomes visible only when a native ad loads; at
                            // that moment flAd is hidden if it was showing.
                            override fun onNativeAdLoaded() {
                                if (binding.flAd.visibility == View.VISIBLE){
                                    binding.flAd.visibility = View.GONE
                                }
                                binding.layYearly.visibility = View.VISIBLE
                            }

                        })?.let {
                        // A non-null return from showNativeImagePurchaseAd is passed to
                        // AdsCache.replaceNativeAd together with this activity and its class.
                        AdsCache.getInstance().replaceNativeAd(
                            it,this,PurchaseAfterSplash3::class.java,
                        )
                    }

            }, 2000)
        }}
    }
    /**
     * Pending delayed work is dropped first, then the receiver is unregistered, so a purchase
     * broadcast sent while the screen is stopped does not reach it.
     */
    override fun onStop() {
        handler?.removeCallbacksAndMessages(null)
        super.onStop()
        if (purchaseReceiver != null) {
            localBroadcastManager?.unregisterReceiver(purchaseReceiver!!)
        }
    }

    /**
     * Resets clicked so that onResume will not navigate again, then starts NavigationMainActivity
     * with clear-top, new-task and single-top flags and finishes this screen. It is called from
     * the close paths, the purchase receiver and onResume.
     */
    private fun navigateToMain() {
        clicked = false
        if (!isFinishing || !isDestroyed) {
                val intent = Intent(this@PurchaseAfterSplash3, NavigationMainActivity::class.java)
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                startActivity(intent)

            finish()
        }
    }
    /**
     * Hands the SKU to BillingViewModel and does not wait for the outcome; this screen reacts to a
     * finished purchase only through the app_purchased broadcast handled by purchaseReceiver.
     */
    private fun launchPurchase(sku: String) {
        billingViewModel.launchBillingFlow(this, sku,false)
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode and lays the content out under
     * them with stable insets.
     */
    override fun hideSystemUi() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Reapplies the same flags as hideSystemUi whenever the window regains focus, for example
     * after an interstitial or the PrivacyPolicy screen closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)



    }

}

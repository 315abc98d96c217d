/*
 * Shows a paywall with three plans (a one-month subscription, a three-month subscription and a
 * one-time purchase), fills in their prices and durations from product details that
 * BillingViewModel publishes as JSON, and launches the matching purchase when the continue button
 * is tapped. onCreate does all the wiring: it reads the language preference, builds the checkbox
 * array, creates the receiver, observes two LiveData streams that parse the JSON with Gson into
 * MyProductDetails, and routes every click to onClick. The plan rows and the continue button share
 * selectedPlan, and updateCheckBoxes mirrors that value on screen. A PurchaseReceiver listens for
 * "app_purchased" through LocalBroadcastManager from onResume until onStop. Leaving by back or by
 * the close button returns RESULT_OK with ispurchased set to false.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.purchase

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter.getAdapterInstance
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityPurchaseBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.BillingViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.privacy.PrivacyPolicy
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MyProductDetails as ProductDetails
import receiver.PurchaseReceiver

class PurchaseActivity : NewBaseActivity<ActivityPurchaseBinding>(), View.OnClickListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * The array order is the index contract: position 0 is monthly, 1 is three months and 2 is
     * one-time. These match the selectedPlan values that onClick assigns, so updateCheckBoxes can
     * take either one.
     */
    private lateinit var checkBoxes: Array<AppCompatImageView>
    private lateinit var billingViewModel: BillingViewModel
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var purchaseReceiver: PurchaseReceiver? = null
    /**
     * Starts at 1 to match the updateCheckBoxes(1) call at the end of onCreate. Tapping continue
     * without choosing a row therefore launches "pro_version".
     */
    private var selectedPlan = 1 // 0: Monthly, 1: 3 Month, 2: One Time
    /**
     * Overwritten in onCreate from the default shared preferences. It is only compared against
     * "ja" and "tr" when the trial sentence is built.
     */
    private var language = "en"
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be set before onResume, which uses it to register the receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        getAdapterInstance(this)

        // Initialize Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The view model lives in this activity's ViewModelStore, which onDestroy clears
        // explicitly.
        billingViewModel = ViewModelProvider(this)[BillingViewModel::class.java]

        // Get language from shared preferences
        val prefs = getSharedPreferences(
            PreferenceManager.getDefaultSharedPreferencesName(this@PurchaseActivity),
            MODE_PRIVATE
        )
        // The elvis operator covers a stored null, and the default argument covers a missing key,
        // so language is never null.
        language = prefs.getString("language", "en") ?: "en"

        // Initialize checkboxes
        checkBoxes = arrayOf(
            binding.checkBoxOneMonth,  // Index 0: One Month
            binding.checkBoxThreeMonths, // Index 1: Three Months
            binding.checkBoxOneTime    // Index 2: One Time
        )

        // A single instance is created here, so onResume and onStop register and unregister the
        // same object.
        purchaseReceiver = PurchaseReceiver(this)

        // Observe one-time purchase
        billingViewModel.purchaseRecord.observe(this, Observer { purchase ->
            purchase?.let { record ->
                if (record.productId == "remove_ads" && record.productDetailsJson != null) {
                    /**
                     * Only a record whose productId is "remove_ads" and whose JSON is non-null is
                     * parsed. If pricingInfo is null, the one-time price label keeps whatever text
                     * the layout gave it.
                     */
                    val productDetails = Gson().fromJson(record.productDetailsJson, ProductDetails::class.java)
                    productDetails.pricingInfo?.let { pricingInfo ->
                        val price = pricingInfo.formatedPrice
                        binding.tvOneTimePrice.text = price

                    }
                }
            }
        })

        // Observe subscriptions
        billingViewModel.productList.observe(this, { purchaseList ->
            purchaseList.forEach { purchase ->
                when (purchase.productId) {
                    "one_month" -> {
                        // For "one_month", a null JSON string skips the entry entirely.
                        purchase.productDetailsJson?.let { json ->
                            val productDetails = Gson().fromJson(json, ProductDetails::class.java)
                            // Only the first offer is read, so the list must hold at least one
                            // entry.
                            productDetails.subscriptionOfferDetails?.let { offerDetailsList ->
                                val offer = offerDetailsList[0]
                                for (i in 0 until offer.pricingPhases.size) {
                                    val pricingPhase = offer.pricingPhases[i]

                                    // Only phases with recurrenceMode 1 feed the monthly duration
                                    // and price labels. Phases with any other mode are ignored in
                                    // this branch.
                                    if(pricingPhase.recurrenceMode == 1){
                                        try {
                                            // billingPeriod is an ISO-8601 period. "P1M" gives
                                            // months 1, which becomes "1 " plus the month string,
                                            // and "P3M" gives "3 " plus the months string. If
                                            // parsing throws, the label falls back to "1 month".
                                            val duration =
                                                org.threeten.bp.Period.parse(pricingPhase.billingPeriod)
                                            val months = duration.months

                                            val text = "$months " + if (months == 1) {
                                                getString(R.string.month)
                                            } else {
                                                getString(R.string.months)
                                            }
                                            binding.tv1MonthDuration.text = text
                                        } catch (e: Exception) {
                                            // Fallback in case of unexpected format
                                            val fallbackText = "1 ${getString(R.string.month)}"
                                            binding.tv1MonthDuration.text = fallbackText
                                        }

                                        // The price is written whether or not the period parse
                                        // succeeded.
                                        val tvPrice1Month = "${pricingPhase.formattedPrice}"
                                        binding.tvPriceMonthly.text = tvPrice1Month

                                    }
                                }
                            }
                        }
                    }
                    "pro_version" -> {
                        // threemonthTrailformattedPrice collects the trial length, for example "3
                        // days". freeTrailText holds the sentence: the trial phase assigns its
                        // opening, and the recurring phase appends the price. Phases run in list
                        // order, so the trial phase must come before the recurring one, or its
                        // assignment would wipe out the appended price.
                        var threemonthTrailformattedPrice = ""
                        var freeTrailText = ""

                        val productDetails =
                            Gson().fromJson(purchase.productDetailsJson, ProductDetails::class.java)
                        // When subscriptionOfferDetails is null, no phase is processed and
                        // freeTrailText stays empty, which clears threeMonthTrial at the end.
                        productDetails.subscriptionOfferDetails?.let { offerDetailsList ->
                            // Assuming you want the first subscription offer
                            val firstOffer = offerDetailsList[0]
                            for (i in 0 until firstOffer.pricingPhases.size) {
                                val pricingPhase = firstOffer.pricingPhases[i]
                                // API 26 and above use java.time.Period, and older devices use the
                                // org.threeten.bp backport with the same parsing. On a parse
                                // failure only this branch appends the "3 days" fallback; the
                                // backport branch leaves the length empty.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // In a free trial scenario, renewal pricing happens when free trial ends
                                    if (pricingPhase.recurrenceMode == 2) { // Free Trail recurrence
                                        // This could be the free trial phase
                                        if (pricingPhase.priceAmountMicros == 0L) {
                                            // Try to get trail duration like "P3D" for 3 days
                                            try {
                                                val duration =
                                                    java.time.Period.parse(pricingPhase.billingPeriod)
                                                // Days are checked before months. "P3D" gives "3
                                                // days", and "P1W" parses to 7 days, giving "7
                                                // days". "P1M" has days 0 and months 1, giving "1
                                                // month". A period such as "P1M3D" shows only its
                                                // days.
                                                if (duration.days > 0) {
                                                    val text = "${duration.days} " + getString(R.string.days)
                                                    threemonthTrailformattedPrice += text
                                                }
                                                else if (duration.months > 0) {
                                                    var text = ""
                                                    if (duration.months == 1) {
                                                    text = "${duration.months} ${getString(R.string.month)}"
                                                } else {
                                                        text = "${duration.months} ${getString(R.string.months)}"
                                                    }

                                                    threemonthTrailformattedPrice += text
                                                }
                                            }
                                            catch (e:Exception){
                                                val fallbackText = "3 ${getString(R.string.days)}"
                                                threemonthTrailformattedPrice  += fallbackText
                                                e.printStackTrace()
                                            }
                                            // Both branches build the same string, so language
                                            // does not change the output here.
                                            if (language == "ja" || language == "tr") {
                                                freeTrailText = "${getString(R.string.free)} ${getString(R.string.cap_for)} ${threemonthTrailformattedPrice}, ${
                                                    getString(R.string.then)
                                                }"
                                            }
                                            else {
                                                // With a "P3D" trial, the result is the free string,
                                                // the cap_for string, "3 days", a comma and the then
                                                // string. The recurring phase later appends
                                                // something like " $9.99 after_price 3 months".
                                                freeTrailText = "${getString(R.string.free)} ${getString(R.string.cap_for)} ${threemonthTrailformattedPrice}, ${
                                                    getString(R.string.then)
                                                }"
                                            }


                                        }
                                    }
                                    else if(pricingPhase.recurrenceMode == 1){
                                        // The leading space separates the price from the label's
                                        // surrounding text. The "3 months" suffix is fixed text,
                                        // not derived from the phase's billingPeriod.
                                        binding.tvPrice3Month.text = " ${pricingPhase.formattedPrice}"
                                        freeTrailText += " ${pricingPhase.formattedPrice} ${getString(R.string.after_price)} 3 ${
                                            getString(R.string.months)
                                        }"

                                    }
                                } else {
                                    // Same logic as the API 26 branch, using the threeten backport
                                    // instead.
                                    if (pricingPhase.recurrenceMode == 2) { // Free Trail recurrence
                                        if (pricingPhase.priceAmountMicros == 0L) {
                                            // Try to get trail duration like "P3D" for 3 days
                                            try {
                                                val duration =
                                                    org.threeten.bp.Period.parse(pricingPhase.billingPeriod)
                                                if (duration.days > 0) {
                                                    val text = "${duration.days} " + getString(R.string.days)
                                                    threemonthTrailformattedPrice += text
                                                }
                                                else if (duration.months > 0) {
                                                    var text = ""
                                                    if (duration.months == 1) {
                                                        text = "${duration.months} " + getString(R.string.month)
                                                    } else {
                                                        text = "${duration.months} " + getString(R.string.months)
                                                    }

                                                    threemonthTrailformattedPrice += text
                                                }
                                            }
                                            catch (e:Exception){
                                                // On failure nothing is appended, so the sentence
                                                // reads with an empty trial length.
                                                e.printStackTrace()
                                            }
                                            if (language == "ja" || language == "tr") {
                                                freeTrailText = "${getString(R.string.free)} ${getString(R.string.cap_for)} ${threemonthTrailformattedPrice}, ${
                                                    getString(R.string.then)
                                                }"
                                            }
                                            else {
                                                freeTrailText = "${getString(R.string.free)} ${getString(R.string.cap_for)} ${threemonthTrailformattedPrice}, ${
                                                    getString(R.string.then)
                                                }"
                                            }


                                        }
                                    }

                                    else if(pricingPhase.recurrenceMode == 1){
                                        binding.tvPrice3Month.text = " ${pricingPhase.formattedPrice}"
                                        freeTrailText += " ${pricingPhase.formattedPrice} ${getString(R.string.after_price)} 3 ${
                                            getString(R.string.months)
                                        }"
                                    }
                                }
                            }
                        }
                        // Written once, after every phase has been processed, so it reflects both
                        // the trial and the recurring price.
                        binding.threeMonthTrial.text = freeTrailText

                        // Fixed text, not derived from the offer.
                        binding.tv3MonthDuration.text = "3 ${getString(R.string.months)}"
                    }
                }
            }
        })

        // Every clickable view routes to onClick, which dispatches on the view id.
        binding.clContinue.setOnClickListener(this)
        binding.purchaseCloseBtn.setOnClickListener(this)
        binding.clOneTime.setOnClickListener(this)
        binding.cl3Month.setOnClickListener(this)
        binding.clMonthly.setOnClickListener(this)
        binding.tvPrivacyPolicy.setOnClickListener(this)
        binding.tvTermOfUse.setOnClickListener(this)

        // Default selection (3 Month)
        updateCheckBoxes(1)
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityPurchaseBinding =
        ActivityPurchaseBinding.inflate(inflater)

    /**
     * Shows the check drawable at selectedIndex and the uncheck drawable everywhere else. An index
     * outside 0..2 leaves all three unchecked.
     */
    private fun updateCheckBoxes(selectedIndex: Int) {
        checkBoxes.forEachIndexed { index, checkBox ->
            checkBox.setImageDrawable(ContextCompat.getDrawable(this,
                if (selectedIndex == index) R.drawable.ic_purchase_check else R.drawable.ic_uncheck_circle
            ))
        }
    }

    /**
     * Finishes directly without calling super, returning the same result as the close button so
     * the caller always sees ispurchased false from these exits.
     */
    override fun onBackPressed() {
        val returnIndent = Intent().apply {
            putExtra("ispurchased", false)
        }
        setResult(RESULT_OK, returnIndent)
        finish()
    }

    override fun onDestroy() {
        // Clearing the store before super.onDestroy clears BillingViewModel even when the activity
        // is only being recreated, so a fresh view model is built after a configuration change.
        viewModelStore.clear()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The receiver only gets "app_purchased" broadcasts sent through the local manager while
        // the activity is between onResume and onStop.
        val intentFilter = IntentFilter("app_purchased")
        purchaseReceiver?.let { receiver ->
            localBroadcastManager?.registerReceiver(receiver, intentFilter)
        }
    }

    override fun onStop() {
        super.onStop()
        purchaseReceiver?.let { receiver ->
            localBroadcastManager?.unregisterReceiver(receiver)
        }
    }

    override fun hideSystemUi() {
        // Immersive sticky mode hides the status and navigation bars, and a swipe reveals them
        // only temporarily. LAYOUT_STABLE and the LAYOUT_HIDE flags keep the content from resizing
        // when the bars come and go.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are reapplied whenever the window regains focus, because showing another
        // window can bring the system bars back.
        if (hasFocus) {
            hideSystemUi()
        }
    }

    override fun onClick(view: View?) {
        // onClick can be handed a null view, and a null has no id to dispatch on.
        if (view == null) return
        when (view.id) {
            // Each plan row sets selectedPlan and the checkbox at the same index. The trial
            // sentence is visible only for the three-month plan, and INVISIBLE keeps its layout
            // space so the rows do not shift.
            R.id.cl_one_time -> {
                binding.threeMonthTrial.visibility = View.INVISIBLE
                selectedPlan = 2
                updateCheckBoxes(2)
            }
            R.id.cl_3_month -> {
                binding.threeMonthTrial.visibility = View.VISIBLE
                selectedPlan = 1
                updateCheckBoxes(1)
            }
            R.id.cl_monthly -> {
                binding.threeMonthTrial.visibility = View.INVISIBLE
                selectedPlan = 0
                updateCheckBoxes(0)
            }
            R.id.cl_continue -> {
                // Dispatches on selectedPlan. The third argument is true only for the one-time
                // "remove_ads" product and false for the two subscription ids.
                when (selectedPlan) {
                    1 -> {
                        // The analytics event is logged before the purchase flow starts, so it
                        // records the tap even if the purchase is later cancelled.
                        mFirebaseAnalytics.logEvent("PURCHASE_SCREEN_THREE_MONTH_CONTINUE_BTN", null)
                        billingViewModel.launchPurchase(this@PurchaseActivity, "pro_version", false)
                    }
                    2 -> {
                        mFirebaseAnalytics.logEvent("PURCHASE_SCREEN_ONE_TIME_CONTINUE_BTN", null)
                        billingViewModel.launchPurchase(this@PurchaseActivity, "remove_ads", true)
                    }
                    0 -> {
                        mFirebaseAnalytics.logEvent("PURCHASE_SCREEN_ONE_MONTH_CONTINUE_BTN", null)
                        billingViewModel.launchPurchase(this@PurchaseActivity, "one_month", false)
                    }
                }
            }
            // Sends the same cancelled result as onBackPressed before closing.
            R.id.purchaseCloseBtn -> {
                val returnIndent = Intent().apply {
                    putExtra("ispurchased", false)
                }
                setResult(RESULT_OK, returnIndent)
                finish()
            }
            R.id.tv_privacy_policy -> {
                // PrivacyPolicy serves both pages: isTerms is false for this link and true for the
                // terms link. Any exception from startActivity is swallowed, so a failure leaves
                // the screen unchanged.
                try {
                    val privacyIntent = Intent(this@PurchaseActivity, PrivacyPolicy::class.java)
                    privacyIntent.putExtra("isTerms", false)
                    startActivity(privacyIntent)
                }
                catch (e: Exception){

                }
            }
            R.id.tv_term_of_use -> {
                try {
                    val privacyIntent = Intent(this@PurchaseActivity, PrivacyPolicy::class.java)
                    privacyIntent.putExtra("isTerms", true)
                    startActivity(privacyIntent)
                }
                catch (e: Exception){

                }
            }
        }
    }
}

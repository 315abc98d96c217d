/*
 * Shows the student subscription screen and reports back whether a purchase happened. onCreate
 * reveals the monthly button after a delay, watches the billing view model's product details to
 * fill in the monthly price text, and attaches PurchaseClickListener to both buttons. A local
 * "app_purchased" broadcast, registered in onResume and unregistered in onStop, finishes the
 * screen with ispurchased true. Back press finishes it with ispurchased false. Both exits use
 * RESULT_OK, so callers must read the extra rather than the result code.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.purchase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils

import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityPurchaseWithoutTrialBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MyProductDetails
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.BillingViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity

class PurchaseStudent : NewBaseActivity<ActivityPurchaseWithoutTrialBinding>() {
    lateinit var billingViewModel: BillingViewModel
    lateinit var handler: Handler
    private var receiver: BroadcastReceiver? = null
    var localBroadcastManager: LocalBroadcastManager? = null
    lateinit var mFirebaseAnalytics : FirebaseAnalytics

    override fun inflateBinding(inflater: LayoutInflater): ActivityPurchaseWithoutTrialBinding {
        return ActivityPurchaseWithoutTrialBinding.inflate(inflater)
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        handler = Handler(Looper.getMainLooper())
        // The monthly button is shown 2000 ms after creation on the main thread; onStop drops this
        // callback if it has not run yet.
        handler.postDelayed({ binding.btnMonthlySubscribe.visibility = View.VISIBLE }, 2000)

        billingViewModel = ViewModelProvider(this)[BillingViewModel::class.java]

        var animation = AnimationUtils.loadAnimation(
            getApplicationContext(),
            R.anim.top_to_bottom
        )

        binding.imageHeading.setAnimation(animation)

        // Each emission rescans the whole list, so the price text follows the latest details the
        // view model publishes.
        billingViewModel.inAppDetailsLiveData.observe(this) { details ->
            for (productDetails in details) {
                // Only the "student_pkg" SKU updates the screen; any other SKU in the list is
                // skipped.
                when (productDetails.sku) {

                    "student_pkg" -> {
                        // The raw originalJson is parsed with Gson into MyProductDetails to reach
                        // the subscription offer and pricing phase fields.
                        val myProductDetails =
                            Gson()
                                .fromJson(productDetails.originalJson, MyProductDetails::class.java)
                        if (myProductDetails.subscriptionOfferDetails != null) {
                            // Uses only the first offer, at INITIAL_VALUE, which is index 0.
                            val MySubscriptionOfferDetail =
                                myProductDetails.subscriptionOfferDetails.get(
                                    Companion.INITIAL_VALUE
                                )

                            for (i in MySubscriptionOfferDetail.pricingPhases.indices) {
                                val pricingPhase = MySubscriptionOfferDetail.pricingPhases.get(i)

                                // In Play Billing, recurrence mode 1 is infinite recurring, i.e.
                                // the ongoing price phase. A formattedPrice of "$4.99" gives
                                // "$4.99 / " plus the month string, a comma and the trial string.
                                // If several phases match, the last one written wins.
                                if (pricingPhase.recurrenceMode == 1) {
                                    binding.priceMonth.setText(
                                        pricingPhase.formattedPrice + " / " + getString(R.string.txt_month) + ", " + getString(
                                            R.string.txt_3days_fretrial
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Created once here; onResume and onStop only register and unregister this same instance.
        receiver = object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent?) {
                // Any non-null intent on "app_purchased" counts as a completed purchase: it is
                // logged, then the screen finishes with ispurchased true.
                if (intent != null) {
                    mFirebaseAnalytics.logEvent("PDF_ONE_MONTH_STUDENT_SUBS", null)
                    var intent: Intent = Intent()
                    intent.putExtra("ispurchased", true)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }

        // The weekly button is attached with index 0 and the monthly button with index 1.
        binding.btnWeeklySubscribe.setOnClickListener(
            PurchaseClickListener(
                this,
                0
            )
        )

        binding.btnMonthlySubscribe.setOnClickListener(
            PurchaseClickListener(
                this,
                1
            )
        )
    }

    override fun hideSystemUi() {
        val decorView = getWindow().getDecorView()
        // Immersive sticky hides the status and navigation bars while letting a swipe reveal them
        // briefly.
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        decorView.systemUiVisibility = uiOptions
    }

    /**
     * super is not called; the screen sets its own result and finishes.
     */
    public override fun onBackPressed() {
        mFirebaseAnalytics.logEvent("event_student_purchase_back", null)
        var intent = Intent()
        intent.putExtra("ispurchased", false)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter("app_purchased")
        receiver?.let { localBroadcastManager?.registerReceiver(it, intentFilter) }
    }

    override fun onStop() {
        // Passing null removes every pending callback on this handler, including the delayed
        // button reveal.
        handler.removeCallbacksAndMessages(null)
        super.onStop()

        // Unregistering here pairs with the registration in onResume.
        receiver?.let { localBroadcastManager?.unregisterReceiver(it) }
    }

    companion object {
        const val INITIAL_VALUE: Int = 0
    }

    /**
     * The flags are reapplied each time focus returns, so the bars hide again after dialogs or
     * swipes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }

}

/*
 * Runs the launch screen: it applies the app theme, marks the app as opened, warms the database
 * and subscribes to messaging topics, then decides where to go. Users who have purchased, or who
 * are offline, go straight to NavigationMainActivity. Otherwise a BillingObserver watches the
 * BillingViewModel purchase LiveData and takes over navigation. While the screen is visible, an
 * AdCountDownTimer runs on the remaining timerTime; it is cancelled on pause and rebuilt on
 * resume.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.splash

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.BillingViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.AdUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.fcm.FcmFireBaseMessagingService
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity

class SplashActivity : BaseActivity() {
    lateinit var timer:CountDownTimer
    /**
     * Each resume builds a fresh AdCountDownTimer from this value, and only while it is above
     * zero.
     */
    var timerTime = INITIAL_VALUE
    lateinit var preferenceAdapter: PreferenceAdapter
    lateinit var billingViewModel: BillingViewModel
    private var billingObserver: Observer<Boolean>? = null
    lateinit var adUtils: AdUtils
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before the base onCreate so that views inflated from then on use it.
        setTheme(R.style.Base_Theme_PdfConverter)
        super.onCreate(savedInstanceState)
        adUtils = AdUtils(this)
        preferenceAdapter =  PreferenceAdapter.getAdapterInstance(this)
        preferenceAdapter.setAppOpened(true)
        //cache DB
         AppDatabase.getInstance(this);
        var isOnline =true
          try {
              // A failed topic subscription is only printed, so startup still continues.
              FcmFireBaseMessagingService.subscribeToTopics()
          }catch (e:Exception){
              e.printStackTrace()
          }

        // Users who already purchased skip the billing check
        if(!preferenceAdapter.isPurchased()){
            // Below API M, isOnline stays true, so a non-purchaser on an older device always goes
            // through the billing check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                isOnline  = cm.activeNetworkInfo != null && cm.activeNetworkInfo.isConnected
            }
        if (isOnline ) {
            billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
            billingObserver = BillingObserver(this)
            billingViewModel.purchaseLiveData.observe(this, billingObserver!!)
            // Returning here leaves navigation to the observer instead of opening the main screen
            // at once.
            return
        }
        }
            // This is reached when the user has purchased or there is no connected network.
            gotoMainScreen2()

    }

    override fun onPause() {
        super.onPause()
        // The countdown stops while the screen is hidden, and onResume starts a new one.
        timer.cancel()
    }

    override fun onResume() {
        super.onResume()
        if (timerTime > 0) {
            timer =  AdCountDownTimer(this, timerTime)
            timer.start()
        }

    }

    fun gotoMainScreen2() {
        startActivity(Intent(this, NavigationMainActivity::class.java))
        // Finishing removes the splash screen, so back navigation from the main screen does not
        // return here.
        finish()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on the splash screen
    }

    override fun onDestroy() {
    adUtils.destroy()
        viewModelStore.clear()
        super.onDestroy()
    }

    companion object {
        private const val INITIAL_VALUE: Long = 10000
    }
}

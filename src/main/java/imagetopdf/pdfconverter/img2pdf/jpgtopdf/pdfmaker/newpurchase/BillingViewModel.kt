/*
 * Holds the billing state a screen observes, in a ViewModel that outlives configuration changes.
 * On creation it fetches the shared BillingRepository, starts its billing client, and assigns the
 * repository's LiveData to its own read-only properties, so views observe the repository's objects
 * and not copies. Purchase requests are forwarded to the repository together with the calling
 * Activity.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class BillingViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: BillingRepository
    /**
     * Runs on the main thread and is cancelled in onCleared, so any coroutine started in it stops
     * when the ViewModel is discarded.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    val loadingLiveData: LiveData<Boolean>
    val errorLiveData: LiveData<Boolean>
    val inAppDetailsLiveData: LiveData<ArrayList<AugmentedSkuDetails>>
    val subsDetailsLiveData: LiveData<ArrayList<AugmentedSkuDetails>>
    val purchaseStateLiveData: LiveData<Boolean>


    init {
        // initBillingClient runs before any LiveData is read, so the repository starts its client
        // as soon as the ViewModel exists.
        repository = BillingRepository.getInstance(application)
        repository.initBillingClient()
        purchaseStateLiveData = repository.toastShownLiveDataView
        subsDetailsLiveData = repository.inappSkuDetailsListLiveData
        inAppDetailsLiveData = repository.subsSkuDetailsListLiveData
        val inAppAugmentSkuDetail1 = repository.inAppAugmentSkuDetail
        errorLiveData = repository.noPurchaseLiveDataView
        loadingLiveData = repository.removeAdsLiveDataView
    }

    // The names PurchaseActivity reads: the one-time product's row, the subscriptions' rows, and
    // the purchase flow.
    val purchaseRecord: LiveData<AugmentedSkuDetails?> get() = repository.removeAdsSkuDetail
    val productList: LiveData<ArrayList<AugmentedSkuDetails>> get() = inAppDetailsLiveData
    fun launchPurchase(activity: Activity, productId: String, isInApp: Boolean) =
        launchBillingFlow(activity, productId, isInApp)

    /** True once the billing code has granted a purchase. */
    val purchaseLiveData: LiveData<Boolean> get() = repository.purchasedLiveDataView

    override fun onCleared() {
        scope.cancel()
    }

    fun launchBillingFlow(activity: Activity, productId: String, isSubscription: Boolean) {
        repository.launchBillingFlow(activity, productId, isSubscription)
    }
}

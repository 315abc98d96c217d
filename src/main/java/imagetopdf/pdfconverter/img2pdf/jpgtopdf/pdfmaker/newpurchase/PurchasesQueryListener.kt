package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Answer to an owned-purchases query. Kind 0 (in-app) gathers the purchases into [set] and goes on
 * to query the subscriptions; kind 1 (subscriptions) hands everything gathered to
 * HandlePurchaseResult, whose cache writes run off the main thread.
 */
class PurchasesQueryListener(
    private val repository: BillingRepository,
    private val set: HashSet<Purchase>,
    private val kind: Int
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        if (kind == 0) {
            set.addAll(purchases)
            QuerySubsPurchases(repository, set).start()
        } else {
            CoroutineScope(Job() + Dispatchers.IO).launch {
                HandlePurchaseResult(purchases, repository, set).start()
            }
        }
    }
}

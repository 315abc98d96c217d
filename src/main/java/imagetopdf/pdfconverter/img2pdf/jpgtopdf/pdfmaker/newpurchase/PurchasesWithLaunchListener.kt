package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import android.app.Activity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/**
 * Answer to QuerySubsAndLaunch's owned-subscriptions query: a subscription already owned among
 * [productIds] is processed as the user's purchase; otherwise the purchase flow for [productId]
 * starts.
 */
class PurchasesWithLaunchListener(
    private val productIds: List<*>,
    private val productId: String,
    private val repository: BillingRepository,
    private val activity: Activity
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        val owned = purchases.filter { purchase -> purchase.products.any { it in productIds } }
        if (owned.isNotEmpty()) {
            repository.processPurchases(owned.toSet(), false)
        } else {
            LaunchBillingFlow(repository, activity, productId, false).start()
        }
    }
}

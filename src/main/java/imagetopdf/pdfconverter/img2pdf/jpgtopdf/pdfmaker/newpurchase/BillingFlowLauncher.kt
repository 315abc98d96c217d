package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener

/**
 * Answer to LaunchBillingFlow's catalogue query: opens Play's purchase flow for [productId] (a
 * subscription with its first offer). When the product is not in the catalogue, or the flow cannot
 * start, the purchase has failed, and the repository hears it as a purchase result.
 */
class BillingFlowLauncher(
    private val repository: BillingRepository,
    private val productId: String,
    private val activity: Activity
) : ProductDetailsResponseListener {

    /** The argument order LaunchBillingFlow's in-app branch uses. */
    constructor(productId: String, repository: BillingRepository, activity: Activity) :
        this(repository, productId, activity)

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        val details = productDetailsList.firstOrNull { it.productId == productId }
        if (details == null) {
            val notOffered = BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.ITEM_UNAVAILABLE)
                .setDebugMessage("$productId is not offered")
                .build()
            repository.onPurchasesUpdated(notOffered, null)
            return
        }
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        if (details.productType == BillingClient.ProductType.SUBS) {
            details.subscriptionOfferDetails?.firstOrNull()?.let { params.setOfferToken(it.offerToken) }
        }
        val flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build()
        val result = repository.playStoreBillingClient.launchBillingFlow(activity, flow)
        if (result.responseCode != BillingResponseCode.OK) {
            repository.onPurchasesUpdated(result, null)
        }
    }
}

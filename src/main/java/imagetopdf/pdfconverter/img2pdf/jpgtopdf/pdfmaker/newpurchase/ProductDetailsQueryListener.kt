package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Answer to a product-details query. Kind 1 (the in-app products) caches them and asks for the
 * subscriptions (QuerySkuDetails); kind 0 (the subscriptions) caches them (CacheSkuDetails). The
 * cache writes run off the main thread.
 */
class ProductDetailsQueryListener(
    private val repository: BillingRepository,
    private val kind: Int
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        CoroutineScope(Job() + Dispatchers.IO).launch {
            if (kind == 1) {
                QuerySkuDetails(productDetailsList, repository).start()
            } else {
                CacheSkuDetails(productDetailsList, repository).start()
            }
        }
    }
}

/*
 * Writes each product details object in the list into the Room cache through the repository's DAO;
 * localCacheBillingClient must already be assigned.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import androidx.annotation.Keep
import com.android.billingclient.api.ProductDetails

@Keep
class CacheSkuDetails(private val list: List<ProductDetails>, private val repository: BillingRepository) {

    @Keep
    fun start() {
        for (skuDetails in list) {
            repository.localCacheBillingClient.augmentedSkuDetailsDao().cacheProductDetails(
                skuDetails
            )
        }
    }
}

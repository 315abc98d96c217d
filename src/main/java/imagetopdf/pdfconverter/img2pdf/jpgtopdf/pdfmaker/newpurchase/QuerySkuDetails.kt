/*
 * Writes a list of product details into the Room cache, then asks Play for the details of eleven
 * subscription products. Each incoming item goes to the repository's DAO through
 * cacheProductDetails, so localCacheBillingClient must already be assigned. The subscription query
 * then runs on playStoreBillingClient, and its answer goes to ProductDetailsQueryListener with the
 * repository and 0.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import androidx.annotation.Keep
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams

@Keep
class QuerySkuDetails(private val skuDetailsList: List<ProductDetails>, private val repository: BillingRepository) {

    @Keep
    fun start() {
        // An empty list caches nothing, but the subscription query below still runs.
        skuDetailsList.takeIf { it.isNotEmpty() }?.forEach { skuDetails ->
            repository.localCacheBillingClient.augmentedSkuDetailsDao().cacheProductDetails(skuDetails)
        }

        // Each product is built the same way, with only the ID changing. The same eleven IDs also
        // appear in LaunchBillingFlow's SUBS branch and in HandlePurchaseResult's reset list, and
        // changing the set here does not change those.
        var productList = ArrayList<QueryProductDetailsParams.Product>()
        // Query
        val product =
            QueryProductDetailsParams.Product.Builder()
                .setProductId("buy_pro")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        productList.add(product)

        // Query
        val product1 =
            QueryProductDetailsParams.Product.Builder()
                .setProductId("pro_version")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        productList.add(product1)

        // Query
        val product2 =
            QueryProductDetailsParams.Product.Builder()
                .setProductId("one_month")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        productList.add(product2)

        // Query
        val product3 =
            QueryProductDetailsParams.Product.Builder()
                .setProductId("student_pkg")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        productList.add(product3)

        // Query
        val product4 =
            QueryProductDetailsParams.Product.Builder()
                .setProductId("holiday_sale")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        productList.add(product4)

        // Query
        val product5 =
            QueryProductDetailsParams.Product.Builder()
                .setProductId("yearly_holiday")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        productList.add(product5)

        // Query
        val product6 =
            QueryProductDetailsParams.Product.Builder()
                .setProductId("1_year")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        productList.add(product6)

        // Query
        val product7 =
            QueryProductDetailsParams.Product.Builder()
                .setProductId("yearly_withouttrial")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        productList.add(product7)

        // Query
        val product8 =
            QueryProductDetailsParams.Product.Builder()
                .setProductId("remove_adsubs")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        // remove_adsubs is queried as a subscription. When it is granted,
        // disburseNonConsumableEntitlement posts removeAdsLiveData instead of setting the purchase
        // flags.
        productList.add(product8)

        // Query
        val product9 =
            QueryProductDetailsParams.Product.Builder()
                .setProductId("weekly_withtrial")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        productList.add(product9)

        // Query
        val product10 =
            QueryProductDetailsParams.Product.Builder()
                .setProductId("chris_sale_trial")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        productList.add(product10)


        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    productList.toList()  // list of products
                )
                .build()

        // The 0 is passed to ProductDetailsQueryListener as is; onBillingSetupFinished passes 1
        // for its in-app query.
        repository.playStoreBillingClient.queryProductDetailsAsync(queryProductDetailsParams, ProductDetailsQueryListener(repository,0))

    }
}

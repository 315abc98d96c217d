/*
 * Starts a purchase by first asking Play for product details, then handing the answer to
 * BillingFlowLauncher together with the wanted productId and the activity. The in-app branch
 * queries holiday_deals and remove_ads as INAPP, and the other branch queries eleven fixed IDs as
 * SUBS. Each query covers its whole list, not only productId. repository.playStoreBillingClient
 * must already be set by initBillingClient.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import android.app.Activity
import android.util.Log
import androidx.annotation.Keep
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams

@Keep
class LaunchBillingFlow(private val repository: BillingRepository,
                        private val activity: Activity,
                        private val productId: String,
                        private val inAppPurchased: Boolean) {

    @Keep
    fun start() {
        Log.d("BillingRepositoryss", "is inAppPurchased $inAppPurchased")
        Log.d("BillingRepositoryss", "productId $productId")

        val isInAppPurchased = inAppPurchased
        val productIdr = productId
        // The flag only picks the INAPP or the SUBS query here; it does not check ownership.
        if(isInAppPurchased){
            val productList = ArrayList<QueryProductDetailsParams.Product>()
            val list = ArrayList<String>()
            list.add( "holiday_deals")
            list.add( "remove_ads")

            for (i in list) {

                val product =
                    QueryProductDetailsParams.Product.Builder()
                        .setProductId(i)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                productList.add(product)
            }

            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        productList.toList()  // list of products
                    )
                    .build()

            // BillingFlowLauncher gets productIdr first here and repository first in the SUBS
            // branch. The two orders call different constructors, so keep each as written.
            repository.playStoreBillingClient.queryProductDetailsAsync(queryProductDetailsParams, BillingFlowLauncher(productIdr,repository,activity))

        }else{

            val productList = ArrayList<QueryProductDetailsParams.Product>()
            // This list also holds yearly_holiday and remove_adsubs, which
            // BillingRepository.GameSku.subsSkus does not contain.
            val list = listOf(
                "buy_pro", "pro_version", "one_month", "student_pkg",
                "holiday_sale", "yearly_holiday","1_year","yearly_withouttrial","remove_adsubs",
                "weekly_withtrial","chris_sale_trial"
            )

            for (i in list) {
                val product =
                    QueryProductDetailsParams.Product.Builder()
                        .setProductId(i)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                productList.add(product)
            }

            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productList.toList())
                    .build()

            repository.playStoreBillingClient.queryProductDetailsAsync(queryProductDetailsParams, BillingFlowLauncher(repository,productIdr,activity))
        }
    }
}

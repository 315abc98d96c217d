/*
 * Asks Play for the owned subscriptions and passes the answer, with the given key list, product ID
 * and activity, to PurchasesWithLaunchListener; playStoreBillingClient must already be set.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import android.app.Activity
import androidx.annotation.Keep
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams

@Keep
class QuerySubsAndLaunch(private val repository: BillingRepository,
                         private val hashMapKeys: List<*>,
                         private val productId: String,
                         private val activity2: Activity) {

    @Keep
    fun start() {
        repository.playStoreBillingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(
                BillingClient.ProductType.SUBS).build(),
            PurchasesWithLaunchListener(
                hashMapKeys,productId,repository,activity2))
    }
}

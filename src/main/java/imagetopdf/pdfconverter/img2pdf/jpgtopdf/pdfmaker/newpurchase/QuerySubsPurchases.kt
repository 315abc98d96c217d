/*
 * Asks Play for the owned subscriptions and passes the answer, the caller's shared purchase set
 * and the number 1 to PurchasesQueryListener; BillingRepository passes 0 to the same listener for
 * in-app queries.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import androidx.annotation.Keep
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import java.util.HashSet

@Keep
class QuerySubsPurchases(private val repository: BillingRepository,private val hashSet: HashSet<Purchase>) {

    @Keep
    fun start() {
        repository.playStoreBillingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(
                BillingClient.ProductType.SUBS).build(),
            PurchasesQueryListener(repository,hashSet,1))
    }
}

/*
 * Adds a list of owned purchases to a shared set and sends that set to processPurchases without
 * the broadcast flag. When the list is empty, it first marks a fixed list of product IDs, plus
 * remove_adsubs, as purchasable in the cache.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import android.util.Log
import androidx.annotation.Keep
import com.android.billingclient.api.Purchase
import java.util.HashSet

@Keep
class HandlePurchaseResult(private val list: List<Purchase>, private val repository: BillingRepository, private val set: HashSet<Purchase>) {

    @Keep
    fun start() {
        Log.d("BillingRepositoryss", "IAP is ${list.size}")

        // The set belongs to the caller and is filled in place, so purchases already in it are
        // processed together with this list.
        set.addAll(list)
        if (list.isEmpty()) {
            repository.localCacheBillingClient.augmentedSkuDetailsDao()
                .updateCanPurchase("buy_pro",true)
            repository.localCacheBillingClient.augmentedSkuDetailsDao()
                .updateCanPurchase("pro_version",true)
            repository.localCacheBillingClient.augmentedSkuDetailsDao()
                .updateCanPurchase("one_month",true)
            repository.localCacheBillingClient.augmentedSkuDetailsDao()
                .updateCanPurchase("student_pkg",true)
            repository.localCacheBillingClient.augmentedSkuDetailsDao()
                .updateCanPurchase("holiday_sale",true)
            repository.localCacheBillingClient.augmentedSkuDetailsDao()
                .updateCanPurchase("1_year",true)
            repository.localCacheBillingClient.augmentedSkuDetailsDao()
                .updateCanPurchase("weekly_withtrial",true)
            repository.localCacheBillingClient.augmentedSkuDetailsDao()
                .updateCanPurchase("chris_sale_trial",true)
            repository.localCacheBillingClient.augmentedSkuDetailsDao()
                .updateCanPurchase("yearly_withouttrial",true)
            repository.localCacheBillingClient.augmentedSkuDetailsDao()
                .updateCanPurchase("yearly_holiday",true)
            repository.localCacheBillingClient.augmentedSkuDetailsDao()
                .updateCanPurchase("remove_adsubs",true)

        }
        // Runs for any list after the reset above, so this step always leaves remove_adsubs marked
        // not purchasable, even when the line above set it to true.
        repository.localCacheBillingClient.augmentedSkuDetailsDao()
            .updateCanPurchase("remove_adsubs",false)
        // false keeps disburseNonConsumableEntitlement from sending the app_purchased broadcast.
        repository.processPurchases(set,false)
    }
}

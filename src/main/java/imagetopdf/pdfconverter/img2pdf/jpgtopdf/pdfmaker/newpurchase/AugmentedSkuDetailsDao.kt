/*
 * Room DAO over the AugmentedSkuDetails table, with most reads filtered by type 'inapp' or 'subs'.
 * addProductDetails turns a Play Billing ProductDetails into a row. It keeps any stored
 * canPurchase flag and inserts with REPLACE, so each sku keeps one row. observePurchased joins the
 * purchases table.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.android.billingclient.api.ProductDetails

/**
 * Interface for Querying and updating the local AugmentedSkuDetails cache.
 */
@Dao
interface AugmentedSkuDetailsDao {
  /**
   * Room re-emits this LiveData whenever the table changes.
   */
  @Query("SELECT * FROM augmentedskudetails WHERE type = 'inapp' ORDER BY sku")
  fun observeAll(): LiveData<ArrayList<AugmentedSkuDetails>>

  @Query("SELECT * FROM augmentedskudetails WHERE type = 'inapp' ORDER BY sku")
  fun getAll(): ArrayList<AugmentedSkuDetails>

  /**
   * REPLACE swaps out a row with the same sku key, so addProductDetails acts as an upsert.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(augmentedSkuDetails: AugmentedSkuDetails)

  /**
   * Runs the lookup and the insert as one transaction.
   */
  @Transaction
  fun addProductDetails(details: ProductDetails) {
    val productId = details.productId
    val skuDetails = findByProductId(productId)
    // New products default to true, while known ones keep their flag. findByProductId only matches
    // 'inapp' rows, so a stored 'subs' row also yields true.
    val canPurchase = skuDetails?.canPurchase ?: true
    val originalJson = details.toString()
    // The product JSON is cut out of ProductDetails.toString(), between the parsedJson and productId entries
    val start = ", parsedJson="
    val end = ", productId="
    val startIndex = originalJson.indexOf(start, 0)
    val endIndex = originalJson.indexOf(end, 0)
    // ", parsedJson=" is 13 characters, so startIndex + 13 lands on the JSON's first character and
    // endIndex stops before ", productId=". This requires both markers to be present, in that
    // order.
    val parsedJson = originalJson.substring(startIndex + start.length, endIndex)
    Log.d("AugmentedSkuDetails", "//////////////////////////////////////////////////////////////$productId")
    logJson(originalJson)
    Log.d("AugmentedSkuDetails", "product id is $productId")
    Log.d("AugmentedSkuDetails", "productType is ${details.productType}")
    Log.d("AugmentedSkuDetails", "start index  $startIndex")
    Log.d("AugmentedSkuDetails", "end index  $endIndex")
    Log.d("AugmentedSkuDetails", "parsed json is  $parsedJson")
    Log.d("AugmentedSkuDetails", "name is  ${details.name}")

    insert(
        AugmentedSkuDetails(
        canPurchase,
        productId,
        details.productType,
        "price",
        details.title,
        details.description,
            "freeTrialPeriod",
            "subscriptionPeriod",
        parsedJson
    )
    )
  }

  fun logJson(originalJson: String) {
    originalJson.forEachIndexed { index, c ->
      Log.d("AugmentedSkuDetails", "char ${c}")
    }
  }

  /**
   * Matches only 'inapp' rows.
   */
  @Query("SELECT * FROM augmentedskudetails WHERE type = 'inapp' AND sku = :sku LIMIT 1")
  fun findByProductId(sku: String): AugmentedSkuDetails?

  @Query("UPDATE augmentedskudetails SET canPurchase = :canPurchase WHERE sku = :sku")
  fun updateCanPurchase(sku: String, canPurchase: Boolean)

  /**
   * The inner join keeps only skus that have a purchases row with state 1.
   */
  @Query("SELECT augmentedskudetails.* FROM augmentedskudetails INNER JOIN purchases ON augmentedskudetails.sku = purchases.sku WHERE purchases.state=1")
  fun observePurchased(): LiveData<ArrayList<AugmentedSkuDetails>>

  fun cacheProductDetails(details: ProductDetails): ProductDetails = details


  /**
   * Returns one nullable row; if there are several 'subs' rows, Room returns the first in sku
   * order.
   */
  @Query("SELECT * FROM augmentedskudetails WHERE type = 'subs' ORDER BY sku")
  fun observeSubscriptions(): LiveData<AugmentedSkuDetails?>

}

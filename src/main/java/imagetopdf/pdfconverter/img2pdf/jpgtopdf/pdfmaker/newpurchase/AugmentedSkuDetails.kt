package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row caching one product's details. It is keyed by sku, so a REPLACE insert overwrites the
 * earlier row for that product.
 */
@Entity
data class AugmentedSkuDetails(
    /** Returns whether a purchase request can be initiated for this product. */
  val canPurchase: Boolean,
  /** Returns the product identifier.  */

  @PrimaryKey
  val sku: String?,
  /** Returns the type of product (inapp or subs).  */
  val type: String?,
  val price: String?,
  /** Returns the title of the product.  */
  val title: String?,
  /** Returns the description of the product.  */
  val description: String?,

  val trialPeriod: String?,

  val subscriptionPeriod: String?,
  /** Returns the original product JSON string.  */
  val originalJson: String?,
) {
  // The names PurchaseActivity reads a row by.
  val productId: String? get() = sku
  val productDetailsJson: String? get() = originalJson
}

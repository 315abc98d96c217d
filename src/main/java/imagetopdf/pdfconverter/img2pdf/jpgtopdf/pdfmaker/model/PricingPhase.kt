/*
 * Holds one Gson-read pricing phase of a subscription offer: billing period, currency, formatted
 * price, amount in micros, cycle count and recurrence mode.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import com.google.gson.annotations.SerializedName

class PricingPhase {
    /**
     * JvmName renames the property getter on the JVM so it does not clash with the explicit
     * getBillingPeriod below; the other renamed getters exist for the same reason.
     */
    @SerializedName("billingPeriod")
    @get:JvmName("billingPeriodValue") var billingPeriod: String? = null

    @SerializedName("priceCurrencyCode")
    var priceCurrencyCode: String? = null

    @SerializedName("formattedPrice")
    @get:JvmName("formattedPriceValue") var formattedPrice: String? = null

    /**
     * The price is in micros: 1,990,000 means 1.99 in priceCurrencyCode.
     */
    @SerializedName("priceAmountMicros")
    @get:JvmName("priceAmountMicrosValue") var priceAmountMicros: Long = 0

    @SerializedName("billingCycleCount")
    private var billingCycleCount = 0

    @SerializedName("recurrenceMode")
    @get:JvmName("recurrenceModeValue") var recurrenceMode = 0

    // The same values under the getter names the offer screens call.
    fun getBillingPeriod(): String? = billingPeriod
    fun getPriceAmountMicros(): Long = priceAmountMicros
    fun getRecurrenceMode(): Int = recurrenceMode
    fun getFormattedPrice(): String? = formattedPrice
}

package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import com.google.gson.annotations.SerializedName

class PricingPhase {
    @SerializedName("billingPeriod")
    var billingPeriod: String? = null

    @SerializedName("priceCurrencyCode")
    var priceCurrencyCode: String? = null

    @SerializedName("formattedPrice")
    var formattedPrice: String? = null

    /**
     * The price is in micros: 1,990,000 means 1.99 in priceCurrencyCode. It is private, so only
     * Gson sets it.
     */
    @SerializedName("priceAmountMicros")
    private var priceAmountMicros: Long = 0

    @SerializedName("billingCycleCount")
    private var billingCycleCount = 0

    @SerializedName("recurrenceMode")
    private var recurrenceMode = 0
}

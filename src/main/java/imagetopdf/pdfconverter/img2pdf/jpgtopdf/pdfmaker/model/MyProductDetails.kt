package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import com.google.gson.annotations.SerializedName

class MyProductDetails {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("productId")
    var productId: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("skuDetailsToken")
    var skuDetailsToken: String? = null

    /**
     * Gson fills these two; the screens read them through the accessors below.
     */
    @SerializedName("subscriptionOfferDetails")
    @get:JvmName("subscriptionOfferDetailsValue") val subscriptionOfferDetails: ArrayList<MySubscriptionOfferDetail>? = null

    @SerializedName("oneTimePurchaseOfferDetails")
    private var inappOfferDetails: MyInappOfferDetails? = null

    // The offers under the names the offer screens read them by: the subscription offers (a getter
    // returns them too), and the one-time purchase's price as pricingInfo.
    fun getSubscriptionOfferDetails(): ArrayList<MySubscriptionOfferDetail>? = subscriptionOfferDetails
    val pricingInfo: MyInappOfferDetails? get() = inappOfferDetails
}

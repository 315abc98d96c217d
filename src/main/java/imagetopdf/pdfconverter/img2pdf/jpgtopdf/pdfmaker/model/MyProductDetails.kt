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
     * These two are private with no accessor here, so only Gson reflection fills them.
     */
    @SerializedName("subscriptionOfferDetails")
    private var subscriptionOfferDetails: ArrayList<MySubscriptionOfferDetail>? = null

    @SerializedName("oneTimePurchaseOfferDetails")
    private var inappOfferDetails: MyInappOfferDetails? = null
}

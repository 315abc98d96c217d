package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import com.google.gson.annotations.SerializedName

class MySubscriptionOfferDetail {
    /**
     * This stays null when the JSON has no such key.
     */
    @SerializedName("pricingPhases")
    var pricingPhases: ArrayList<PricingPhase>? = null

    @SerializedName("offerIdToken")
    var offerIdToken: String? = null
}

package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import com.google.gson.annotations.SerializedName

class MySubscriptionOfferDetail {
    /**
     * This stays empty when the JSON has no such key.
     */
    @SerializedName("pricingPhases")
    @get:JvmName("pricingPhasesValue") var pricingPhases: ArrayList<PricingPhase> = ArrayList()

    @SerializedName("offerIdToken")
    var offerIdToken: String? = null

    // The same list under the names the offer screens read it by.
    fun getPricingPhases(): ArrayList<PricingPhase> = pricingPhases
    val pricingPhaseList: ArrayList<PricingPhase> get() = pricingPhases
}

/*
 * Holds one price string that Gson fills from the JSON key formattedPrice.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import com.google.gson.annotations.SerializedName

class MyInappOfferDetails {
    @SerializedName("formattedPrice")
    var formatedPrice: String? = null
}

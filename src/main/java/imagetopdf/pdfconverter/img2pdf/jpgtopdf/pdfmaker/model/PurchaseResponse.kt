package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What the billing code tells the screens with its "app_purchased" broadcast: whether the purchase
 * went through and for which product (read as productId or sku).
 */
class PurchaseResponse(val isPurchased: Boolean, val productId: String) : Parcelable {

    val sku: String get() = productId

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isPurchased) 1 else 0)
        dest.writeString(productId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PurchaseResponse> {
        override fun createFromParcel(source: Parcel): PurchaseResponse =
            PurchaseResponse(source.readInt() != 0, source.readString() ?: "")

        override fun newArray(size: Int): Array<PurchaseResponse?> = arrayOfNulls(size)
    }
}

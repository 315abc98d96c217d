/*
 * Holds one page entry for PDF editing (a content Uri, an optional crop path and three flags) and
 * lets it travel in a Parcel. writeToParcel and CREATOR.createFromParcel must agree on field
 * order: isMultiselect, uri, isCut, cropPath. isSelected is left out of the parcel, so every
 * restored copy starts unselected. equals and hashCode both cover all five fields, so two entries
 * match only when every flag and path agrees.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class EditPdfModel() : Parcelable{
    var isMultiselect=false
    var uri: Uri? = null
    var isCut=false
    var cropPath:String?=null
    var isSelected = false
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditPdfModel) return false

        if (isMultiselect != other.isMultiselect) return false
        if (uri != other.uri) return false
        if (isCut != other.isCut) return false
        if (cropPath != other.cropPath) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Folds the fields in with the usual multiply-by-31 step, with a null uri or cropPath counting
     * as 0. The hash reads mutable fields, so it changes whenever any of them changes.
     */
    override fun hashCode(): Int {
        var result = isMultiselect.hashCode()
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + isCut.hashCode()
        result = 31 * result + (cropPath?.hashCode() ?: 0)
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "EditPdfModel(isMultiselect=$isMultiselect, uri=$uri, isCut=$isCut, cropPath=$cropPath, isSelected=$isSelected)"
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        // Booleans go out as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(if (isMultiselect) 1.toByte() else 0.toByte())
        parcel.writeParcelable(uri, p1)
        parcel.writeByte(if (isCut) 1.toByte() else 0.toByte())
        parcel.writeString(cropPath)
    }

    companion object CREATOR : Parcelable.Creator<EditPdfModel> {
        override fun createFromParcel(parcel: Parcel): EditPdfModel {
            val isMult = parcel.readByte() != 0.toByte()
            // Uri's own class loader is passed so the platform can find its Parcelable creator.
            val uri = parcel.readParcelable<Uri>(Uri::class.java.classLoader)
            val cut = parcel.readByte() != 0.toByte()
            val cropPath=parcel.readString()

            return EditPdfModel().also {
                it.isMultiselect = isMult
                it.uri = uri
                it.isCut = cut
                it.cropPath=cropPath
                it.isSelected = false
            }
        }

        override fun newArray(p0: Int)= arrayOfNulls<EditPdfModel>(p0)

    }
}

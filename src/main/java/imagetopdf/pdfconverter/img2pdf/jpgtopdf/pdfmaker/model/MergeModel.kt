/*
 * Describes one PDF to merge (its path, a password, a thumbnail path and the position it had in
 * the list), readable by Gson and passable in a Parcel. writeToParcel and createFromParcel use the
 * same order: path, password, thumbnailPath, originalPosition. equals and hashCode cover all four
 * fields.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MergeModel : Parcelable{
    @SerializedName("path")
    var path: String? = null

    /**
     * password is a non-null String set by the only constructor, so every MergeModel has one.
     */
    @SerializedName("password")
    var password: String

    @SerializedName("thumbnailPath")
    var thumbnailPath: String? = null

    @SerializedName("originalPosition")
    var originalPosition = 0


    constructor(path: String?, password: String, thumbnailPath: String?, originalPosition: Int) {
        this.path = path
        this.password = password
        this.thumbnailPath = thumbnailPath
        this.originalPosition = originalPosition
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MergeModel) return false

        if (path != other.path) return false
        if (password != other.password) return false
        if (thumbnailPath != other.thumbnailPath) return false
        if (originalPosition != other.originalPosition) return false

        return true
    }

    override fun hashCode(): Int {
        var result = path?.hashCode() ?: 0
        result = 31 * result + password.hashCode()
        result = 31 * result + (thumbnailPath?.hashCode() ?: 0)
        // originalPosition is added as it is; for example, with prior result r and position 3 the
        // hash is 31 * r + 3.
        result = 31 * result + originalPosition
        return result
    }

    override fun toString(): String {
        return "MergeModel(path=$path, password=$password, thumbnailPath=$thumbnailPath, originalPosition=$originalPosition)"
    }

    /**
     * Sets originalPosition to 0; since equals and hashCode include it, this changes both.
     */
    fun resetOriginalPosition() {
        originalPosition = 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(path)
        parcel.writeString(password)
        parcel.writeString(thumbnailPath)
        parcel.writeInt(originalPosition)
    }

    companion object CREATOR : Parcelable.Creator<MergeModel> {
        override fun createFromParcel(parcel: Parcel): MergeModel {
            return MergeModel(
                parcel.readString(),
                parcel.readString().toString(),
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MergeModel?> {
            return arrayOfNulls(size)
        }
    }
}

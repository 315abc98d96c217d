/*
 * Describes a stored file by its path, a thumbnail path and a multi-select flag, readable by Gson
 * under the names in SerializedName and passable in a Parcel. writeToParcel and createFromParcel
 * use the same order: filePath, then the flag as a byte, then thumbnailPath. clone and the
 * companion copy both give a new object with the same three values; copy goes through the
 * constructor instead of Object.clone.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class FileModel : Parcelable,Cloneable {
    @SerializedName("filePath")
    var filePath: String? = null

    @SerializedName("isMultiSelect")
    var isMultiSelect = false

    @SerializedName("thumbnailPath")
    var thumbnailPath: String? = null

    constructor(filePath: String?, isMultiSelect: Boolean, thumbnailPath: String?) {
        this.filePath = filePath
        this.isMultiSelect = isMultiSelect
        this.thumbnailPath = thumbnailPath
    }

    /**
     * Object.clone makes a field-by-field shallow copy; the fields are Strings and a Boolean, so
     * the copy shares no mutable state with the source.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileModel) return false

        if (filePath != other.filePath) return false
        if (isMultiSelect != other.isMultiSelect) return false
        if (thumbnailPath != other.thumbnailPath) return false

        return true
    }

    /**
     * Null paths contribute 0, and objects that are equal by equals always get equal hashes, since
     * both methods use the same three fields.
     */
    override fun hashCode(): Int {
        var result = filePath?.hashCode() ?: 0
        result = 31 * result + isMultiSelect.hashCode()
        result = 31 * result + (thumbnailPath?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FileModel(filePath=$filePath, isMultiSelect=$isMultiSelect, thumbnailPath=$thumbnailPath)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(filePath)
        parcel.writeByte((if (isMultiSelect) 1 else 0).toByte())
        parcel.writeString(thumbnailPath)
    }

    companion object CREATOR : Parcelable.Creator<FileModel> {
        @JvmStatic
        fun copy(other: FileModel): FileModel {
            return FileModel(other.filePath, other.isMultiSelect, other.thumbnailPath)
        }
        override fun createFromParcel(parcel: Parcel): FileModel {
            return FileModel(
                parcel.readString(),
                parcel.readByte().toInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FileModel?> {
            return arrayOfNulls(size)
        }
    }
}

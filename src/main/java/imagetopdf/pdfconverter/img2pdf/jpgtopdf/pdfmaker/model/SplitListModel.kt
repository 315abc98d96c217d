package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One part of a split: the output name (without ".pdf"), its pages as shown ("[1-3, 5]"), the
 * images drawn for its rows and the one-page files that are joined into it, in order.
 */
class SplitListModel(
    var fileName: String,
    val pageRanges: String,
    val imagePaths: ArrayList<String>,
    val filePaths: ArrayList<String>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(pageRanges)
        parcel.writeStringList(imagePaths)
        parcel.writeStringList(filePaths)
    }

    companion object CREATOR : Parcelable.Creator<SplitListModel> {
        override fun createFromParcel(parcel: Parcel): SplitListModel = SplitListModel(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            ArrayList<String>().also { parcel.readStringList(it) },
            ArrayList<String>().also { parcel.readStringList(it) }
        )

        override fun newArray(size: Int): Array<SplitListModel?> = arrayOfNulls(size)
    }
}

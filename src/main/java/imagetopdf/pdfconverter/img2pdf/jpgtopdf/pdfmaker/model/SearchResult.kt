package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import android.os.Parcel
import android.os.Parcelable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchActivity

/**
 * What happened to one file on the search or tools screen (deleted, renamed, password added or
 * removed), handed back to the main screen in the "results" / "tools_result" extras.
 */
class SearchResult(
    val operation: SearchActivity.SearchOperation,
    var filePassEvent: FilePassEvent?
) : Parcelable {

    /** The event, under the name the tools screen sets it by. */
    var passEvent: FilePassEvent?
        get() = filePassEvent
        set(value) { filePassEvent = value }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(operation.name)
        parcel.writeParcelable(filePassEvent, flags)
    }

    companion object CREATOR : Parcelable.Creator<SearchResult> {
        override fun createFromParcel(parcel: Parcel): SearchResult = SearchResult(
            SearchActivity.SearchOperation.valueOf(parcel.readString()!!),
            parcel.readParcelable(FilePassEvent::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<SearchResult?> = arrayOfNulls(size)
    }
}

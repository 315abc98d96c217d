/*
 * Carries an optional FileModel, a list position and a password as a Parcelable. The write order
 * (fileModel, then position, then password) must match the reads in createFromParcel. equals is
 * not overridden, so two events match only when they are the same object.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import android.os.Parcel
import android.os.Parcelable

class FilePassEvent(
    val fileModel: FileModel?,
    val position: Int,
    var password: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeParcelable(fileModel, i)
        parcel.writeInt(position)
        parcel.writeString(password)
    }

    companion object CREATOR : Parcelable.Creator<FilePassEvent> {
        override fun createFromParcel(parcel: Parcel): FilePassEvent {
            return FilePassEvent(
                parcel.readParcelable(FileModel::class.java.classLoader), parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FilePassEvent?> {
            return arrayOfNulls(size)
        }
    }
}

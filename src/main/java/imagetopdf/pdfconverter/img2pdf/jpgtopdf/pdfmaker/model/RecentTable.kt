package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class RecentTable {
    @ColumnInfo
    @PrimaryKey
    var id = 0

    @ColumnInfo
    var path: String? = null

    @ColumnInfo
    var thumbnailPath: String? = null

    @ColumnInfo
    var dateAdded: Long? = null

    @ColumnInfo
    var dateModified: Long? = null

    @ColumnInfo
    var isFavorite: Boolean? = false

    @ColumnInfo
    var orderIndex: Int? = 0

    @ColumnInfo
    var isLocked: Boolean? = false

    @ColumnInfo
    var isHidden: Boolean? = false
}

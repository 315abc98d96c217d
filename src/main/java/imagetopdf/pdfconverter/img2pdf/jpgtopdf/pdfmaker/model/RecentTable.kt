/*
 * Room table of file entries: path, thumbnail, two timestamps, and favorite, order, lock and hide
 * values.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class RecentTable {
    /**
     * id is the primary key without autoGenerate, so each row needs its own id set before insert.
     */
    @ColumnInfo
    @JvmField
    @PrimaryKey
    var id = 0

    @ColumnInfo
    @JvmField
    var path: String? = null

    @ColumnInfo
    @JvmField
    var thumbnailPath: String? = null

    @ColumnInfo
    @JvmField
    var dateAdded: Long? = null

    @ColumnInfo
    @JvmField
    var dateModified: Long? = null

    @ColumnInfo
    @JvmField
    var isFavorite: Boolean? = false

    @ColumnInfo
    @JvmField
    var orderIndex: Int? = 0

    @ColumnInfo
    @JvmField
    var isLocked: Boolean? = false

    @ColumnInfo
    @JvmField
    var isHidden: Boolean? = false
}

package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A row of the `starred` table (columns as StarredDao_Impl and AppDatabaseOpenDelegate write them), plus the
 * list-only thumbnail path (or error marker) and selection flag. The other names the code uses for the
 * same values are kept as aliases.
 */
@Entity(tableName = "starred")
class StarredTable {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @JvmField
    var id: Int = 0

    @ColumnInfo(name = "file_path")
    @JvmField
    var filePath: String? = null

    @ColumnInfo(name = "file_name")
    @JvmField
    var fileName: String? = null

    @ColumnInfo(name = "file_size")
    @JvmField
    var fileSize: Long? = null

    @ColumnInfo(name = "file_last_modified")
    @JvmField
    var fileLastModified: Long? = null

    @Ignore
    @JvmField
    var thumbnailPath: String? = null

    @Ignore
    @JvmField
    var isSelected: Boolean = false

    var path: String?
        get() = filePath
        set(value) { filePath = value }

    var name: String?
        get() = fileName
        set(value) { fileName = value }

    var size: Long?
        get() = fileSize
        set(value) { fileSize = value }

    var date: Long?
        get() = fileLastModified
        set(value) { fileLastModified = value }

    var dateModified: Long?
        get() = fileLastModified
        set(value) { fileLastModified = value }

    var lastModified: Long?
        get() = fileLastModified
        set(value) { fileLastModified = value }

    /** The thumbnail path, or the marker ("PdfPasswordException", "corrupted") put in its place. */
    var error: String
        get() = thumbnailPath ?: ""
        set(value) { thumbnailPath = value }

    var status: String?
        get() = thumbnailPath
        set(value) { thumbnailPath = value }

    var selected: Boolean
        get() = isSelected
        set(value) { isSelected = value }

    var starred: Boolean
        get() = isSelected
        set(value) { isSelected = value }
}

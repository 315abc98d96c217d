/*
 * Room table of named flags: each row is a string key, which is the primary key, with one
 * isInserted Boolean.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class InfoTable {
    @NonNull
    @PrimaryKey
    @ColumnInfo
    lateinit var key: String

    @ColumnInfo
    @JvmField
    var isInserted = false

    /**
     * Six distinct string constants; since key is the primary key, each one can name at most one
     * row.
     */
    object InfoKeys {
        val INSERTED_KEY = "is_inserted"
        val THUMB_EXT_KEY = "is_thumb_ext"
        val THUMB_EXTRACTING_KEY = "is_thumb_extracting"
        val INSERTED_FILES_KEY = "is_inserted_files"
        val THUMB_EXT_FILES_KEY = "is_thumb_ext_files"
        val THUMB_EXTRACTING_FILES_KEY = "is_thumb_extracting_files"
    }
}

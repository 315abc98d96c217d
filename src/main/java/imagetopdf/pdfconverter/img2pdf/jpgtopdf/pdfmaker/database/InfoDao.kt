/*
 * Tracks which string keys are recorded in the info table, with an existence check, an insert and
 * a delete by key.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.InfoTable

@Dao
public interface InfoDao {

    @Query("SELECT EXISTS(SELECT * FROM info WHERE id = :key)")
    fun isInserted(key: String): Boolean

    /**
     * ABORT makes inserting an id that is already present throw, so callers check isInserted
     * first.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(info: InfoTable)

    @Query("DELETE FROM info WHERE id = :key")
    fun deleteByKey(key: String)
}

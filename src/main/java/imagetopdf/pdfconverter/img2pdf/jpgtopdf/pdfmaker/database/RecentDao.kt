package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable

@Dao
public interface RecentDao {
    /**
     * Returns null when no row has this path. If several rows match, LIMIT 1 returns any one of
     * them.
     */
    @Query("SELECT * FROM recent WHERE file_path = :path LIMIT 1")
    fun findByPath(path: String): RecentTable?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(recent: RecentTable)

    /**
     * Rows are matched by primary key, and a constraint violation throws.
     */
    @Update(onConflict = OnConflictStrategy.ABORT)
    fun update(recent: RecentTable)

    /** The paths of the documents opened in the viewer, the latest first (the drawer's Recent list). */
    @Query("SELECT file_path FROM recent ORDER BY id DESC")
    fun getRecentPaths(): List<String>

}

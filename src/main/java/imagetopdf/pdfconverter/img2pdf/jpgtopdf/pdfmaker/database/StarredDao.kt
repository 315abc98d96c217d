/*
 * Reads, writes and watches the starred table. It offers lookups, inserts, deletes and LiveData
 * lists in several sort orders.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import java.util.ArrayList

@Dao
public interface StarredDao {
    @Query("SELECT * FROM starred WHERE file_path = :path LIMIT 1")
    fun findByPath(path: String): StarredTable?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(starred: StarredTable): Long

    @Delete
    fun delete(starred: StarredTable)

    @Delete
    fun deleteList(starred: ArrayList<StarredTable>)

    @Query("DELETE FROM starred WHERE file_path = :path")
    fun deleteByPath(path: String)

    @Query("SELECT EXISTS(SELECT 1 FROM starred WHERE file_path = :path LIMIT 1)")
    fun isStarred(path: String): Boolean

    @Query("SELECT * FROM starred")
    fun getAll(): List<StarredTable>

    /**
     * Each observe query returns LiveData that Room runs again whenever the starred table changes.
     */
    @Query("SELECT * FROM starred ORDER BY file_size DESC")
    fun observeAllBySize(): LiveData<List<StarredTable>>

    /**
     * Uses SQLite's default binary collation, so the order is case-sensitive: "B" sorts before
     * "a".
     */
    @Query("SELECT * FROM starred ORDER BY file_name ASC")
    fun observeAllByName(): LiveData<List<StarredTable>>

    @Query("SELECT * FROM starred ORDER BY file_last_modified DESC")
    fun observeAllByDate(): LiveData<List<StarredTable>>

    @Query("SELECT * FROM starred ORDER BY file_size ASC")
    fun observeAllBySizeAsc(): LiveData<List<StarredTable>>

    @Query("SELECT * FROM starred")
    fun observeAll(): LiveData<List<StarredTable>>

    /**
     * Room expands the list into one placeholder per path. An empty list deletes nothing.
     */
    @Query("DELETE FROM starred WHERE file_path IN (:paths)")
    fun deleteByPaths(paths: ArrayList<String>)
}

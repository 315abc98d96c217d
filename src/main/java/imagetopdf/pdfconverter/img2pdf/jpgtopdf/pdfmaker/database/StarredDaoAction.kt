package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database

import androidx.sqlite.SQLiteConnection
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable

public class StarredDaoAction(
    private val dao: StarredDao_Impl,
    private val starred: StarredTable,
    private val action: Int
) : Function1<SQLiteConnection, Any?> {
    // Action 0 deletes the entry; any other action inserts it and returns the new row id.
    public override fun invoke(db: SQLiteConnection): Any? {
        // Only 0 deletes; every other value, negatives included, inserts.
        when(action) {
            0 -> {
                dao.deleteAdapter.handle(db, starred)
                return null
            }

            else -> {
                // The row id comes back as a Long boxed in Any?, so callers must cast it.
                return dao.insertAdapter.insertAndReturnId(db, starred)
            }
        }
    }
}

/*
 * Binds an InfoTable to the info insert statement; an existing row with the same id is replaced.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.InfoTable;

class InfoInsertAdapter extends EntityInsertAdapter<InfoTable> {
    public InfoInsertAdapter() {
    }

    // Insert statement for the info table.
    @Override
    @NonNull
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `info` (`id`,`is_inserted`) VALUES (?,?)";
    }

    // Binds the entity's values to the insert statement.
    @Override
    public final void bind(@NonNull SQLiteStatement statement, @NonNull InfoTable entity) {
        // Parameter indices start at 1; a null key is bound as SQL NULL.
        if (entity.key == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, entity.key);
        }
        // The boolean is stored as 1 or 0 to fit the INTEGER NOT NULL column.
        statement.bindLong(2, entity.isInserted ? 1 : 0);
    }
}

/*
 * Supplies the INSERT statement and the bindings that StarredDao_Impl.insert uses for StarredTable
 * rows, binding each of the four nullable fields as SQL NULL when it is absent.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable;

class StarredInsertAdapter extends EntityInsertAdapter {
	@Override
	@NonNull
	public final String createQuery() {
		// OR REPLACE removes any row that clashes on a unique key before inserting, so a new row
		// with an existing id overwrites it instead of failing. An id of 0 becomes NULL through
		// nullif.
		return "INSERT OR REPLACE INTO `starred` (`id`,`file_path`,`file_name`,`file_size`,`file_last_modified`) VALUES (nullif(?, 0),?,?,?,?)";
	}

	@Override
	public final void bind(@NonNull final SQLiteStatement statement,
			@NonNull final Object item) {
		final StarredTable entity = (StarredTable) item;
		statement.bindLong(1, entity.id);
		if (entity.filePath == null) {
			statement.bindNull(2);
		} else {
			statement.bindText(2, entity.filePath);
		}
		if (entity.fileName == null) {
			statement.bindNull(3);
		} else {
			statement.bindText(3, entity.fileName);
		}
		if (entity.fileSize == null) {
			statement.bindNull(4);
		} else {
			statement.bindLong(4, entity.fileSize);
		}
		if (entity.fileLastModified == null) {
			statement.bindNull(5);
		} else {
			statement.bindLong(5, entity.fileLastModified);
		}
	}

	public StarredInsertAdapter() {
	}
}

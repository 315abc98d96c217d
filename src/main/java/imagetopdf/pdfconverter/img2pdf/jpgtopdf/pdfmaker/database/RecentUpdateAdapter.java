/*
 * Supplies the UPDATE statement and the bindings that RecentDao_Impl.update runs through
 * RecentWriteAction, rewriting every column of the recent row whose id matches the entity.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable;

class RecentUpdateAdapter extends EntityDeleteOrUpdateAdapter {
	@Override
	@NonNull
	public final String createQuery() {
		// The id appears twice: parameter 1 rewrites it to the same value and parameter 10 selects
		// the row. If no row has that id, nothing changes and no error is raised; OR ABORT matters
		// only when a constraint fails.
		return "UPDATE OR ABORT `recent` SET `id` = ?,`file_path` = ?,`file_name` = ?,`file_size` = ?,`file_last_modified` = ?,`orientation` = ?,`pg_no` = ?,`reading_mode` = ?,`night_mode` = ? WHERE `id` = ?";
	}

	@Override
	public final void bind(@NonNull final SQLiteStatement statement,
			@NonNull final Object item) {
		final RecentTable entity = (RecentTable) item;
		statement.bindLong(1, entity.id);
		if (entity.path == null) {
			statement.bindNull(2);
		} else {
			statement.bindText(2, entity.path);
		}
		if (entity.thumbnailPath == null) {
			statement.bindNull(3);
		} else {
			statement.bindText(3, entity.thumbnailPath);
		}
		if (entity.dateAdded == null) {
			statement.bindNull(4);
		} else {
			statement.bindLong(4, entity.dateAdded);
		}
		if (entity.dateModified == null) {
			statement.bindNull(5);
		} else {
			statement.bindLong(5, entity.dateModified);
		}
		// Booleans map true to 1, false to 0 and null to SQL NULL, matching the insert adapter so
		// that both writers store the same encoding.
		final Integer _tmp;
		final Boolean _tmpIsFavorite = entity.isFavorite;
		if (_tmpIsFavorite == null) {
			_tmp = null;
		} else {
			_tmp = _tmpIsFavorite ? 1 : 0;
		}
		if (_tmp == null) {
			statement.bindNull(6);
		} else {
			statement.bindLong(6, _tmp);
		}
		if (entity.orderIndex == null) {
			statement.bindNull(7);
		} else {
			statement.bindLong(7, entity.orderIndex);
		}
		final Integer _tmp_1;
		final Boolean _tmpIsLocked = entity.isLocked;
		if (_tmpIsLocked == null) {
			_tmp_1 = null;
		} else {
			_tmp_1 = _tmpIsLocked ? 1 : 0;
		}
		if (_tmp_1 == null) {
			statement.bindNull(8);
		} else {
			statement.bindLong(8, _tmp_1);
		}
		final Integer _tmp_2;
		final Boolean _tmpIsHidden = entity.isHidden;
		if (_tmpIsHidden == null) {
			_tmp_2 = null;
		} else {
			_tmp_2 = _tmpIsHidden ? 1 : 0;
		}
		if (_tmp_2 == null) {
			statement.bindNull(9);
		} else {
			statement.bindLong(9, _tmp_2);
		}
		// Bound last because the WHERE parameter follows the nine SET parameters; it carries the
		// same id as parameter 1, so the row keeps its key.
		statement.bindLong(10, entity.id);
	}

	public RecentUpdateAdapter() {
	}
}

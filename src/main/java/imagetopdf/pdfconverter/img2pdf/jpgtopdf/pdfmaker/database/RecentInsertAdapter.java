/*
 * Supplies the INSERT statement and the parameter binding for RecentTable rows;
 * EntityInsertAdapter prepares the SQL from createQuery and calls bind for each entity before
 * stepping it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable;

class RecentInsertAdapter extends EntityInsertAdapter {
	@Override
	@NonNull
	public final String createQuery() {
		// nullif turns an id of 0 into NULL, so the row is inserted without an explicit key. OR
		// ABORT makes a constraint clash fail the statement with an exception.
		return "INSERT OR ABORT INTO `recent` (`id`,`file_path`,`file_name`,`file_size`,`file_last_modified`,`orientation`,`pg_no`,`reading_mode`,`night_mode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
	}

	@Override
	public final void bind(@NonNull final SQLiteStatement statement,
			@NonNull final Object item) {
		final RecentTable entity = (RecentTable) item;
		// Parameters are numbered from 1 in the column order of the query above; shifting either
		// list misplaces every later value.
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
		// A nullable Boolean is stored as 1 or 0, and a null one as SQL NULL; this is the same
		// encoding the readers turn back, with zero meaning false.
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
	}

	public RecentInsertAdapter() {
	}
}

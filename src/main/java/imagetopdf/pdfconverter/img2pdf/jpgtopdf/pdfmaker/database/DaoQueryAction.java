/*
 * Runs one of five single-parameter queries on a SQLite connection, chosen by the integer given at
 * construction, and returns a Boolean, a mapped row or null. The DAO classes pass an instance to
 * DBUtil.performBlocking, which supplies the connection as the argument of invoke. Each branch
 * prepares its statement, binds the stored string to parameter 1, steps once and reads only the
 * first row. It then closes the statement in a finally block, so the statement is released even
 * when binding or reading throws.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable;

import kotlin.jvm.functions.Function1;

public final class DaoQueryAction implements Function1 {
	/**
	 * Selects the branch in invoke: 0 checks the info flag, 1 loads a recent row, 2 deletes
	 * starred rows and 3 loads a starred row. Any other value, such as the 4 sent by the starred
	 * DAO, runs the existence check.
	 */
	public final int queryType;
	/**
	 * Bound as the single parameter of every query; a null is bound as SQL NULL only in branches 0
	 * and 1.
	 */
	public final String argument;

	public DaoQueryAction(final String argument, final int queryType) {
		this.queryType = queryType;
		this.argument = argument;
	}

	@Override
	public final Object invoke(final Object input) {
		try {
			final int queryType = this.queryType;
			// The connection comes from performBlocking; any other input makes this cast throw
			// ClassCastException, which the catch below passes on.
			final SQLiteConnection it = (SQLiteConnection) input;
			switch (queryType) {
				case 0: {
					final SQLiteStatement sqliteQuery = it.prepare("SELECT is_inserted from info where id = ?");
					final String argument = this.argument;
					try {
						if (argument == null) {
							sqliteQuery.bindNull(1);
						} else {
							sqliteQuery.bindText(1, argument);
						}
						// True only when a row exists and its first column is nonzero: is_inserted
						// 2 gives true, 0 gives false, and an id with no row gives false. The
						// value is narrowed to int first, so 4294967296 narrows to 0 and reads as
						// false.
						final Boolean isInserted = (sqliteQuery.step()) ? (((int) sqliteQuery.getLong(0)) == 0) ? false
								: true : false;
						return isInserted;
					}
					finally {
						sqliteQuery.close();
					}
				}
				case 1: {
					final SQLiteStatement sqliteQuery = it.prepare("SELECT * from recent where file_path = ?");
					final String argument = this.argument;
					try {
						if (argument == null) {
							sqliteQuery.bindNull(1);
						} else {
							sqliteQuery.bindText(1, argument);
						}
						// Column positions are looked up by name once, before stepping, because
						// SELECT * leaves their order to the table; a missing column throws here
						// instead of reading the wrong field.
						final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "id");
						final int _cursorIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "file_path");
						final int _cursorIndexOfThumbnailPath = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "file_name");
						final int _cursorIndexOfDateAdded = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "file_size");
						final int _cursorIndexOfDateModified = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "file_last_modified");
						// Columns map to fields by the order of these lookups, not by name:
						// orientation feeds isFavorite, pg_no feeds orderIndex, reading_mode feeds
						// isLocked and night_mode feeds isHidden. Likewise file_name fills
						// thumbnailPath, while file_size and file_last_modified fill dateAdded and
						// dateModified.
						final int _cursorIndexOfIsFavorite = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "orientation");
						final int _cursorIndexOfOrderIndex = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "pg_no");
						final int _cursorIndexOfIsLocked = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "reading_mode");
						final int _cursorIndexOfIsHidden = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "night_mode");
						final RecentTable _result;
						// Only the first matching row is read, so later rows with the same
						// file_path are ignored; no match returns null.
						if (sqliteQuery.step()) {
							_result = new RecentTable() ;
							final int _tmp;
							// The id is read as a long and narrowed to int, so it is never null
							// here; a NULL id would read as 0.
							_tmp = (int) (sqliteQuery.getLong(_cursorIndexOfId));
							_result.id = _tmp ;
							final String _tmpPath ;
							if (sqliteQuery.isNull(_cursorIndexOfPath)) {
								_tmpPath = null;
							} else {
								_tmpPath = sqliteQuery.getText(_cursorIndexOfPath);
							}
							_result.path = _tmpPath;
							final String _tmpThumbnailPath ;
							if (sqliteQuery.isNull(_cursorIndexOfThumbnailPath)) {
								_tmpThumbnailPath = null;
							} else {
								_tmpThumbnailPath = sqliteQuery.getText(_cursorIndexOfThumbnailPath);
							}
							_result.thumbnailPath = _tmpThumbnailPath;
							final Long _tmpDateAdded;
							if (sqliteQuery.isNull(_cursorIndexOfDateAdded)) {
								_tmpDateAdded = null;
							} else {
								_tmpDateAdded = sqliteQuery.getLong(_cursorIndexOfDateAdded);
							}
							_result.dateAdded = _tmpDateAdded;
							final Long _tmpDateModified;
							if (sqliteQuery.isNull(_cursorIndexOfDateModified)) {
								_tmpDateModified = null;
							} else {
								_tmpDateModified = sqliteQuery.getLong(_cursorIndexOfDateModified);
							}
							_result.dateModified = _tmpDateModified;
							final Boolean _tmpIsFavorite;
							final Integer _tmp_1;
							// Nullable integer columns become a Boolean in two steps so that NULL
							// stays null: 0 gives false, and any other value, such as 1 or 7,
							// gives true.
							if (sqliteQuery.isNull(_cursorIndexOfIsFavorite)) {
								_tmp_1 = null;
							} else {
								_tmp_1 = (int) (sqliteQuery.getLong(_cursorIndexOfIsFavorite));
							}
							if (_tmp_1 == null) {
								_tmpIsFavorite = null;
							} else {
								_tmpIsFavorite = (_tmp_1 == 0) ? false
										: true;
							}
							_result.isFavorite = _tmpIsFavorite;
							final Integer _tmpOrderIndex ;
							if (sqliteQuery.isNull(_cursorIndexOfOrderIndex)) {
								_tmpOrderIndex = null;
							} else {
								_tmpOrderIndex = (int) (sqliteQuery.getLong(_cursorIndexOfOrderIndex));
							}
							_result.orderIndex = _tmpOrderIndex;
							final Boolean _tmpIsLocked;
							final Integer _tmp_2;
							if (sqliteQuery.isNull(_cursorIndexOfIsLocked)) {
								_tmp_2 = null;
							} else {
								_tmp_2 = (int) (sqliteQuery.getLong(_cursorIndexOfIsLocked));
							}
							if (_tmp_2 == null) {
								_tmpIsLocked = null;
							} else {
								_tmpIsLocked = (_tmp_2 == 0) ? false
										: true;
							}
							_result.isLocked = _tmpIsLocked;
							final Boolean _tmpIsHidden;
							final Integer _tmp_3;
							if (sqliteQuery.isNull(_cursorIndexOfIsHidden)) {
								_tmp_3 = null;
							} else {
								_tmp_3 = (int) (sqliteQuery.getLong(_cursorIndexOfIsHidden));
							}
							if (_tmp_3 == null) {
								_tmpIsHidden = null;
							} else {
								_tmpIsHidden = (_tmp_3 == 0) ? false
										: true;
							}
							_result.isHidden = _tmpIsHidden;
						} else {
							_result = null;
						}
						return _result;
					}
					finally {
						sqliteQuery.close();
					}
				}
				// Deletes every starred row with this path, not just one, and returns null because
				// the count of changed rows is not read.
				case 2: {
					final SQLiteStatement sqliteQuery = it.prepare("DELETE FROM starred WHERE file_path = ?");
					final String argument = this.argument;
					try {
						sqliteQuery.bindText(1, argument);
						sqliteQuery.step();
						return null;
					}
					finally {
						sqliteQuery.close();
					}
				}
				case 3: {
					// Same lookup shape as branch 1, but on the starred table with five columns;
					// file_name fills fileName, and the two long columns fill fileSize and
					// fileLastModified.
					final SQLiteStatement sqliteQuery = it.prepare("SELECT * from starred where file_path = ?");
					final String argument = this.argument;
					try {
						sqliteQuery.bindText(1, argument);
						final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "id");
						final int _cursorIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "file_path");
						final int _cursorIndexOfThumbnailPath = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "file_name");
						final int _cursorIndexOfDateAdded = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "file_size");
						final int _cursorIndexOfDateModified = SQLiteStatementUtil.getColumnIndexOrThrow(sqliteQuery, "file_last_modified");
						final StarredTable _result;
						if (sqliteQuery.step()) {
							_result = new StarredTable() ;
							final int _tmp;
							_tmp = (int) (sqliteQuery.getLong(_cursorIndexOfId));
							_result.id = _tmp ;
							final String _tmpPath ;
							if (sqliteQuery.isNull(_cursorIndexOfPath)) {
								_tmpPath = null;
							} else {
								_tmpPath = sqliteQuery.getText(_cursorIndexOfPath);
							}
							_result.filePath = _tmpPath;
							final String _tmpThumbnailPath ;
							if (sqliteQuery.isNull(_cursorIndexOfThumbnailPath)) {
								_tmpThumbnailPath = null;
							} else {
								_tmpThumbnailPath = sqliteQuery.getText(_cursorIndexOfThumbnailPath);
							}
							_result.fileName = _tmpThumbnailPath;
							final Long _tmpDateAdded;
							if (sqliteQuery.isNull(_cursorIndexOfDateAdded)) {
								_tmpDateAdded = null;
							} else {
								_tmpDateAdded = sqliteQuery.getLong(_cursorIndexOfDateAdded);
							}
							_result.fileSize = _tmpDateAdded;
							final Long _tmpDateModified;
							if (sqliteQuery.isNull(_cursorIndexOfDateModified)) {
								_tmpDateModified = null;
							} else {
								_tmpDateModified = sqliteQuery.getLong(_cursorIndexOfDateModified);
							}
							_result.fileLastModified = _tmpDateModified;
						} else {
							_result = null;
						}
						return _result;
					}
					finally {
						sqliteQuery.close();
					}
				}
				default: {
					// Reached for every type outside 0 to 3. EXISTS always yields one row holding
					// 0 or 1, so step() is true and the result follows that value.
					final SQLiteStatement sqliteQuery = it.prepare("SELECT EXISTS(SELECT * FROM starred WHERE file_path = ?)");
					final String argument = this.argument;
					try {
						sqliteQuery.bindText(1, argument);
						final Boolean exists = (sqliteQuery.step()) ? (((int) sqliteQuery.getLong(0)) == 0) ? false
								: true : false;
						return exists;
					}
					finally {
						sqliteQuery.close();
					}
				}
			}
		}
		catch (Throwable error) {
			// The throw keyword lets the compiler treat this path as ending; rethrowUnchecked
			// throws before it returns, so this statement itself never throws anything.
			throw rethrowUnchecked(error);
		}
	}

	// Rethrows any throwable, including checked ones from close(), without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}

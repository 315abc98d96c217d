/*
 * Implements the recent-file DAO by handing small blocks to DBUtil.performBlocking on the shared
 * database. Writes go through RecentWriteAction and the two entity adapters on a writable
 * connection inside a transaction. Reads run read-only, through DaoQueryAction or an inline
 * lambda.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RecentDao_Impl implements RecentDao {
  public final AppDatabase_Impl database;

  /**
   * RecentWriteAction reads both adapters through this instance, so they must be set before any
   * write runs.
   */
  public final EntityInsertAdapter<RecentTable> insertAdapter;

  public final EntityDeleteOrUpdateAdapter<RecentTable> updateAdapter;

  public RecentDao_Impl(@NonNull final AppDatabase_Impl database) {
    this.database = database;
    this.insertAdapter = new RecentInsertAdapter();
    this.updateAdapter = new RecentUpdateAdapter();
  }

  @Override
  public void insert(final RecentTable recent) {
    // Type 1 takes the default branch of RecentWriteAction and inserts the row; a row that clashes
    // on a constraint makes INSERT OR ABORT throw.
    final Function1<SQLiteConnection, Unit> _functionRef = new RecentWriteAction(this, recent, 1);
    DBUtil.performBlocking(database, false, true, _functionRef);
  }

  @Override
  public void update(final RecentTable recent) {
    final Function1<SQLiteConnection, Unit> _functionRef = new RecentWriteAction(this, recent, 0);
    DBUtil.performBlocking(database, false, true, _functionRef);
  }

  @Override
  public List<String> getRecentPaths() {
    // Newest first by id: rows with ids 1, 2 and 3 give the paths of 3, 2 and 1. NULL paths are
    // skipped, and an empty table gives an empty list.
    return DBUtil.performBlocking(database, true, false, connection -> {
      final SQLiteStatement statement = connection.prepare("SELECT file_path FROM recent ORDER BY id DESC");
      try {
        final List<String> paths = new ArrayList<>();
        while (statement.step()) {
          if (!statement.isNull(0)) {
            paths.add(statement.getText(0));
          }
        }
        return paths;
      } finally {
        statement.close();
      }
    });
  }

  @Override
  public RecentTable findByPath(final String path) {
    // Type 1 returns the first recent row with this path, or null when there is none.
    final Function1<SQLiteConnection, RecentTable> _functionRef = new DaoQueryAction(path, 1);
    return DBUtil.performBlocking(database, true, false, _functionRef);
  }
}

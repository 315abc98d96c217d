/*
 * Runs the info table's DAO operations as blocking calls on AppDatabase_Impl through
 * DBUtil.performBlocking, wrapping each operation in a small task object.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.util.DBUtil;

import app.database.DatabaseTask;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.InfoTable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InfoDao_Impl implements InfoDao {
  public final AppDatabase_Impl __db;

  public final EntityInsertAdapter<InfoTable> __insertAdapterOfInfoTable;

  public InfoDao_Impl(@NonNull final AppDatabase_Impl __db) {
    this.__db = __db;
    this.__insertAdapterOfInfoTable = new InfoInsertAdapter();
  }

  @Override
  public final void insert(final InfoTable infoTable) {
    // Task mode 1 carries this DAO and the entity; the flags run it as a write (isReadOnly false)
    // inside a transaction.
    DatabaseTask task = new DatabaseTask(1, this, infoTable);
    DBUtil.performBlocking(__db, false, true, task);
  }

  @Override
  public final boolean isInserted(final String id) {
    DaoQueryAction task = new DaoQueryAction(id, 0);
    // The query runs read-only and outside a transaction, and its result is unboxed to a boolean.
    return (boolean) DBUtil.performBlocking(__db, true, false, task);
  }

  // Runs through DatabaseTask's plain-SQL branch, which binds the key as its one argument.
  @Override
  public final void deleteByKey(final String key) {
    // The key is passed in a one-element list, matching the single placeholder.
    DatabaseTask task = new DatabaseTask(3, "DELETE FROM info WHERE id = ?", new java.util.ArrayList<>(java.util.Collections.singletonList(key)));
    DBUtil.performBlocking(__db, false, true, task);
  }
}

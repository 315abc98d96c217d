/*
 * Implements the starred-file DAO on top of the shared database. Single writes go through
 * StarredDaoAction and batch deletes through DatabaseTask, both inside write transactions. Point
 * lookups reuse DaoQueryAction. List queries either run once with performBlocking or are wrapped
 * in LiveData that the invalidation tracker recomputes whenever the starred table changes. The
 * integer passed to each action selects the block it runs.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomLambdaTrackingLiveData;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.callbacks.DispatchFunction;
import app.database.DatabaseTask;

public final class StarredDao_Impl implements StarredDao {
  public final AppDatabase_Impl database;

  public final EntityInsertAdapter<StarredTable> insertAdapter;

  public final EntityDeleteOrUpdateAdapter<StarredTable> deleteAdapter;

  public StarredDao_Impl(@NonNull final AppDatabase_Impl database) {
    this.database = database;
    this.insertAdapter = new StarredInsertAdapter();
    this.deleteAdapter = new StarredDeleteAdapter();
  }

  @Override
  public long insert(final StarredTable starred) {
    // The Long produced by the action is unboxed for the return value; the write runs on a
    // writable connection inside a transaction.
    final Function1<SQLiteConnection, Long> _functionRef = (Function1) new StarredDaoAction(this, starred, 1);
    return DBUtil.performBlocking(database, false, true, _functionRef);
  }

  @Override
  public void delete(final StarredTable starred) {
    final Function1<SQLiteConnection, Unit> _functionRef = (Function1) new StarredDaoAction(this, starred, 0);
    DBUtil.performBlocking(database, false, true, _functionRef);
  }

  @Override
  public StarredTable findByPath(final String path) {
    // Type 3 selects the starred-row lookup, which returns the first row with this path or null.
    final Function1<SQLiteConnection, StarredTable> _functionRef = new DaoQueryAction(path, 3);
    return DBUtil.performBlocking(database, true, false, _functionRef);
  }

  @Override
  public boolean isStarred(final String path) {
    // Type 4 has no case of its own in DaoQueryAction, so it reaches the EXISTS branch and returns
    // true only when some row has this path.
    final Function1<SQLiteConnection, Boolean> _functionRef = new DaoQueryAction(path, 4);
    return DBUtil.performBlocking(database, true, false, _functionRef);
  }

  @Override
  public RoomLambdaTrackingLiveData observeAll() {
    // Listing starred makes the LiveData recompute after any write to that table; false runs the
    // read outside a transaction.
    String[] tableNames = {"starred"};
    final Function1<SQLiteConnection, List<StarredTable>> _functionRef = (Function1) new DispatchFunction(10);
    return (RoomLambdaTrackingLiveData) database.getInvalidationTracker().createLiveData(tableNames, false, _functionRef);
  }

  @Override
  public List<StarredTable> getAll() {
    // Uses the same function code, 10, as observeAll, so the one-shot list and the observed list
    // come from the same block.
    final Function1<SQLiteConnection, List<StarredTable>> _functionRef = (Function1) new DispatchFunction(10);
    return DBUtil.performBlocking(database, true, false, _functionRef);
  }

  @Override
  public RoomLambdaTrackingLiveData observeAllByDate() {
    String[] tableNames = {"starred"};
    final Function1<SQLiteConnection, List<StarredTable>> _functionRef = (Function1) new DispatchFunction(12);
    return (RoomLambdaTrackingLiveData) database.getInvalidationTracker().createLiveData(tableNames, false, _functionRef);
  }

  @Override
  public RoomLambdaTrackingLiveData observeAllBySize() {
    String[] tableNames = {"starred"};
    final Function1<SQLiteConnection, List<StarredTable>> _functionRef = (Function1) new DispatchFunction(13);
    return (RoomLambdaTrackingLiveData) database.getInvalidationTracker().createLiveData(tableNames, false, _functionRef);
  }

  @Override
  public RoomLambdaTrackingLiveData observeAllByName() {
    String[] tableNames = {"starred"};
    final Function1<SQLiteConnection, List<StarredTable>> _functionRef = (Function1) new DispatchFunction(11);
    return (RoomLambdaTrackingLiveData) database.getInvalidationTracker().createLiveData(tableNames, false, _functionRef);
  }

  @Override
  public RoomLambdaTrackingLiveData observeAllBySizeAsc() {
    String[] tableNames = {"starred"};
    final Function1<SQLiteConnection, List<StarredTable>> _functionRef = (Function1) new DispatchFunction(14);
    return (RoomLambdaTrackingLiveData) database.getInvalidationTracker().createLiveData(tableNames, false, _functionRef);
  }

  @Override
  public void deleteByPath(final String path) {
    // Type 2 deletes every starred row with this exact path, inside a write transaction.
    final Function1<SQLiteConnection, Object> _functionRef = new DaoQueryAction(path, 2);
    DBUtil.performBlocking(database, false, true, _functionRef);
  }

  @Override
  public void deleteList(final ArrayList<StarredTable> list) {
    final Function1<SQLiteConnection, Object> _functionRef = (Function1) new DatabaseTask(2, this, list);
    DBUtil.performBlocking(database, false, true, _functionRef);
  }

  @Override
  public void deleteByPaths(final ArrayList list) {
    // One placeholder is needed per element because each path binds to its own parameter: a list
    // of three builds "in (?,?,?)", while an empty list leaves "in ()".
    final StringBuilder _stringBuilder = new StringBuilder("delete from starred where file_path in (");
    final int _inputSize = list.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The built SQL and the list go together to DatabaseTask, which performBlocking runs as the
    // block inside a write transaction.
    final Function1<SQLiteConnection, Object> _functionRef = (Function1) new DatabaseTask(3, _sql, list);
    DBUtil.performBlocking(database, false, true, _functionRef);
  }
}

/*
 * Wires together the Room open delegate, the invalidation tracker and the four DAOs for
 * AppDatabase. Each DAO getter creates a single instance per database, using double-checked
 * locking on a volatile field. The same four table names appear in createInvalidationTracker and
 * clearAllTables, so a new table has to be added to both, and to AppDatabaseOpenDelegate.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.SQLiteConnection;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.AugmentedSkuDetailsDao;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.AugmentedSkuDetailsDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that a DAO assigned inside the synchronized block is fully visible to the
  // lock-free first read in the getter.
  public volatile StarredDao_Impl _starredDao;

  public volatile RecentDao_Impl _recentDao;

  public volatile InfoDao_Impl _infoDao;

  public volatile AugmentedSkuDetailsDao_Impl _augmentedSkuDetailsDao;

  @Override
  @NonNull
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<>(0);
    // Observes the four tables; the empty maps mean there are no shadow tables and no views to map
    // back to base tables.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "starred", "recent", "info", "AugmentedSkuDetails");
  }

  @Override
  @NonNull
  public final RoomOpenDelegateMarker createOpenDelegate() {
    // The delegate keeps this database so its onOpen can call initInvalidationTracker.
    return new AppDatabaseOpenDelegate(this);
  }

  @Override
  @NonNull
  public final List getAutoMigrations(@NonNull final Map autoMigrationSpecs) {
    // No automatic migrations are declared, so the list is always empty.
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  @NonNull
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecs;
  }

  @Override
  @NonNull
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Every DAO is registered with an empty converter list, meaning none of them needs a type
    // converter.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(StarredDao.class, Collections.emptyList());
    _typeConvertersMap.put(RecentDao.class, Collections.emptyList());
    _typeConvertersMap.put(InfoDao.class, Collections.emptyList());
    _typeConvertersMap.put(AugmentedSkuDetailsDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of the four tables through the base class.
    super.performClear(false, "starred", "recent", "info", "AugmentedSkuDetails");
  }

  // Opens the invalidation tracker on the connection that AppDatabaseOpenDelegate.onOpen hands on.
  final void initInvalidationTracker(@NonNull final SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }

  @Override
  public final StarredDao starredDao() {
    // Once the DAO exists it is returned without locking; the second null check inside the lock
    // stops two threads that both saw null from each creating one.
    if (_starredDao != null) {
      return _starredDao;
    } else {
      synchronized(this) {
        if(_starredDao == null) {
          _starredDao = new StarredDao_Impl(this);
        }
        return _starredDao;
      }
    }
  }

  @Override
  public final RecentDao recentDao() {
    if (_recentDao != null) {
      return _recentDao;
    } else {
      synchronized(this) {
        if(_recentDao == null) {
          _recentDao = new RecentDao_Impl(this);
        }
        return _recentDao;
      }
    }
  }

  @Override
  public final InfoDao infoDao() {
    if (_infoDao != null) {
      return _infoDao;
    } else {
      synchronized(this) {
        if(_infoDao == null) {
          _infoDao = new InfoDao_Impl(this);
        }
        return _infoDao;
      }
    }
  }

  @Override
  public final AugmentedSkuDetailsDao augmentedSkuDetailsDao() {
    if (_augmentedSkuDetailsDao != null) {
      return _augmentedSkuDetailsDao;
    } else {
      synchronized(this) {
        if(_augmentedSkuDetailsDao == null) {
          // The billing-details DAO comes from the newpurchase package but follows the same
          // single-instance rule.
          _augmentedSkuDetailsDao = new AugmentedSkuDetailsDao_Impl(this);
        }
        return _augmentedSkuDetailsDao;
      }
    }
  }
}

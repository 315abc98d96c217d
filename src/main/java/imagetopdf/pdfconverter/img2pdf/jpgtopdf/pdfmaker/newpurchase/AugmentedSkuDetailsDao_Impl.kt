/*
 * Stores and reads AugmentedSkuDetails rows in the AugmentedSkuDetails table of a RoomDatabase.
 * Writes go through a reusable insert adapter that replaces colliding rows, and through a shared
 * UPDATE statement for the canPurchase flag. updateCanPurchase does a lookup first and then picks
 * between those two writes. Every read maps cursor rows column by column into AugmentedSkuDetails,
 * turning SQL NULL into null and the stored integer into a Boolean. The three observe methods
 * return LiveData whose query reruns whenever the invalidation tracker sees the table change,
 * while getAll and findByProductId query once on the calling thread and release their statement at
 * the end.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase

import android.database.Cursor
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.android.billingclient.api.ProductDetails
import java.util.concurrent.Callable

/**
 * Implements AugmentedSkuDetailsDao on the given RoomDatabase; every query and transaction below
 * runs against that one db, and the two write helpers built in init are bound to it.
 */
class AugmentedSkuDetailsDao_Impl(private val db: RoomDatabase) : AugmentedSkuDetailsDao {
  /**
   * Builds and binds the INSERT OR REPLACE statement for one AugmentedSkuDetails; used by insert,
   * and through insert by updateCanPurchase when no row exists yet.
   */
  private val insertionAdapter: EntityInsertionAdapter<AugmentedSkuDetails>

  /**
   * Reusable UPDATE statement that sets canPurchase for one sku; setCanPurchase acquires it, binds
   * both arguments and must release it afterwards so the next caller can reuse it.
   */
  private val updateCanPurchaseStatement: SharedSQLiteStatement
  init {
    // Both helpers are created once per DAO so their compiled statements can be reused across
    // calls rather than rebuilt each time.
    this.insertionAdapter = object : EntityInsertionAdapter<AugmentedSkuDetails>(db) {
      // OR REPLACE means a new row that collides with an existing one on a unique or primary key
      // deletes the old row and writes this one, so insert also serves as an overwrite. The nine
      // placeholders are filled by position in bind below.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`trialPeriod`,`subscriptionPeriod`,`originalJson`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Fills placeholders 1 to 9 in the same order as the column list above; reordering either
      // one without the other stores values in the wrong columns. Each nullable String is bound as
      // SQL NULL when absent, because bindString takes a non-null String.
      public override fun bind(statement: SupportSQLiteStatement, value: AugmentedSkuDetails) {
        // canPurchase is stored as an integer, 1 for true and 0 for false; the readers below treat
        // any nonzero value as true.
        statement.bindLong(1, if (value.canPurchase) 1 else 0)
        if (value.sku == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, value.sku!!)
        }
        if (value.type == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, value.type!!)
        }
        if (value.price == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, value.price!!)
        }
        if (value.title == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, value.title!!)
        }
        if (value.description == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, value.description!!)
        }
        if (value.trialPeriod == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, value.trialPeriod!!)
        }
        if (value.subscriptionPeriod == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, value.subscriptionPeriod!!)
        }
        if (value.originalJson == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, value.originalJson!!)
        }
      }
    }
    // Placeholder 1 is the new canPurchase value and placeholder 2 the sku to match;
    // setCanPurchase binds them in that order.
    this.updateCanPurchaseStatement = object : SharedSQLiteStatement(db) {
      override fun createQuery(): String {
        val _query: String
        _query = "UPDATE AugmentedSkuDetails SET canPurchase = ? WHERE sku = ?"
        return _query
      }
    }
  }

  /**
   * Writes one row inside its own transaction, committing only if the adapter call returns; if it
   * throws, endTransaction runs without the success mark and the write is rolled back. When called
   * from updateCanPurchase it nests inside that outer transaction.
   */
  public override fun insert(augmentedSkuDetails: AugmentedSkuDetails) {
    this.db.assertNotSuspendingTransaction()
    this.db.beginTransaction()
    try {
      this.insertionAdapter.insert(augmentedSkuDetails)
      this.db.setTransactionSuccessful()
    } finally {
      this.db.endTransaction()
    }
  }

  /**
   * Sets the canPurchase flag for a sku: when a row exists only that column changes, otherwise a
   * new row is inserted. The lookup and the write share one outer transaction, so both commit or
   * roll back together. For example, updateCanPurchase("x", true) on an empty table inserts a row
   * with canPurchase 1, sku x and every other column null.
   */
  public override fun updateCanPurchase(sku: String, canPurchase: Boolean) {
    this.db.beginTransaction()
    try {
      // findByProductId, setCanPurchase and insert run inside this transaction; with Android
      // SQLite nesting, an inner transaction that ends without success marks the whole outer one
      // to roll back.
      if (this.findByProductId(sku) != null) {
        this.setCanPurchase(sku, canPurchase)
      } else {
        // This row carries only canPurchase and sku; its type is null, so the type = 'subs' and
        // type = 'inapp' filters in observeAll and observePurchased do not return it until a later
        // insert fills type in.
        this.insert(AugmentedSkuDetails(canPurchase, sku, null, null, null, null, null, null,
            null))
      }
      this.db.setTransactionSuccessful()
    } finally {
      this.db.endTransaction()
    }
  }

  /**
   * Returns LiveData of every row whose type is 'subs'. The query is not run here: the Callable
   * runs while the LiveData is active and again each time the invalidation tracker reports a write
   * to AugmentedSkuDetails, and each run emits a fresh list.
   */
  public override fun observeAll(): LiveData<ArrayList<AugmentedSkuDetails>> {
    val _sql: String = "SELECT * FROM AugmentedSkuDetails WHERE type = 'subs'"
    // Acquired once for the lifetime of the LiveData and reused by every rerun of call, which is
    // why it is released in finalize rather than after each query.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // The false argument means the Callable is not wrapped in a transaction.
    return this.db.invalidationTracker.createLiveData(arrayOf("AugmentedSkuDetails"), false,
        object : Callable<ArrayList<AugmentedSkuDetails>?> {
      public override fun call(): ArrayList<AugmentedSkuDetails> {
          // Opens a cursor on the shared statement; the finally below closes it on every path,
          // including a throw while mapping.
          val _cursor: Cursor = query(db, _statement, false)
          try {
            // Column indexes are looked up by name on each run, so the mapping does not depend on
            // the column order of SELECT *; getColumnIndexOrThrow throws if a column is missing.
            val _cursorIndexOfCanPurchase: Int = getColumnIndexOrThrow(_cursor, "canPurchase")
            val _cursorIndexOfSku: Int = getColumnIndexOrThrow(_cursor, "sku")
            val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
            val _cursorIndexOfPrice: Int = getColumnIndexOrThrow(_cursor, "price")
            val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
            val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
            val _cursorIndexOfTrialPeriod: Int = getColumnIndexOrThrow(_cursor, "trialPeriod")
            val _cursorIndexOfSubscriptionPeriod: Int = getColumnIndexOrThrow(_cursor,
                "subscriptionPeriod")
            val _cursorIndexOfOriginalJson: Int = getColumnIndexOrThrow(_cursor, "originalJson")
            // Sized from the row count so the list need not grow while filling; an empty result
            // yields an empty list, not null.
            val _result: ArrayList<AugmentedSkuDetails> = ArrayList<AugmentedSkuDetails>(_cursor.count)
            while (_cursor.moveToNext()) {
              val _item: AugmentedSkuDetails
              val _tmpCanPurchase: Boolean
              // Any nonzero stored value reads as true, matching the 1 or 0 written by bind and
              // setCanPurchase.
              _tmpCanPurchase = _cursor.getInt(_cursorIndexOfCanPurchase) != 0
              val _tmpSku: String?
              if (_cursor.isNull(_cursorIndexOfSku)) {
                _tmpSku = null
              } else {
                _tmpSku = _cursor.getString(_cursorIndexOfSku)
              }
              val _tmpType: String?
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null
              } else {
                _tmpType = _cursor.getString(_cursorIndexOfType)
              }
              val _tmpPrice: String?
              if (_cursor.isNull(_cursorIndexOfPrice)) {
                _tmpPrice = null
              } else {
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice)
              }
              val _tmpTitle: String?
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
              }
              val _tmpDescription: String?
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
              }
              val _tmpTrialPeriod: String?
              if (_cursor.isNull(_cursorIndexOfTrialPeriod)) {
                _tmpTrialPeriod = null
              } else {
                _tmpTrialPeriod = _cursor.getString(_cursorIndexOfTrialPeriod)
              }
              val _tmpSubscriptionPeriod: String?
              if (_cursor.isNull(_cursorIndexOfSubscriptionPeriod)) {
                _tmpSubscriptionPeriod = null
              } else {
                _tmpSubscriptionPeriod = _cursor.getString(_cursorIndexOfSubscriptionPeriod)
              }
              val _tmpOriginalJson: String?
              if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
                _tmpOriginalJson = null
              } else {
                _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson)
              }
              // Constructor arguments follow the same field order the insert binds: canPurchase,
              // sku, type, price, title, description, trialPeriod, subscriptionPeriod,
              // originalJson.
              _item = AugmentedSkuDetails(_tmpCanPurchase, _tmpSku, _tmpType, _tmpPrice, _tmpTitle,
                  _tmpDescription, _tmpTrialPeriod, _tmpSubscriptionPeriod, _tmpOriginalJson)
              _result.add(_item)
            }
            return _result
          } finally {
            _cursor.close()
          }
        }

      // Runs when the Callable is garbage collected, returning the statement acquired above to
      // Room's pool; the Callable lives as long as the LiveData holds it.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Same reactive mapping as observeAll, but keeps only rows whose type is 'inapp'.
   */
  public override fun observePurchased(): LiveData<ArrayList<AugmentedSkuDetails>> {
    val _sql: String = "SELECT * FROM AugmentedSkuDetails WHERE type = 'inapp'"
    // Like observeAll, this statement is kept for every rerun and released only in finalize.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    return this.db.invalidationTracker.createLiveData(arrayOf("AugmentedSkuDetails"), false,
        object : Callable<ArrayList<AugmentedSkuDetails>?> {
      public override fun call(): ArrayList<AugmentedSkuDetails> {
          val _cursor: Cursor = query(db, _statement, false)
          try {
            val _cursorIndexOfCanPurchase: Int = getColumnIndexOrThrow(_cursor, "canPurchase")
            val _cursorIndexOfSku: Int = getColumnIndexOrThrow(_cursor, "sku")
            val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
            val _cursorIndexOfPrice: Int = getColumnIndexOrThrow(_cursor, "price")
            val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
            val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
            val _cursorIndexOfTrialPeriod: Int = getColumnIndexOrThrow(_cursor, "trialPeriod")
            val _cursorIndexOfSubscriptionPeriod: Int = getColumnIndexOrThrow(_cursor,
                "subscriptionPeriod")
            val _cursorIndexOfOriginalJson: Int = getColumnIndexOrThrow(_cursor, "originalJson")
            val _result: ArrayList<AugmentedSkuDetails> = ArrayList<AugmentedSkuDetails>(_cursor.count)
            while (_cursor.moveToNext()) {
              val _item: AugmentedSkuDetails
              val _tmpCanPurchase: Boolean
              _tmpCanPurchase = _cursor.getInt(_cursorIndexOfCanPurchase) != 0
              val _tmpSku: String?
              if (_cursor.isNull(_cursorIndexOfSku)) {
                _tmpSku = null
              } else {
                _tmpSku = _cursor.getString(_cursorIndexOfSku)
              }
              val _tmpType: String?
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null
              } else {
                _tmpType = _cursor.getString(_cursorIndexOfType)
              }
              val _tmpPrice: String?
              if (_cursor.isNull(_cursorIndexOfPrice)) {
                _tmpPrice = null
              } else {
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice)
              }
              val _tmpTitle: String?
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
              }
              val _tmpDescription: String?
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
              }
              val _tmpTrialPeriod: String?
              if (_cursor.isNull(_cursorIndexOfTrialPeriod)) {
                _tmpTrialPeriod = null
              } else {
                _tmpTrialPeriod = _cursor.getString(_cursorIndexOfTrialPeriod)
              }
              val _tmpSubscriptionPeriod: String?
              if (_cursor.isNull(_cursorIndexOfSubscriptionPeriod)) {
                _tmpSubscriptionPeriod = null
              } else {
                _tmpSubscriptionPeriod = _cursor.getString(_cursorIndexOfSubscriptionPeriod)
              }
              val _tmpOriginalJson: String?
              if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
                _tmpOriginalJson = null
              } else {
                _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson)
              }
              _item = AugmentedSkuDetails(_tmpCanPurchase, _tmpSku, _tmpType, _tmpPrice, _tmpTitle,
                  _tmpDescription, _tmpTrialPeriod, _tmpSubscriptionPeriod, _tmpOriginalJson)
              _result.add(_item)
            }
            return _result
          } finally {
            _cursor.close()
          }
        }

      // Releases the statement once the Callable is collected, as in observeAll.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Watches the row whose sku is the fixed value bound below and emits it, or null when no such
   * row exists; it reruns on every write to the table like the other observers.
   */
  public override fun observeSubscriptions(): LiveData<AugmentedSkuDetails?> {
    val _sql: String = "SELECT * FROM AugmentedSkuDetails WHERE sku = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    // The sku is fixed here rather than passed in, so this LiveData always tracks that one
    // product.
    _statement.bindString(1, "remove_ads")
    return this.db.invalidationTracker.createLiveData(arrayOf("AugmentedSkuDetails"), false,
        object : Callable<AugmentedSkuDetails?> {
      public override fun call(): AugmentedSkuDetails? {
          val _cursor: Cursor = query(db, _statement, false)
          try {
            val _cursorIndexOfCanPurchase: Int = getColumnIndexOrThrow(_cursor, "canPurchase")
            val _cursorIndexOfSku: Int = getColumnIndexOrThrow(_cursor, "sku")
            val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
            val _cursorIndexOfPrice: Int = getColumnIndexOrThrow(_cursor, "price")
            val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
            val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
            val _cursorIndexOfTrialPeriod: Int = getColumnIndexOrThrow(_cursor, "trialPeriod")
            val _cursorIndexOfSubscriptionPeriod: Int = getColumnIndexOrThrow(_cursor,
                "subscriptionPeriod")
            val _cursorIndexOfOriginalJson: Int = getColumnIndexOrThrow(_cursor, "originalJson")
            val _result: AugmentedSkuDetails?
            if (_cursor.moveToFirst()) {
              val _tmpCanPurchase: Boolean
              _tmpCanPurchase = _cursor.getInt(_cursorIndexOfCanPurchase) != 0
              val _tmpSku: String?
              if (_cursor.isNull(_cursorIndexOfSku)) {
                _tmpSku = null
              } else {
                _tmpSku = _cursor.getString(_cursorIndexOfSku)
              }
              val _tmpType: String?
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmpType = null
              } else {
                _tmpType = _cursor.getString(_cursorIndexOfType)
              }
              val _tmpPrice: String?
              if (_cursor.isNull(_cursorIndexOfPrice)) {
                _tmpPrice = null
              } else {
                _tmpPrice = _cursor.getString(_cursorIndexOfPrice)
              }
              val _tmpTitle: String?
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
              }
              val _tmpDescription: String?
              if (_cursor.isNull(_cursorIndexOfDescription)) {
                _tmpDescription = null
              } else {
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
              }
              val _tmpTrialPeriod: String?
              if (_cursor.isNull(_cursorIndexOfTrialPeriod)) {
                _tmpTrialPeriod = null
              } else {
                _tmpTrialPeriod = _cursor.getString(_cursorIndexOfTrialPeriod)
              }
              val _tmpSubscriptionPeriod: String?
              if (_cursor.isNull(_cursorIndexOfSubscriptionPeriod)) {
                _tmpSubscriptionPeriod = null
              } else {
                _tmpSubscriptionPeriod = _cursor.getString(_cursorIndexOfSubscriptionPeriod)
              }
              val _tmpOriginalJson: String?
              if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
                _tmpOriginalJson = null
              } else {
                _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson)
              }
              _result = AugmentedSkuDetails(_tmpCanPurchase, _tmpSku, _tmpType, _tmpPrice, _tmpTitle,
                  _tmpDescription, _tmpTrialPeriod, _tmpSubscriptionPeriod, _tmpOriginalJson)
            } else {
              _result = null
            }
            return _result
          } finally {
            _cursor.close()
          }
        }

      // Releases the statement with its bound sku once the Callable is collected.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Reads every row once, on the caller's thread, with no type filter; unlike the observers it is
   * not tied to LiveData, so the statement is released as soon as the read ends.
   */
  public override fun getAll(): ArrayList<AugmentedSkuDetails> {
    val _sql: String = "SELECT * FROM AugmentedSkuDetails"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // Comes before the query, so a call from inside a suspending transaction fails before any
    // cursor is opened.
    this.db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(this.db, _statement, false)
    try {
      val _cursorIndexOfCanPurchase: Int = getColumnIndexOrThrow(_cursor, "canPurchase")
      val _cursorIndexOfSku: Int = getColumnIndexOrThrow(_cursor, "sku")
      val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
      val _cursorIndexOfPrice: Int = getColumnIndexOrThrow(_cursor, "price")
      val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
      val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
      val _cursorIndexOfTrialPeriod: Int = getColumnIndexOrThrow(_cursor, "trialPeriod")
      val _cursorIndexOfSubscriptionPeriod: Int = getColumnIndexOrThrow(_cursor, "subscriptionPeriod")
      val _cursorIndexOfOriginalJson: Int = getColumnIndexOrThrow(_cursor, "originalJson")
      val _result: ArrayList<AugmentedSkuDetails> = ArrayList<AugmentedSkuDetails>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: AugmentedSkuDetails
        val _tmpCanPurchase: Boolean
        _tmpCanPurchase = _cursor.getInt(_cursorIndexOfCanPurchase) != 0
        val _tmpSku: String?
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _tmpSku = null
        } else {
          _tmpSku = _cursor.getString(_cursorIndexOfSku)
        }
        val _tmpType: String?
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType)
        }
        val _tmpPrice: String?
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null
        } else {
          _tmpPrice = _cursor.getString(_cursorIndexOfPrice)
        }
        val _tmpTitle: String?
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
        }
        val _tmpDescription: String?
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
        }
        val _tmpTrialPeriod: String?
        if (_cursor.isNull(_cursorIndexOfTrialPeriod)) {
          _tmpTrialPeriod = null
        } else {
          _tmpTrialPeriod = _cursor.getString(_cursorIndexOfTrialPeriod)
        }
        val _tmpSubscriptionPeriod: String?
        if (_cursor.isNull(_cursorIndexOfSubscriptionPeriod)) {
          _tmpSubscriptionPeriod = null
        } else {
          _tmpSubscriptionPeriod = _cursor.getString(_cursorIndexOfSubscriptionPeriod)
        }
        val _tmpOriginalJson: String?
        if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
          _tmpOriginalJson = null
        } else {
          _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson)
        }
        _item = AugmentedSkuDetails(_tmpCanPurchase, _tmpSku, _tmpType, _tmpPrice, _tmpTitle,
            _tmpDescription, _tmpTrialPeriod, _tmpSubscriptionPeriod, _tmpOriginalJson)
        _result.add(_item)
      }
      return _result
    } finally {
      // Closing the cursor and releasing the statement both run whether mapping succeeded or
      // threw.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Looks up rows by exact sku match and returns the first, or null when none matches;
   * updateCanPurchase relies on that null to decide to insert instead of update.
   */
  public override fun findByProductId(productId: String): AugmentedSkuDetails? {
    val _sql: String = "SELECT * FROM AugmentedSkuDetails WHERE sku = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    // Bound as a text parameter, so the sku is compared as a value and never parsed as SQL.
    _statement.bindString(1, productId)
    this.db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(this.db, _statement, false)
    try {
      val _cursorIndexOfCanPurchase: Int = getColumnIndexOrThrow(_cursor, "canPurchase")
      val _cursorIndexOfSku: Int = getColumnIndexOrThrow(_cursor, "sku")
      val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
      val _cursorIndexOfPrice: Int = getColumnIndexOrThrow(_cursor, "price")
      val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
      val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_cursor, "description")
      val _cursorIndexOfTrialPeriod: Int = getColumnIndexOrThrow(_cursor, "trialPeriod")
      val _cursorIndexOfSubscriptionPeriod: Int = getColumnIndexOrThrow(_cursor, "subscriptionPeriod")
      val _cursorIndexOfOriginalJson: Int = getColumnIndexOrThrow(_cursor, "originalJson")
      val _result: AugmentedSkuDetails?
      if (_cursor.moveToFirst()) {
        val _tmpCanPurchase: Boolean
        _tmpCanPurchase = _cursor.getInt(_cursorIndexOfCanPurchase) != 0
        val _tmpSku: String?
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _tmpSku = null
        } else {
          _tmpSku = _cursor.getString(_cursorIndexOfSku)
        }
        val _tmpType: String?
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType)
        }
        val _tmpPrice: String?
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null
        } else {
          _tmpPrice = _cursor.getString(_cursorIndexOfPrice)
        }
        val _tmpTitle: String?
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
        }
        val _tmpDescription: String?
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription)
        }
        val _tmpTrialPeriod: String?
        if (_cursor.isNull(_cursorIndexOfTrialPeriod)) {
          _tmpTrialPeriod = null
        } else {
          _tmpTrialPeriod = _cursor.getString(_cursorIndexOfTrialPeriod)
        }
        val _tmpSubscriptionPeriod: String?
        if (_cursor.isNull(_cursorIndexOfSubscriptionPeriod)) {
          _tmpSubscriptionPeriod = null
        } else {
          _tmpSubscriptionPeriod = _cursor.getString(_cursorIndexOfSubscriptionPeriod)
        }
        val _tmpOriginalJson: String?
        if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
          _tmpOriginalJson = null
        } else {
          _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson)
        }
        _result = AugmentedSkuDetails(_tmpCanPurchase, _tmpSku, _tmpType, _tmpPrice, _tmpTitle,
            _tmpDescription, _tmpTrialPeriod, _tmpSubscriptionPeriod, _tmpOriginalJson)
      } else {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Changes canPurchase on rows whose sku equals productId and touches no other column; a sku with
   * no row updates zero rows without error, which is why updateCanPurchase checks for the row
   * first.
   */
  public fun setCanPurchase(productId: String, canPurchase: Boolean) {
    this.db.assertNotSuspendingTransaction()
    // Borrows the shared compiled statement; it must be handed back with release in the finally,
    // or later calls cannot reuse it.
    val _stmt: SupportSQLiteStatement = this.updateCanPurchaseStatement.acquire()
    var _argIndex: Int
    _argIndex = 1
    // Placeholder 1 takes 1 or 0 for the flag and placeholder 2 takes the sku, matching the order
    // in the UPDATE text.
    _stmt.bindLong(_argIndex, (if (canPurchase) 1 else 0).toLong())
    _argIndex = 2
    _stmt.bindString(_argIndex, productId)
    this.db.beginTransaction()
    try {
      // Returns the number of changed rows, which is discarded here.
      _stmt.executeUpdateDelete()
      this.db.setTransactionSuccessful()
    } finally {
      this.db.endTransaction()
      this.updateCanPurchaseStatement.release(_stmt)
    }
  }

  /**
   * Runs addProductDetails inside a transaction so whatever it writes commits or rolls back
   * together, then returns the same ProductDetails it received so callers can chain on it.
   */
  public override fun cacheProductDetails(skuDetails: ProductDetails): ProductDetails {
    this.db.beginTransaction()
    try {
      this.addProductDetails(skuDetails)
      this.db.setTransactionSuccessful()
    } finally {
      this.db.endTransaction()
    }
    return skuDetails
  }

  // Logs the text in chunks of at most 4000 characters.
  public override fun logJson(largeString: String): Unit {
    // For example, a 9000-character string logs characters 0 to 3999, recurses on the remaining
    // 5000, logs 4000 more, and then logs the last 1000 in the else branch; each call shortens the
    // input by 4000, so the recursion depth is the length divided by 4000, rounded up.
    if (largeString.length > 4000) {
      Log.d("", largeString.substring(0, 4000))
      logJson(largeString.substring(4000))
    } else {
      Log.d("", largeString)
    }
  }

  private class ThrowingCallable : Callable<Any> {
    public override fun call(): Any {
      throw NullPointerException()
    }

    protected fun finalize() {
      throw NullPointerException()
    }
  }
}

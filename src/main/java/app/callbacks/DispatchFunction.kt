/*
 * Works as one function object whose `kind` selects among several small jobs. Some branches step a
 * SQLite statement and collect its rows. Others run full queries on a connection and map every row
 * of the `starred` table to a StarredTable in a chosen order. The rest return the argument, an
 * iterator or a null test, or throw. Each query branch prepares, reads and closes its own
 * statement, so nothing is shared between calls.
 */
package app.callbacks

import androidx.fragment.app.Fragment
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import kotlin.sequences.Sequence

/** Runs one of several small callbacks, chosen by [kind]. */
class DispatchFunction(val kind: Int) : Function1<Any?, Any?> {

    /**
     * `p1` must have the type the chosen branch casts to; a mismatch throws ClassCastException
     * before any database work starts.
     */
    override fun invoke(p1: Any?): Any? {
        return when(kind) {
            // Kind 0, kind 8 and every kind without a branch of its own throw
            // NullPointerException; kind 8 first checks that `p1` is a Fragment.
            0 -> throw NullPointerException()
            // Steps the statement once and returns whether a row became available, without reading
            // any column.
            2 -> (p1 as SQLiteStatement).step()
            3 -> {
                p1 as SQLiteStatement
                // Collects column 0 of every remaining row as an Int in insertion order;
                // duplicates collapse, so rows 5, 5, 7 give {5, 7}, and a statement with no rows
                // gives an empty set.
                buildSet {
                    while (p1.step()) {
                        add(p1.getLong(0).toInt())
                    }
                }
            }
            // Returns the argument unchanged, including null.
            4 -> p1
            8 -> {
                p1 as Fragment
                throw NullPointerException()
            }
            10 -> {
                p1 as SQLiteConnection
                // Reads every row with no ORDER BY, so the list follows whatever order SQLite
                // returns.
                val _sql = "SELECT * FROM starred"
                val _stmt = p1.prepare(_sql)
                try {
                    // The column indexes are looked up by name once, before the loop; a missing
                    // column throws here, and the finally block still closes the statement.
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfFilePath = getColumnIndexOrThrow(_stmt, "file_path")
                    val _columnIndexOfFileName = getColumnIndexOrThrow(_stmt, "file_name")
                    val _columnIndexOfFileSize = getColumnIndexOrThrow(_stmt, "file_size")
                    val _columnIndexOfFileLastModified = getColumnIndexOrThrow(_stmt, "file_last_modified")
                    val _result: MutableList<StarredTable> = mutableListOf()
                    // `step()` returns false once no rows remain, so an empty table yields an
                    // empty list rather than null.
                    while (_stmt.step()) {
                        val _item: StarredTable
                        val _tmpId: Int
                        // The id is read as a Long and narrowed with `toInt()`, which keeps only
                        // the low 32 bits, so 4294967297 would become 1.
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        // Each nullable column is checked with `isNull` first, so a SQL NULL
                        // becomes a Kotlin null instead of the default value a getter would
                        // return.
                        val _tmpFilePath: String?
                        if (_stmt.isNull(_columnIndexOfFilePath)) {
                            _tmpFilePath = null
                        } else {
                            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
                        }
                        val _tmpFileName: String?
                        if (_stmt.isNull(_columnIndexOfFileName)) {
                            _tmpFileName = null
                        } else {
                            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                        }
                        val _tmpFileSize: Long?
                        if (_stmt.isNull(_columnIndexOfFileSize)) {
                            _tmpFileSize = null
                        } else {
                            _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
                        }
                        val _tmpFileLastModified: Long?
                        if (_stmt.isNull(_columnIndexOfFileLastModified)) {
                            _tmpFileLastModified = null
                        } else {
                            _tmpFileLastModified = _stmt.getLong(_columnIndexOfFileLastModified)
                        }
                        // The entity is filled only after all five columns have been read from the
                        // current row, and is then appended in cursor order.
                        _item = StarredTable()
                        _item.id = _tmpId
                        _item.filePath = _tmpFilePath
                        _item.fileName = _tmpFileName
                        _item.fileSize = _tmpFileSize
                        _item.fileLastModified = _tmpFileLastModified
                        _result.add(_item)
                    }
                    // The finished list is the value of the try block; the finally block runs
                    // after the list is complete, so closing the statement does not affect it.
                    _result
                } finally {
                    // Closing in finally releases the statement on both normal return and any
                    // exception thrown while reading.
                    _stmt.close()
                }
            }
            11 -> {
                p1 as SQLiteConnection
                // Sorts by name in ascending order; in SQLite, rows whose `file_name` is NULL
                // count as smaller than any text and therefore come first.
                val _sql = "SELECT * FROM starred order by file_name"
                val _stmt = p1.prepare(_sql)
                try {
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfFilePath = getColumnIndexOrThrow(_stmt, "file_path")
                    val _columnIndexOfFileName = getColumnIndexOrThrow(_stmt, "file_name")
                    val _columnIndexOfFileSize = getColumnIndexOrThrow(_stmt, "file_size")
                    val _columnIndexOfFileLastModified = getColumnIndexOrThrow(_stmt, "file_last_modified")
                    val _result: MutableList<StarredTable> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: StarredTable
                        val _tmpId: Int
                        // The row-mapping steps match kind 10 exactly; only the SQL text differs
                        // between kinds 10 to 14.
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        val _tmpFilePath: String?
                        if (_stmt.isNull(_columnIndexOfFilePath)) {
                            _tmpFilePath = null
                        } else {
                            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
                        }
                        val _tmpFileName: String?
                        if (_stmt.isNull(_columnIndexOfFileName)) {
                            _tmpFileName = null
                        } else {
                            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                        }
                        val _tmpFileSize: Long?
                        if (_stmt.isNull(_columnIndexOfFileSize)) {
                            _tmpFileSize = null
                        } else {
                            _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
                        }
                        val _tmpFileLastModified: Long?
                        if (_stmt.isNull(_columnIndexOfFileLastModified)) {
                            _tmpFileLastModified = null
                        } else {
                            _tmpFileLastModified = _stmt.getLong(_columnIndexOfFileLastModified)
                        }
                        _item = StarredTable()
                        _item.id = _tmpId
                        _item.filePath = _tmpFilePath
                        _item.fileName = _tmpFileName
                        _item.fileSize = _tmpFileSize
                        _item.fileLastModified = _tmpFileLastModified
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            12 -> {
                p1 as SQLiteConnection
                // Newest first by `file_last_modified`; under SQLite's DESC ordering, rows with a
                // NULL timestamp come last.
                val _sql = "SELECT * FROM starred order by file_last_modified Desc"
                val _stmt = p1.prepare(_sql)
                // Each query kind prepares its own statement from the connection passed in and
                // never keeps it beyond this call.
                try {
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfFilePath = getColumnIndexOrThrow(_stmt, "file_path")
                    val _columnIndexOfFileName = getColumnIndexOrThrow(_stmt, "file_name")
                    val _columnIndexOfFileSize = getColumnIndexOrThrow(_stmt, "file_size")
                    val _columnIndexOfFileLastModified = getColumnIndexOrThrow(_stmt, "file_last_modified")
                    val _result: MutableList<StarredTable> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: StarredTable
                        val _tmpId: Int
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        val _tmpFilePath: String?
                        if (_stmt.isNull(_columnIndexOfFilePath)) {
                            _tmpFilePath = null
                        } else {
                            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
                        }
                        val _tmpFileName: String?
                        if (_stmt.isNull(_columnIndexOfFileName)) {
                            _tmpFileName = null
                        } else {
                            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                        }
                        val _tmpFileSize: Long?
                        if (_stmt.isNull(_columnIndexOfFileSize)) {
                            _tmpFileSize = null
                        } else {
                            _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
                        }
                        val _tmpFileLastModified: Long?
                        if (_stmt.isNull(_columnIndexOfFileLastModified)) {
                            _tmpFileLastModified = null
                        } else {
                            _tmpFileLastModified = _stmt.getLong(_columnIndexOfFileLastModified)
                        }
                        _item = StarredTable()
                        _item.id = _tmpId
                        _item.filePath = _tmpFilePath
                        _item.fileName = _tmpFileName
                        _item.fileSize = _tmpFileSize
                        _item.fileLastModified = _tmpFileLastModified
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            13 -> {
                p1 as SQLiteConnection
                // Largest first; with values 10, NULL and 300 the order is 300, 10, NULL, because
                // SQLite treats NULL as the smallest value.
                val _sql = "SELECT * FROM starred order by file_size DESC"
                val _stmt = p1.prepare(_sql)
                try {
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfFilePath = getColumnIndexOrThrow(_stmt, "file_path")
                    val _columnIndexOfFileName = getColumnIndexOrThrow(_stmt, "file_name")
                    val _columnIndexOfFileSize = getColumnIndexOrThrow(_stmt, "file_size")
                    val _columnIndexOfFileLastModified = getColumnIndexOrThrow(_stmt, "file_last_modified")
                    val _result: MutableList<StarredTable> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: StarredTable
                        val _tmpId: Int
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        val _tmpFilePath: String?
                        if (_stmt.isNull(_columnIndexOfFilePath)) {
                            _tmpFilePath = null
                        } else {
                            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
                        }
                        val _tmpFileName: String?
                        if (_stmt.isNull(_columnIndexOfFileName)) {
                            _tmpFileName = null
                        } else {
                            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                        }
                        val _tmpFileSize: Long?
                        if (_stmt.isNull(_columnIndexOfFileSize)) {
                            _tmpFileSize = null
                        } else {
                            _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
                        }
                        val _tmpFileLastModified: Long?
                        if (_stmt.isNull(_columnIndexOfFileLastModified)) {
                            _tmpFileLastModified = null
                        } else {
                            _tmpFileLastModified = _stmt.getLong(_columnIndexOfFileLastModified)
                        }
                        _item = StarredTable()
                        _item.id = _tmpId
                        _item.filePath = _tmpFilePath
                        _item.fileName = _tmpFileName
                        _item.fileSize = _tmpFileSize
                        _item.fileLastModified = _tmpFileLastModified
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            14 -> {
                p1 as SQLiteConnection
                // Smallest first; the same values 10, NULL and 300 come back as NULL, 10, 300.
                val _sql = "SELECT * FROM starred order by file_size ASC"
                val _stmt = p1.prepare(_sql)
                try {
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfFilePath = getColumnIndexOrThrow(_stmt, "file_path")
                    val _columnIndexOfFileName = getColumnIndexOrThrow(_stmt, "file_name")
                    val _columnIndexOfFileSize = getColumnIndexOrThrow(_stmt, "file_size")
                    val _columnIndexOfFileLastModified = getColumnIndexOrThrow(_stmt, "file_last_modified")
                    val _result: MutableList<StarredTable> = mutableListOf()
                    while (_stmt.step()) {
                        val _item: StarredTable
                        val _tmpId: Int
                        // The size is read as a nullable Long with no narrowing, unlike the id,
                        // which is narrowed to Int.
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        val _tmpFilePath: String?
                        if (_stmt.isNull(_columnIndexOfFilePath)) {
                            _tmpFilePath = null
                        } else {
                            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
                        }
                        val _tmpFileName: String?
                        if (_stmt.isNull(_columnIndexOfFileName)) {
                            _tmpFileName = null
                        } else {
                            _tmpFileName = _stmt.getText(_columnIndexOfFileName)
                        }
                        val _tmpFileSize: Long?
                        if (_stmt.isNull(_columnIndexOfFileSize)) {
                            _tmpFileSize = null
                        } else {
                            _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
                        }
                        val _tmpFileLastModified: Long?
                        if (_stmt.isNull(_columnIndexOfFileLastModified)) {
                            _tmpFileLastModified = null
                        } else {
                            _tmpFileLastModified = _stmt.getLong(_columnIndexOfFileLastModified)
                        }
                        _item = StarredTable()
                        _item.id = _tmpId
                        _item.filePath = _tmpFilePath
                        _item.fileName = _tmpFileName
                        _item.fileSize = _tmpFileSize
                        _item.fileLastModified = _tmpFileLastModified
                        _result.add(_item)
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Returns a fresh iterator over the sequence, so each call starts from the sequence's
            // beginning wherever the sequence allows more than one pass.
            15 -> (p1 as Sequence<*>).iterator()
            // Returns a Boolean: true only for a null argument, false for any other value,
            // including an empty string or 0.
            16 -> p1 == null
            else -> throw NullPointerException()
        }
    }

}

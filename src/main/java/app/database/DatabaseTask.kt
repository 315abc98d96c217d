/*
 * Runs one of three database writes on the SQLiteConnection passed to invoke, picked by index,
 * with task and vararg cast to that branch's types. Index 1 inserts one InfoTable through the
 * DAO's insert adapter, index 2 deletes starred rows by id, and any other index runs task as SQL
 * with string arguments. Each branch returns null.
 */
package app.database

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.InfoDao_Impl
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.StarredDao_Impl
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.InfoTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable

class DatabaseTask(
    val index: Int,
    val task: Any?,
    val vararg: Any?
) : (Any?) -> Any? {
    override fun invoke(db: Any?): Any? {
        return when (index) {
            1 -> {
                (task as InfoDao_Impl).__insertAdapterOfInfoTable.insert(
                    db as SQLiteConnection,
                    vararg as InfoTable
                )
                null
            }

            2 -> {
                val _connection = db as SQLiteConnection
                val __entitiesArray = vararg as ArrayList<*>
                val _sql: String = "DELETE FROM `starred` WHERE `id` = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                // One prepared statement serves every item, and use closes it even when a step
                // throws.
                _stmt.use {
                    val __iter = __entitiesArray.iterator()
                    while (__iter.hasNext()) {
                        val _item = __iter.next()
                        // Null entries are skipped, so an empty or all-null list deletes nothing.
                        if (_item != null) {
                            _stmt.bindLong(1, (_item as StarredTable).id.toLong())
                            _stmt.step()
                            // Reset clears the finished step so the same statement can run again
                            // for the next id.
                            _stmt.reset()
                            getTotalChangedRows(_connection)
                        }
                    }
                }
                null
            }

            else -> {
                // Runs the SQL in task, binding each string argument in order
                val arguments = vararg as ArrayList<*>
                val statement: SQLiteStatement = (db as SQLiteConnection).prepare(task as String)
                try {
                    // SQLite parameters count from 1: arguments ["a", null] bind "a" to 1 and NULL
                    // to 2.
                    var argumentIndex = 1
                    for (argument in arguments) {
                        // Any non-string argument throws ClassCastException before the statement
                        // runs.
                        val text = argument as String?
                        if (text == null) {
                            statement.bindNull(argumentIndex)
                        } else {
                            statement.bindText(argumentIndex, text)
                        }
                        argumentIndex++
                    }
                    statement.step()
                } finally {
                    statement.close()
                }
                null
            }
        }
    }
}

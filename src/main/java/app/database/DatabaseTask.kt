package app.database

import androidx.room.util.SQLiteConnectionUtil
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.splash.PHSplashActivity

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.InfoDao_Impl
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.StarredDao_Impl
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.InfoTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable

import timber.log.Timber

/**
 * Index picks the branch; task and vararg are cast to the types that branch expects, and a
 * mismatch throws ClassCastException.
 */
class DatabaseTask(
    val index: Int,
    val task: Any?,
    val vararg: Any?
) : (Any?) -> Any? {
    override fun invoke(db: Any?): Any? {
        return when (index) {
            0 -> {
                val appUpdateInfo = db as AppUpdateInfo
                // An update flow was already started: resume it
                if (appUpdateInfo.b == 3) {
                    val forest = Timber.a
                    forest.o("PremiumHelper")
                    forest.a("UpdateManager: resuming update flow $appUpdateInfo")
                    (task as AppUpdateManager).b(appUpdateInfo, vararg as PHSplashActivity, AppUpdateOptions.c(1))
                    PremiumHelper.Companion.a().g()
                }
                Unit
            }

            1 -> {
                (task as InfoDao_Impl).__insertAdapterOfInfoTable.c(
                    db as SQLiteConnection,
                    vararg as InfoTable
                )
                null
            }

            2 -> {
                val _connection = db as SQLiteConnection
                val deleteAdapter = (task as StarredDao_Impl).__deleteAdapterOfStarredTable
                val __entitiesArray = vararg as ArrayList<*>
                val _sql: String = "DELETE FROM `starred` WHERE `id` = ?"
                // One statement serves every item: it is reset after each step so the next item
                // binds afresh, and use closes it once the loop ends or throws.
                val _stmt: SQLiteStatement = _connection.M0(_sql)
                _stmt.use {
                    val __iter = __entitiesArray.iterator()
                    while (__iter.hasNext()) {
                        val _item = __iter.next()
                        // Null entries in the list are skipped, not deleted.
                        if (_item != null) {
                            deleteAdapter.a(_stmt, _item as StarredTable)
                            _stmt.x()
                            _stmt.reset()
                            SQLiteConnectionUtil.a(_connection)
                        }
                    }
                }
                null
            }

            else -> {
                // Runs the SQL in task, binding each string argument in order
                val arguments = vararg as ArrayList<*>
                // The statement is prepared from the SQL in task and closed in the finally block,
                // even when a bind or step throws.
                val statement: SQLiteStatement = (db as SQLiteConnection).M0(task as String)
                try {
                    // Bind positions are 1-based, so the first argument goes to position 1; a null
                    // element takes the other bind call instead of the string one.
                    var argumentIndex = 1
                    for (argument in arguments) {
                        val text = argument as String?
                        if (text == null) {
                            statement.j(argumentIndex)
                        } else {
                            statement.E(argumentIndex, text)
                        }
                        argumentIndex++
                    }
                    statement.x()
                } finally {
                    statement.close()
                }
                null
            }
        }
    }
}

/*
 * Defines the Room database kept in the file PdfConverter, with its recent, starred, info and
 * product-detail tables, and hands out one shared instance. getInstance builds it lazily under a
 * lock and reuses it after that. Room's generated subclass supplies each DAO accessor.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.InfoTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.RecentTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.StarredTable
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.AugmentedSkuDetails
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.newpurchase.AugmentedSkuDetailsDao

/**
 * Raising the version needs a migration from each earlier version whose data should survive;
 * otherwise the destructive fallback below empties the tables.
 */
@Database(
    entities = [RecentTable::class, StarredTable::class, InfoTable::class, AugmentedSkuDetails::class],
    version = 5, exportSchema = true
)
public abstract class AppDatabase : RoomDatabase() {
    public abstract fun recentDao(): RecentDao
    public abstract fun starredDao(): StarredDao
    public abstract fun infoDao(): InfoDao
    /** The billing code's cache of the store's product details. */
    public abstract fun augmentedSkuDetailsDao(): AugmentedSkuDetailsDao

    public companion object {
        /**
         * Adds two nullable text columns, so existing rows get NULL in both.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE AugmentedSkuDetails ADD COLUMN trialPeriod TEXT")
                database.execSQL("ALTER TABLE AugmentedSkuDetails ADD COLUMN subscriptionPeriod TEXT")
            }
        }

        /**
         * The new table must match InfoTable's schema, because Room checks the tables after
         * migrating and fails if they differ.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `info` " +
                            "(`id` TEXT NOT NULL, `is_inserted` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`id`))"
                )
            }
        }



        @Volatile
        private var INSTANCE: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase {
            // The fast path reads the volatile field once, without locking.
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // Checks again inside the lock, so threads that raced past the first check build
                // only one database.
                INSTANCE?.let { return it }
                // Uses the application context so the singleton does not hold on to an activity.
                // Only a version-4 file reaches version 5 by migration. Versions 1 to 3 have no
                // complete path, since 2→3 and 3→4 are absent, so the fallback drops and recreates
                // every table.
                val instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "PdfConverter"
                    ).fallbackToDestructiveMigration()
                    .addMigrations(MIGRATION_1_2, MIGRATION_4_5)
                    .build()
                INSTANCE = instance
                return instance
            }
        }


    }
}

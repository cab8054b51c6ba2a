/*
 * Room database holding cached purchases and SKU details, shared as one process-wide instance
 * built from the application context. getInstance uses double-checked locking on the volatile
 * field, so concurrent first calls build it only once. Upgrading from version 1 adds the price
 * columns through MIGRATION_1_2, and any other path without a migration drops and recreates the
 * tables.
 */
package pl.weldevo.gms.payments

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.billing.result.SkuDetails2

@Database(entities = [CachedPurchase::class, SkuDetails2::class], version = 2)
@TypeConverters(PurchaseConverter::class)
abstract class LocalBillingDb : RoomDatabase() {
    abstract fun getPurchaseDao(): PurchaseDao
    abstract fun getSkuDetailsDao(): SkuDetailsDao

    companion object {

        @Volatile
        private var INSTANCE: LocalBillingDb? = null

        fun getInstance(context: Context): LocalBillingDb {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context.applicationContext).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(appContext: Context): LocalBillingDb {
            return Room.databaseBuilder(
                appContext,
                LocalBillingDb::class.java, "gms_purchase_db"
            )
                .addMigrations(MIGRATION_1_2)
                .fallbackToDestructiveMigration()
                .build()
        }

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get 0 and an empty string in the new price columns.
                database.execSQL("ALTER TABLE WeldevoSkuDetails ADD COLUMN priceAmountMicros INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE WeldevoSkuDetails ADD COLUMN priceCurrencyCode TEXT DEFAULT ''")
            }
        }
    }
}

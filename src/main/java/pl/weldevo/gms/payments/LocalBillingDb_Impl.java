/*
 * Wires a two-table SQLite database, WeldevoSkuDetails and purchase_table, into Room. It builds
 * the open helper that creates, validates and drops the schema, the invalidation tracker that
 * watches both tables, and the two DAOs that query them. Room calls createOpenHelper and
 * createInvalidationTracker while the database is being built. When the connection opens, the
 * delegate's onOpen hands it to mDatabase and the tracker before any registered callback runs.
 * Each DAO is created on first request and then reused, so callers share one instance per
 * database. Table names in the tracker, the DDL, the validation and clearAllTables must stay in
 * step.
 */
package pl.weldevo.gms.payments;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalBillingDb_Impl extends LocalBillingDb {
   /**
    * Volatile so that a DAO published by one thread inside the synchronized block is seen fully
    * built by other threads on the unsynchronized fast path.
    */
   private volatile SkuDetailsDao _skuDetailsDao;
   private volatile PurchaseDao _purchaseDao;

   @Override
   public PurchaseDao getPurchaseDao() {
      // Double-checked locking: the first read skips the lock once the DAO exists, and the second
      // check under the lock stops two threads that both saw null from each building an instance.
      if (this._purchaseDao != null) {
         return this._purchaseDao;
      } else {
         synchronized(this) {
            if (this._purchaseDao == null) {
               this._purchaseDao = new PurchaseDao_Impl(this);
            }

            return this._purchaseDao;
         }
      }
   }

   @Override
   public SkuDetailsDao getSkuDetailsDao() {
      if (this._skuDetailsDao != null) {
         return this._skuDetailsDao;
      } else {
         // Same double-checked pattern as getPurchaseDao, locking on the database object itself.
         synchronized(this) {
            if (this._skuDetailsDao == null) {
               this._skuDetailsDao = new SkuDetailsDao_Impl(this);
            }

            return this._skuDetailsDao;
         }
      }
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // No shadow or view tables exist, so both maps stay empty. Only the two named tables are
      // tracked, and observers such as LiveData and Flow queries are notified when writes touch
      // either of them.
      HashMap<String, String> shadowTables = new HashMap<String, String>(0);
      HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
      return new InvalidationTracker(this, shadowTables, viewTables, "WeldevoSkuDetails", "purchase_table");
   }

   @Override
   protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The number passed to Delegate is the schema version; raising it without a matching
      // migration sends Room down its migration or destructive path. The first trailing string
      // must equal the hash that createAllTables stores in room_master_table, since the helper
      // compares the stored value on open.
      RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
         @Override
         public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `WeldevoSkuDetails` (`sku` TEXT NOT NULL, `type` TEXT, `isNoAds` INTEGER NOT NULL, `price` TEXT, `priceAmountMicros` INTEGER, `priceCurrencyCode` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
            // AUTOINCREMENT means ids are not reused after deletion. The insert statement in
            // PurchaseDao_Impl relies on a NULL id to get the next one.
            db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Row 42 holds the schema identity hash. It must match the first hash given to
            // RoomOpenHelper below, or opening the database fails the identity check.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f5c30d0466c520750fbcb661eb068d1')");
         }

         @Override
         public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Only the two data tables are dropped; room_master_table is left in place.
            db.execSQL("DROP TABLE IF EXISTS `WeldevoSkuDetails`");
            db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
            // Callbacks hear of the destructive migration after both tables are gone, so a
            // listener sees an empty schema.
            if (LocalBillingDb_Impl.this.mCallbacks != null) {
               int size = LocalBillingDb_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  ((RoomDatabase.Callback)LocalBillingDb_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
               }
            }

         }

         @Override
         protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            if (LocalBillingDb_Impl.this.mCallbacks != null) {
               int size = LocalBillingDb_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  ((RoomDatabase.Callback)LocalBillingDb_Impl.this.mCallbacks.get(i)).onCreate(db);
               }
            }

         }

         @Override
         public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // The connection is stored before the tracker is initialised and before callbacks run,
            // so anything they do through this database already has a live connection.
            LocalBillingDb_Impl.this.mDatabase = db;
            LocalBillingDb_Impl.this.internalInitInvalidationTracker(db);
            if (LocalBillingDb_Impl.this.mCallbacks != null) {
               int size = LocalBillingDb_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  ((RoomDatabase.Callback)LocalBillingDb_Impl.this.mCallbacks.get(i)).onOpen(db);
               }
            }

         }

         @Override
         public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
         }

         @Override
         public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Removes any full-text-search sync triggers before migration steps run.
            androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
         }

         @Override
         protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Each Column records name, declared type, not-null flag, position in the primary key
            // (0 when not part of it), default value and a source flag. These must mirror the
            // CREATE TABLE statement above exactly, because equals compares them against what
            // SQLite reports.
            HashMap<String, androidx.room.util.TableInfo.Column> columns = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
            columns.put("sku", new androidx.room.util.TableInfo.Column("sku", "TEXT", true, 1, null, 1));
            columns.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", false, 0, null, 1));
            columns.put("isNoAds", new androidx.room.util.TableInfo.Column("isNoAds", "INTEGER", true, 0, null, 1));
            columns.put("price", new androidx.room.util.TableInfo.Column("price", "TEXT", false, 0, null, 1));
            columns.put("priceAmountMicros", new androidx.room.util.TableInfo.Column("priceAmountMicros", "INTEGER", false, 0, null, 1));
            columns.put("priceCurrencyCode", new androidx.room.util.TableInfo.Column("priceCurrencyCode", "TEXT", false, 0, null, 1));
            columns.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
            columns.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
            columns.put("originalJson", new androidx.room.util.TableInfo.Column("originalJson", "TEXT", false, 0, null, 1));
            HashSet<androidx.room.util.TableInfo.ForeignKey> foreignKeys = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
            HashSet<androidx.room.util.TableInfo.Index> indices = new HashSet<androidx.room.util.TableInfo.Index>(0);
            androidx.room.util.TableInfo expected = new androidx.room.util.TableInfo("WeldevoSkuDetails", columns, foreignKeys, indices);
            // Reads the live table definition from SQLite. A missing table yields a definition
            // with no columns, which fails the comparison.
            androidx.room.util.TableInfo existing = androidx.room.util.TableInfo.read(db, "WeldevoSkuDetails");
            // Validation stops at the first mismatching table, so a bad WeldevoSkuDetails hides
            // any problem in purchase_table. The message pairs the expected and found definitions
            // for diagnosis.
            if (!expected.equals(existing)) {
               return new RoomOpenHelper.ValidationResult(false, "WeldevoSkuDetails(pl.weldevo.coreapi.payments.model.WeldevoSkuDetails).\n Expected:\n" + expected + "\n" + " Found:\n" + existing);
            } else {
               HashMap<String, androidx.room.util.TableInfo.Column> purchaseColumns = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
               purchaseColumns.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
               purchaseColumns.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", true, 0, null, 1));
               HashSet<androidx.room.util.TableInfo.ForeignKey> purchaseForeignKeys = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
               HashSet<androidx.room.util.TableInfo.Index> purchaseIndices = new HashSet<androidx.room.util.TableInfo.Index>(0);
               androidx.room.util.TableInfo purchaseExpected = new androidx.room.util.TableInfo("purchase_table", purchaseColumns, purchaseForeignKeys, purchaseIndices);
               androidx.room.util.TableInfo purchaseExisting = androidx.room.util.TableInfo.read(db, "purchase_table");
               // Returns success with no message only when both tables matched their expected
               // definitions.
               return !purchaseExpected.equals(purchaseExisting) ? new RoomOpenHelper.ValidationResult(false, "purchase_table(pl.weldevo.gms.payments.CachedPurchase).\n Expected:\n" + purchaseExpected + "\n" + " Found:\n" + purchaseExisting) : new RoomOpenHelper.ValidationResult(true, null);
            }
         }
      }, "3f5c30d0466c520750fbcb661eb068d1", "91f7d87c260b723a235961f469621fe8");
      // The RoomOpenHelper becomes the SQLite callback, so its delegate methods run from the
      // underlying helper's create, upgrade and open events, using the file name from the
      // configuration.
      androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration helperConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
      return configuration.sqliteOpenHelperFactory.create(helperConfig);
   }

   @Override
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      // Neither DAO declares type converters, so each entry maps to an empty list.
      HashMap<Class<?>, List<Class<?>>> converters = new HashMap<Class<?>, List<Class<?>>>();
      converters.put(SkuDetailsDao.class, SkuDetailsDao_Impl.getRequiredConverters());
      converters.put(PurchaseDao.class, PurchaseDao_Impl.getRequiredConverters());
      return converters;
   }

   @Override
   public void clearAllTables() {
      // Throws when called from the main thread, unless the database allows main-thread queries,
      // because the deletes run synchronously.
      super.assertNotMainThread();
      androidx.sqlite.db.SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
      try {
         // Both deletes share one transaction, so either both tables are emptied or, if a
         // statement throws, neither change is committed. Rows are removed, but the tables and
         // room_master_table stay.
         super.beginTransaction();
         db.execSQL("DELETE FROM `WeldevoSkuDetails`");
         db.execSQL("DELETE FROM `purchase_table`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
      }
   }
}

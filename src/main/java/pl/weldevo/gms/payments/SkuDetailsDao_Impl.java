/*
 * Caches store product details in the WeldevoSkuDetails table, one row per sku, mapping each row
 * to and from SkuDetails2 column by column. Writes replace any row with the same sku. Reads either
 * return one entry by sku or a LiveData list that Room refreshes whenever the table changes.
 * insert and getSkuDetails run synchronously and assert they are off the main thread.
 * cacheSkuDetails delegates to the interface's default method and only adds a transaction around
 * it. Column order in the insert statement, the binding indexes and the cursor reads must stay
 * aligned with the table definition in LocalBillingDb_Impl.
 */
package pl.weldevo.gms.payments;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.billing.result.SkuDetails2;

public final class SkuDetailsDao_Impl implements SkuDetailsDao {
   private final RoomDatabase database;
   private final EntityInsertionAdapter<SkuDetails2> __insertionAdapterOfSkuDetails;
   private final SharedSQLiteStatement __updateAdapterOfSkuDetailsAsTEXTAsBOOLEAN;

   public SkuDetailsDao_Impl(RoomDatabase database) {
      this.database = database;
      // Binds the entity's nine fields to placeholders 1 to 9, in the same order as the column
      // list in createQuery. Null object fields are bound as SQL NULL rather than passed to
      // bindString or bindLong.
      this.__insertionAdapterOfSkuDetails = new EntityInsertionAdapter<SkuDetails2>(database) {
         @Override
         public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, SkuDetails2 entity) {
            if (entity.getSku() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getSku());
            }

            if (entity.getType() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getType());
            }

            // The boolean is stored as 1 or 0 in the INTEGER column; reading treats any non-zero
            // value as true.
            statement.bindLong(3, (long)(entity.isNoAds() ? 1 : 0));
            if (entity.getPrice() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getPrice());
            }

            // priceAmountMicros is a nullable Long, so a missing amount is stored as NULL rather
            // than 0 and is read back as null.
            if (entity.getPriceAmountMicros() == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, entity.getPriceAmountMicros());
            }

            if (entity.getPriceCurrencyCode() == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, entity.getPriceCurrencyCode());
            }

            if (entity.getTitle() == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.getTitle());
            }

            if (entity.getDescription() == null) {
               statement.bindNull(8);
            } else {
               statement.bindString(8, entity.getDescription());
            }

            if (entity.getOriginalJson() == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.getOriginalJson());
            }

         }

         @Override
         public String createQuery() {
            // OR REPLACE makes sku, the primary key, the identity: inserting details for an
            // existing sku overwrites every column of that row.
            return "INSERT OR REPLACE INTO `WeldevoSkuDetails` (`sku`,`type`,`isNoAds`,`price`,`priceAmountMicros`,`priceCurrencyCode`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?,?,?)";
         }
      };
      this.__updateAdapterOfSkuDetailsAsTEXTAsBOOLEAN = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "UPDATE WeldevoSkuDetails SET isNoAds = ? WHERE sku = ?";
         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public void insert(SkuDetails2 skuDetails) {
      // The write runs synchronously on the calling thread. This call throws on the main thread
      // unless the database allows main-thread queries.
      this.database.assertNotMainThread();
      // The transaction makes the single insert commit as a unit, and observers of the table are
      // invalidated once at commit.
      this.database.beginTransaction();

      try {
         this.__insertionAdapterOfSkuDetails.insert(skuDetails);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public LiveData<List<SkuDetails2>> getAllSkuDetails() {
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM WeldevoSkuDetails", 0);
      // The LiveData re-runs the callable off the main thread whenever WeldevoSkuDetails is
      // invalidated while it has active observers. The false flag means the query runs without a
      // wrapping transaction.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"WeldevoSkuDetails"}, false, new Callable<List<SkuDetails2>>() {
         @Override
         public List<SkuDetails2> call() throws Exception {
            Cursor cursor = androidx.room.util.DBUtil.query(SkuDetailsDao_Impl.this.database, query, false, null);

            List<SkuDetails2> result;
            try {
               // Column indexes are resolved by name on each run, so the read does not depend on
               // the column order of SELECT *. A missing column throws instead of filling the
               // wrong field.
               int skuIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sku");
               int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
               int isNoAdsIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isNoAds");
               int priceIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "price");
               int priceAmountMicrosIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priceAmountMicros");
               int priceCurrencyCodeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priceCurrencyCode");
               int titleIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
               int descriptionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "description");
               int originalJsonIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "originalJson");
               // Sized to the row count; an empty table yields an empty list, not null.
               result = new ArrayList<SkuDetails2>(cursor.getCount());

               while(cursor.moveToNext()) {
                  String sku;
                  if (cursor.isNull(skuIndex)) {
                     sku = null;
                  } else {
                     sku = cursor.getString(skuIndex);
                  }

                  String type;
                  if (cursor.isNull(typeIndex)) {
                     type = null;
                  } else {
                     type = cursor.getString(typeIndex);
                  }

                  boolean isNoAds;
                  if (cursor.getInt(isNoAdsIndex) != 0) {
                     isNoAds = true;
                  } else {
                     isNoAds = false;
                  }

                  String price;
                  if (cursor.isNull(priceIndex)) {
                     price = null;
                  } else {
                     price = cursor.getString(priceIndex);
                  }

                  Long priceAmountMicros;
                  if (cursor.isNull(priceAmountMicrosIndex)) {
                     priceAmountMicros = null;
                  } else {
                     priceAmountMicros = cursor.getLong(priceAmountMicrosIndex);
                  }

                  String priceCurrencyCode;
                  if (cursor.isNull(priceCurrencyCodeIndex)) {
                     priceCurrencyCode = null;
                  } else {
                     priceCurrencyCode = cursor.getString(priceCurrencyCodeIndex);
                  }

                  String title;
                  if (cursor.isNull(titleIndex)) {
                     title = null;
                  } else {
                     title = cursor.getString(titleIndex);
                  }

                  String description;
                  if (cursor.isNull(descriptionIndex)) {
                     description = null;
                  } else {
                     description = cursor.getString(descriptionIndex);
                  }

                  String originalJson;
                  if (cursor.isNull(originalJsonIndex)) {
                     originalJson = null;
                  } else {
                     originalJson = cursor.getString(originalJsonIndex);
                  }

                  // Arguments follow the table's column order. If a column is added, this
                  // constructor call, the insert binding and the validation in LocalBillingDb_Impl
                  // all need the same change.
                  result.add(new SkuDetails2(sku, type, isNoAds, price, priceAmountMicros, priceCurrencyCode, title, description, originalJson));
               }
            } finally {
               cursor.close();
            }

            return result;
         }

         @Override
         protected void finalize() {
            // The query is shared by every refresh of the LiveData, so it is released only when
            // the callable is finalized.
            query.release();
         }
      });
   }

   @Override
   public SkuDetails2 getSkuDetails(String sku) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM WeldevoSkuDetails WHERE sku = ?", 1);
      // A null sku is bound as NULL. Since sku = NULL is never true in SQL, the lookup then finds
      // no row and the method returns null.
      if (sku == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, sku);
      }

      // Throws on the main thread, unless the database allows main-thread queries, before any read
      // happens.
      this.database.assertNotMainThread();
      SkuDetails2 result = null;
      Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);

      try {
         int skuIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "sku");
         int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int isNoAdsIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "isNoAds");
         int priceIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "price");
         int priceAmountMicrosIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priceAmountMicros");
         int priceCurrencyCodeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "priceCurrencyCode");
         int titleIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "title");
         int descriptionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "description");
         int originalJsonIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "originalJson");
         // sku is the primary key, so at most one row matches; when none does, result stays null.
         if (cursor.moveToFirst()) {
            String storedSku;
            if (cursor.isNull(skuIndex)) {
               storedSku = null;
            } else {
               storedSku = cursor.getString(skuIndex);
            }

            String type;
            if (cursor.isNull(typeIndex)) {
               type = null;
            } else {
               type = cursor.getString(typeIndex);
            }

            boolean isNoAds;
            if (cursor.getInt(isNoAdsIndex) != 0) {
               isNoAds = true;
            } else {
               isNoAds = false;
            }

            String price;
            if (cursor.isNull(priceIndex)) {
               price = null;
            } else {
               price = cursor.getString(priceIndex);
            }

            Long priceAmountMicros;
            if (cursor.isNull(priceAmountMicrosIndex)) {
               priceAmountMicros = null;
            } else {
               priceAmountMicros = cursor.getLong(priceAmountMicrosIndex);
            }

            String priceCurrencyCode;
            if (cursor.isNull(priceCurrencyCodeIndex)) {
               priceCurrencyCode = null;
            } else {
               priceCurrencyCode = cursor.getString(priceCurrencyCodeIndex);
            }

            String title;
            if (cursor.isNull(titleIndex)) {
               title = null;
            } else {
               title = cursor.getString(titleIndex);
            }

            String description;
            if (cursor.isNull(descriptionIndex)) {
               description = null;
            } else {
               description = cursor.getString(descriptionIndex);
            }

            String originalJson;
            if (cursor.isNull(originalJsonIndex)) {
               originalJson = null;
            } else {
               originalJson = cursor.getString(originalJsonIndex);
            }

            result = new SkuDetails2(storedSku, type, isNoAds, price, priceAmountMicros, priceCurrencyCode, title, description, originalJson);
         }
      } finally {
         cursor.close();
         // This query serves one lookup only, so it goes back to Room's pool right after the
         // cursor closes.
         query.release();
      }

      return result;
   }

   @Override
   public SkuDetails cacheSkuDetails(SkuDetails item, boolean isTest) {
      // The default interface method runs inside this transaction, so any writes it makes through
      // this database commit together or are rolled back if it throws. Unlike insert, this method
      // makes no main-thread check of its own.
      this.database.beginTransaction();

      SkuDetails result;
      try {
         result = SkuDetailsDao.DefaultImpls.cacheSkuDetails(this, item, isTest);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

      return result;
   }
}

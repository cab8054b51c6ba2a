/*
 * Stores billing Purchase objects in purchase_table as one serialized string per row, keyed by an
 * auto-assigned id. Writes run as suspending calls through CoroutinesRoom inside a transaction.
 * Reads run either as a one-shot suspending lookup or as a Flow that re-queries whenever the
 * invalidation tracker reports a change to purchase_table. PurchaseConverter turns a Purchase into
 * the stored text and back. Lookups by purchase compare that text exactly, so the converter's
 * output must be stable for the same purchase. Statements are prepared once per DAO and shared
 * across calls.
 */
package pl.weldevo.gms.payments;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PurchaseDao_Impl implements PurchaseDao {
   private final RoomDatabase database;
   /**
    * Converts Purchase objects to the text stored in the data column and back; inserts, lookups
    * and row reads all go through it.
    */
   private final PurchaseConverter converters = new PurchaseConverter();
   private final EntityInsertionAdapter<CachedPurchase> __insertionAdapterOfCachedPurchase;
   private final EntityDeletionOrUpdateAdapter<CachedPurchase> __deletionAdapterOfCachedPurchase;
   private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
   private final SharedSQLiteStatement __preparedStmtOfDeleteByData;

   public PurchaseDao_Impl(RoomDatabase database) {
      this.database = database;
      this.__insertionAdapterOfCachedPurchase = new EntityInsertionAdapter<CachedPurchase>(database) {
         @Override
         public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, CachedPurchase entity) {
            // An id of 0 becomes NULL through nullif in the query, so SQLite assigns the next
            // autoincrement id. For example, a fresh entity with id 0 becomes a new row, while one
            // with id 7 replaces the row whose id is 7.
            statement.bindLong(1, entity.getId());
            String data = PurchaseDao_Impl.this.converters.serialize(entity.getData());
            if (data == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, data);
            }

         }

         @Override
         public String createQuery() {
            return "INSERT OR REPLACE INTO `purchase_table` (`id`,`data`) VALUES (nullif(?, 0),?)";
         }
      };
      this.__deletionAdapterOfCachedPurchase = new EntityDeletionOrUpdateAdapter<CachedPurchase>(database) {
         @Override
         public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, CachedPurchase entity) {
            statement.bindLong(1, entity.getId());
         }

         @Override
         public String createQuery() {
            return "DELETE FROM `purchase_table` WHERE `id` = ?";
         }
      };
      this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM purchase_table";
         }
      };
      this.__preparedStmtOfDeleteByData = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM purchase_table WHERE data = ?";
         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Object insert(final CachedPurchase purchase, kotlin.coroutines.Continuation<? super Unit> continuation) {
      // The true flag makes Room run the callable on its transaction executor. The explicit begin
      // and end around the insert keep the write atomic and let observers refresh once it commits.
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            PurchaseDao_Impl.this.database.beginTransaction();

            Unit result;
            try {
               PurchaseDao_Impl.this.__insertionAdapterOfCachedPurchase.insert(purchase);
               PurchaseDao_Impl.this.database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               PurchaseDao_Impl.this.database.endTransaction();
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public Object clear(kotlin.coroutines.Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            // The shared statement is acquired before the transaction and released in finally
            // after it ends, so the next clear call can reuse the same compiled statement.
            androidx.sqlite.db.SupportSQLiteStatement statement = PurchaseDao_Impl.this.__preparedStmtOfDeleteAll.acquire();
            PurchaseDao_Impl.this.database.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               PurchaseDao_Impl.this.database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               PurchaseDao_Impl.this.database.endTransaction();
               PurchaseDao_Impl.this.__preparedStmtOfDeleteAll.release(statement);
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public kotlinx.coroutines.flow.Flow<List<CachedPurchase>> getPurchases() {
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM purchase_table", 0);
      // The Flow re-runs the callable whenever purchase_table is invalidated, reusing the same
      // query object each time. That is why the query is released only in finalize rather than
      // after each run.
      return CoroutinesRoom.createFlow(this.database, false, new String[]{"purchase_table"}, new Callable<List<CachedPurchase>>() {
         @Override
         public List<CachedPurchase> call() throws Exception {
            Cursor cursor = androidx.room.util.DBUtil.query(PurchaseDao_Impl.this.database, query, false, null);

            List<CachedPurchase> result;
            try {
               int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
               int dataIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "data");
               // Capacity is the row count, so the list does not grow while filling. An empty
               // table gives an empty list, not null.
               result = new ArrayList<CachedPurchase>(cursor.getCount());

               while(cursor.moveToNext()) {
                  String data;
                  if (cursor.isNull(dataIndex)) {
                     data = null;
                  } else {
                     data = cursor.getString(dataIndex);
                  }

                  // Each stored string goes back through the converter. The row id is set
                  // afterwards because the CachedPurchase constructor takes only the purchase.
                  Purchase purchase = PurchaseDao_Impl.this.converters.deserialize(data);
                  CachedPurchase cachedPurchase = new CachedPurchase(purchase);
                  cachedPurchase.setId(cursor.getInt(idIndex));
                  result.add(cachedPurchase);
               }
            } finally {
               cursor.close();
            }

            return result;
         }

         @Override
         protected void finalize() {
            query.release();
         }
      });
   }

   @Override
   public Object findPurchase(final Purchase purchase, kotlin.coroutines.Continuation<? super CachedPurchase> continuation) {
      // Unlike the Flow query, this query is used once, so it is released in the finally block
      // after reading.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM purchase_table WHERE data = ?", 1);
      // Matching is on the exact serialized text, so a stored row is found only when the converter
      // produces an identical string for the given purchase.
      String data = this.converters.serialize(purchase);
      if (data == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, data);
      }

      // The cancellation signal lets a cancelled coroutine abort the running SQLite query.
      CancellationSignal cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<CachedPurchase>() {
         @Override
         public CachedPurchase call() throws Exception {
            CachedPurchase result = null;
            Cursor cursor = androidx.room.util.DBUtil.query(PurchaseDao_Impl.this.database, query, false, null);

            try {
               int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
               int dataIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "data");
               // Only the first matching row is read; with no match the method yields null.
               if (cursor.moveToFirst()) {
                  String storedData;
                  if (cursor.isNull(dataIndex)) {
                     storedData = null;
                  } else {
                     storedData = cursor.getString(dataIndex);
                  }

                  Purchase storedPurchase = PurchaseDao_Impl.this.converters.deserialize(storedData);
                  result = new CachedPurchase(storedPurchase);
                  result.setId(cursor.getInt(idIndex));
               }
            } finally {
               cursor.close();
               query.release();
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public Object insertPurchases(final Purchase[] items, kotlin.coroutines.Continuation<? super Unit> continuation) {
      // withTransaction runs the interface's default insertPurchases inside one suspending
      // transaction, so its writes commit together or are rolled back if it throws.
      return RoomDatabaseKt.withTransaction(this.database, new Function1<kotlin.coroutines.Continuation<? super Unit>, Object>() {
         @Override
         public Object invoke(kotlin.coroutines.Continuation<? super Unit> transactionContinuation) {
            return PurchaseDao.DefaultImpls.insertPurchases(PurchaseDao_Impl.this, items, transactionContinuation);
         }
      }, continuation);
   }
}

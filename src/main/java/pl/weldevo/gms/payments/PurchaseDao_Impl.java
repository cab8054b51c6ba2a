package pl.weldevo.gms.payments;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.d0;
import androidx.room.e0;
import androidx.room.q0;
import androidx.room.r0;
import androidx.room.u0;
import androidx.room.y0;
import androidx.room.z;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.o;
import kotlin.t.b.l;

public final class PurchaseDao_Impl implements PurchaseDao {
   private final q0 database;
   private final PurchaseConverter converters = new PurchaseConverter();
   private final e0<CachedPurchase> __insertionAdapterOfCachedPurchase;
   private final d0<CachedPurchase> __deletionAdapterOfCachedPurchase;
   private final y0 __preparedStmtOfDeleteAll;
   private final y0 __preparedStmtOfDeleteByData;

   public PurchaseDao_Impl(q0 database) {
      this.database = database;
      this.__insertionAdapterOfCachedPurchase = new e0<CachedPurchase>(database) {
         @Override
         public void g(c.q.a.f_2 statement, CachedPurchase entity) {
            statement.D(1, entity.getId());
            String data = PurchaseDao_Impl.this.converters.purchaseToString(entity.getData());
            if (data == null) {
               statement.V(2);
            } else {
               statement.l(2, data);
            }

         }

         @Override
         public String d() {
            return "INSERT OR REPLACE INTO `purchase_table` (`id`,`data`) VALUES (nullif(?, 0),?)";
         }
      };
      this.__deletionAdapterOfCachedPurchase = new d0<CachedPurchase>(database) {
         @Override
         public String d() {
            return "DELETE FROM `purchase_table` WHERE `id` = ?";
         }
      };
      this.__preparedStmtOfDeleteAll = new y0(database) {
         @Override
         public String d() {
            return "DELETE FROM purchase_table";
         }
      };
      this.__preparedStmtOfDeleteByData = new y0(database) {
         @Override
         public String d() {
            return "DELETE FROM purchase_table WHERE data = ?";
         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public Object insert(final CachedPurchase purchase, kotlin.r.d_2<? super o> continuation) {
      return z.c(this.database, true, new Callable<o>() {
         @Override
         public o call() throws Exception {
            PurchaseDao_Impl.this.database.c();

            o result;
            try {
               PurchaseDao_Impl.this.__insertionAdapterOfCachedPurchase.h(purchase);
               PurchaseDao_Impl.this.database.C();
               result = o.a;
            } finally {
               PurchaseDao_Impl.this.database.g();
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public Object deleteAll(kotlin.r.d_2<? super o> continuation) {
      return z.c(this.database, true, new Callable<o>() {
         @Override
         public o call() throws Exception {
            c.q.a.f_2 statement = PurchaseDao_Impl.this.__preparedStmtOfDeleteAll.a();
            PurchaseDao_Impl.this.database.c();

            o result;
            try {
               statement.n();
               PurchaseDao_Impl.this.database.C();
               result = o.a;
            } finally {
               PurchaseDao_Impl.this.database.g();
               PurchaseDao_Impl.this.__preparedStmtOfDeleteAll.f(statement);
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public kotlinx.coroutines.x2.d_2<List<CachedPurchase>> getAllPurchases() {
      final u0 query = u0.e("SELECT * FROM purchase_table", 0);
      return z.a(this.database, false, new String[]{"purchase_table"}, new Callable<List<CachedPurchase>>() {
         @Override
         public List<CachedPurchase> call() throws Exception {
            Cursor cursor = androidx.room.c1.c_2.d(PurchaseDao_Impl.this.database, query, false, null);

            List<CachedPurchase> result;
            try {
               int idIndex = androidx.room.c1.b_2.e(cursor, "id");
               int dataIndex = androidx.room.c1.b_2.e(cursor, "data");
               result = new ArrayList<CachedPurchase>(cursor.getCount());

               while(cursor.moveToNext()) {
                  String data;
                  if (cursor.isNull(dataIndex)) {
                     data = null;
                  } else {
                     data = cursor.getString(dataIndex);
                  }

                  Purchase purchase = PurchaseDao_Impl.this.converters.stringToPurchase(data);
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
            query.q();
         }
      });
   }

   @Override
   public Object getPurchase(final Purchase purchase, kotlin.r.d_2<? super CachedPurchase> continuation) {
      final u0 query = u0.e("SELECT * FROM purchase_table WHERE data = ?", 1);
      String data = this.converters.purchaseToString(purchase);
      if (data == null) {
         query.V(1);
      } else {
         query.l(1, data);
      }

      CancellationSignal cancellationSignal = androidx.room.c1.c_2.a();
      return z.b(this.database, false, cancellationSignal, new Callable<CachedPurchase>() {
         @Override
         public CachedPurchase call() throws Exception {
            CachedPurchase result = null;
            Cursor cursor = androidx.room.c1.c_2.d(PurchaseDao_Impl.this.database, query, false, null);

            try {
               int idIndex = androidx.room.c1.b_2.e(cursor, "id");
               int dataIndex = androidx.room.c1.b_2.e(cursor, "data");
               if (cursor.moveToFirst()) {
                  String storedData;
                  if (cursor.isNull(dataIndex)) {
                     storedData = null;
                  } else {
                     storedData = cursor.getString(dataIndex);
                  }

                  Purchase storedPurchase = PurchaseDao_Impl.this.converters.stringToPurchase(storedData);
                  result = new CachedPurchase(storedPurchase);
                  result.setId(cursor.getInt(idIndex));
               }
            } finally {
               cursor.close();
               query.q();
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public Object upsert(final Purchase[] items, kotlin.r.d_2<? super o> continuation) {
      return r0.c(this.database, new l<kotlin.r.d_2<? super o>, Object>() {
         @Override
         public Object g(kotlin.r.d_2<? super o> transactionContinuation) {
            return PurchaseDao.DefaultImpls.upsert(PurchaseDao_Impl.this, items, transactionContinuation);
         }
      }, continuation);
   }
}

package pl.weldevo.gms.payments;

import androidx.room.b0;
import androidx.room.i0;
import androidx.room.q0;
import androidx.room.t0;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalBillingDb_Impl extends LocalBillingDb {
   private volatile SkuDetailsDao _skuDetailsDao;
   private volatile PurchaseDao _purchaseDao;

   @Override
   public PurchaseDao getPurchaseDao() {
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
         synchronized(this) {
            if (this._skuDetailsDao == null) {
               this._skuDetailsDao = new SkuDetailsDao_Impl(this);
            }

            return this._skuDetailsDao;
         }
      }
   }

   @Override
   protected i0 e() {
      HashMap<String, String> shadowTables = new HashMap<String, String>(0);
      HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
      return new i0(this, shadowTables, viewTables, "WeldevoSkuDetails", "purchase_table");
   }

   @Override
   protected c.q.a.c_2 f(b0 configuration) {
      t0 openHelper = new t0(configuration, new t0.a(2) {
         @Override
         public void a(c.q.a.b_2 db) {
            db.k("CREATE TABLE IF NOT EXISTS `WeldevoSkuDetails` (`sku` TEXT NOT NULL, `type` TEXT, `isNoAds` INTEGER NOT NULL, `price` TEXT, `priceAmountMicros` INTEGER, `priceCurrencyCode` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
            db.k("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
            db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f5c30d0466c520750fbcb661eb068d1')");
         }

         @Override
         public void b(c.q.a.b_2 db) {
            db.k("DROP TABLE IF EXISTS `WeldevoSkuDetails`");
            db.k("DROP TABLE IF EXISTS `purchase_table`");
            if (LocalBillingDb_Impl.this.h != null) {
               int size = LocalBillingDb_Impl.this.h.size();

               for(int i = 0; i < size; ++i) {
                  ((q0.b_2)LocalBillingDb_Impl.this.h.get(i)).b(db);
               }
            }

         }

         @Override
         protected void c(c.q.a.b_2 db) {
            if (LocalBillingDb_Impl.this.h != null) {
               int size = LocalBillingDb_Impl.this.h.size();

               for(int i = 0; i < size; ++i) {
                  ((q0.b_2)LocalBillingDb_Impl.this.h.get(i)).a(db);
               }
            }

         }

         @Override
         public void d(c.q.a.b_2 db) {
            LocalBillingDb_Impl.this.a_4 = db;
            LocalBillingDb_Impl.this.t(db);
            if (LocalBillingDb_Impl.this.h != null) {
               int size = LocalBillingDb_Impl.this.h.size();

               for(int i = 0; i < size; ++i) {
                  ((q0.b_2)LocalBillingDb_Impl.this.h.get(i)).c(db);
               }
            }

         }

         @Override
         public void e(c.q.a.b_2 db) {
         }

         @Override
         public void f(c.q.a.b_2 db) {
            androidx.room.c1.c_2.b(db);
         }

         @Override
         protected t0.b_2 g(c.q.a.b_2 db) {
            HashMap<String, androidx.room.c1.g_2.a> columns = new HashMap<String, androidx.room.c1.g_2.a>(9);
            columns.put("sku", new androidx.room.c1.g_2.a("sku", "TEXT", true, 1, null, 1));
            columns.put("type", new androidx.room.c1.g_2.a("type", "TEXT", false, 0, null, 1));
            columns.put("isNoAds", new androidx.room.c1.g_2.a("isNoAds", "INTEGER", true, 0, null, 1));
            columns.put("price", new androidx.room.c1.g_2.a("price", "TEXT", false, 0, null, 1));
            columns.put("priceAmountMicros", new androidx.room.c1.g_2.a("priceAmountMicros", "INTEGER", false, 0, null, 1));
            columns.put("priceCurrencyCode", new androidx.room.c1.g_2.a("priceCurrencyCode", "TEXT", false, 0, null, 1));
            columns.put("title", new androidx.room.c1.g_2.a("title", "TEXT", false, 0, null, 1));
            columns.put("description", new androidx.room.c1.g_2.a("description", "TEXT", false, 0, null, 1));
            columns.put("originalJson", new androidx.room.c1.g_2.a("originalJson", "TEXT", false, 0, null, 1));
            HashSet<androidx.room.c1.g_2.b_2> foreignKeys = new HashSet<androidx.room.c1.g_2.b_2>(0);
            HashSet<androidx.room.c1.g_2.d_2> indices = new HashSet<androidx.room.c1.g_2.d_2>(0);
            androidx.room.c1.g_2 expected = new androidx.room.c1.g_2("WeldevoSkuDetails", columns, foreignKeys, indices);
            androidx.room.c1.g_2 existing = androidx.room.c1.g_2.a(db, "WeldevoSkuDetails");
            if (!expected.equals(existing)) {
               return new t0.b_2(false, "WeldevoSkuDetails(pl.weldevo.coreapi.payments.model.WeldevoSkuDetails).\n Expected:\n" + expected + "\n" + " Found:\n" + existing);
            } else {
               HashMap<String, androidx.room.c1.g_2.a> purchaseColumns = new HashMap<String, androidx.room.c1.g_2.a>(2);
               purchaseColumns.put("id", new androidx.room.c1.g_2.a("id", "INTEGER", true, 1, null, 1));
               purchaseColumns.put("data", new androidx.room.c1.g_2.a("data", "TEXT", true, 0, null, 1));
               HashSet<androidx.room.c1.g_2.b_2> purchaseForeignKeys = new HashSet<androidx.room.c1.g_2.b_2>(0);
               HashSet<androidx.room.c1.g_2.d_2> purchaseIndices = new HashSet<androidx.room.c1.g_2.d_2>(0);
               androidx.room.c1.g_2 purchaseExpected = new androidx.room.c1.g_2("purchase_table", purchaseColumns, purchaseForeignKeys, purchaseIndices);
               androidx.room.c1.g_2 purchaseExisting = androidx.room.c1.g_2.a(db, "purchase_table");
               return !purchaseExpected.equals(purchaseExisting) ? new t0.b_2(false, "purchase_table(pl.weldevo.gms.payments.CachedPurchase).\n Expected:\n" + purchaseExpected + "\n" + " Found:\n" + purchaseExisting) : new t0.b_2(true, null);
            }
         }
      }, "3f5c30d0466c520750fbcb661eb068d1", "91f7d87c260b723a235961f469621fe8");
      c.q.a.c_2.b_2 helperConfig = c.q.a.c_2.b_2.a(configuration.b).c(configuration.c).b(openHelper).a();
      return configuration.a.a(helperConfig);
   }

   @Override
   protected Map<Class<?>, List<Class<?>>> m() {
      HashMap<Class<?>, List<Class<?>>> converters = new HashMap<Class<?>, List<Class<?>>>();
      converters.put(SkuDetailsDao.class, SkuDetailsDao_Impl.getRequiredConverters());
      converters.put(PurchaseDao.class, PurchaseDao_Impl.getRequiredConverters());
      return converters;
   }
}

package pl.weldevo.gms.payments;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.e0;
import androidx.room.q0;
import androidx.room.u0;
import androidx.room.y0;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.billing.result.SkuDetails2;

public final class SkuDetailsDao_Impl implements SkuDetailsDao {
   private final q0 database;
   private final e0<SkuDetails2> __insertionAdapterOfSkuDetails;
   private final y0 __updateAdapterOfSkuDetailsAsTEXTAsBOOLEAN;

   public SkuDetailsDao_Impl(q0 database) {
      this.database = database;
      this.__insertionAdapterOfSkuDetails = new e0<SkuDetails2>(database) {
         @Override
         public void g(c.q.a.f_2 statement, SkuDetails2 entity) {
            if (entity.getSku() == null) {
               statement.V(1);
            } else {
               statement.l(1, entity.getSku());
            }

            if (entity.getType() == null) {
               statement.V(2);
            } else {
               statement.l(2, entity.getType());
            }

            statement.D(3, (long)(entity.isNoAds() ? 1 : 0));
            if (entity.getPrice() == null) {
               statement.V(4);
            } else {
               statement.l(4, entity.getPrice());
            }

            if (entity.getPriceAmountMicros() == null) {
               statement.V(5);
            } else {
               statement.D(5, entity.getPriceAmountMicros());
            }

            if (entity.getPriceCurrencyCode() == null) {
               statement.V(6);
            } else {
               statement.l(6, entity.getPriceCurrencyCode());
            }

            if (entity.getTitle() == null) {
               statement.V(7);
            } else {
               statement.l(7, entity.getTitle());
            }

            if (entity.getDescription() == null) {
               statement.V(8);
            } else {
               statement.l(8, entity.getDescription());
            }

            if (entity.getOriginalJson() == null) {
               statement.V(9);
            } else {
               statement.l(9, entity.getOriginalJson());
            }

         }

         @Override
         public String d() {
            return "INSERT OR REPLACE INTO `WeldevoSkuDetails` (`sku`,`type`,`isNoAds`,`price`,`priceAmountMicros`,`priceCurrencyCode`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?,?,?)";
         }
      };
      this.__updateAdapterOfSkuDetailsAsTEXTAsBOOLEAN = new y0(database) {
         @Override
         public String d() {
            return "UPDATE WeldevoSkuDetails SET isNoAds = ? WHERE sku = ?";
         }
      };
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public void insert(SkuDetails2 skuDetails) {
      this.database.b();
      this.database.c();

      try {
         this.__insertionAdapterOfSkuDetails.h(skuDetails);
         this.database.C();
      } finally {
         this.database.g();
      }

   }

   @Override
   public LiveData<List<SkuDetails2>> getAllSkuDetails() {
      final u0 query = u0.e("SELECT * FROM WeldevoSkuDetails", 0);
      return this.database.j().e(new String[]{"WeldevoSkuDetails"}, false, new Callable<List<SkuDetails2>>() {
         @Override
         public List<SkuDetails2> call() throws Exception {
            Cursor cursor = androidx.room.c1.c_2.d(SkuDetailsDao_Impl.this.database, query, false, null);

            List<SkuDetails2> result;
            try {
               int skuIndex = androidx.room.c1.b_2.e(cursor, "sku");
               int typeIndex = androidx.room.c1.b_2.e(cursor, "type");
               int isNoAdsIndex = androidx.room.c1.b_2.e(cursor, "isNoAds");
               int priceIndex = androidx.room.c1.b_2.e(cursor, "price");
               int priceAmountMicrosIndex = androidx.room.c1.b_2.e(cursor, "priceAmountMicros");
               int priceCurrencyCodeIndex = androidx.room.c1.b_2.e(cursor, "priceCurrencyCode");
               int titleIndex = androidx.room.c1.b_2.e(cursor, "title");
               int descriptionIndex = androidx.room.c1.b_2.e(cursor, "description");
               int originalJsonIndex = androidx.room.c1.b_2.e(cursor, "originalJson");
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

                  result.add(new SkuDetails2(sku, type, isNoAds, price, priceAmountMicros, priceCurrencyCode, title, description, originalJson));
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
   public SkuDetails2 getSkuDetails(String sku) {
      u0 query = u0.e("SELECT * FROM WeldevoSkuDetails WHERE sku = ?", 1);
      if (sku == null) {
         query.V(1);
      } else {
         query.l(1, sku);
      }

      this.database.b();
      SkuDetails2 result = null;
      Cursor cursor = androidx.room.c1.c_2.d(this.database, query, false, null);

      try {
         int skuIndex = androidx.room.c1.b_2.e(cursor, "sku");
         int typeIndex = androidx.room.c1.b_2.e(cursor, "type");
         int isNoAdsIndex = androidx.room.c1.b_2.e(cursor, "isNoAds");
         int priceIndex = androidx.room.c1.b_2.e(cursor, "price");
         int priceAmountMicrosIndex = androidx.room.c1.b_2.e(cursor, "priceAmountMicros");
         int priceCurrencyCodeIndex = androidx.room.c1.b_2.e(cursor, "priceCurrencyCode");
         int titleIndex = androidx.room.c1.b_2.e(cursor, "title");
         int descriptionIndex = androidx.room.c1.b_2.e(cursor, "description");
         int originalJsonIndex = androidx.room.c1.b_2.e(cursor, "originalJson");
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
         query.q();
      }

      return result;
   }

   @Override
   public SkuDetails upsert(SkuDetails item, boolean isTest) {
      this.database.c();

      SkuDetails result;
      try {
         result = SkuDetailsDao.DefaultImpls.upsert(this, item, isTest);
         this.database.C();
      } finally {
         this.database.g();
      }

      return result;
   }
}

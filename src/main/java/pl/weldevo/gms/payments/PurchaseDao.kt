/*
 * Room access to the purchases table. Inserts replace on key conflict, the full list is observed
 * as a Flow that re-emits on table changes, and lookups compare the serialized purchase column.
 */
package pl.weldevo.gms.payments

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

@Dao
interface PurchaseDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(purchase: CachedPurchase)

    @Query("DELETE FROM purchases")
    suspend fun clear()

    @Query("select * from purchases")
    fun getPurchases(): Flow<List<CachedPurchase>>

    @Query("select * from purchases where data = :purchase")
    suspend fun findPurchase (purchase: Purchase): CachedPurchase?

    suspend fun insertPurchases(purchases: Array<Purchase>){
        // Each purchase is its own insert call rather than one batch, so an exception partway
        // through leaves the earlier rows written.
        for (purchase in purchases)
            insert(CachedPurchase(purchase))
    }
}

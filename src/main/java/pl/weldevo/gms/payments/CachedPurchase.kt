/*
 * Room row for a Play Billing Purchase, keyed by the purchase itself, which the converter stores
 * as JSON plus signature. Equality and hash follow only the wrapped Purchase, so id, state and
 * purchaseToken never affect them.
 */
package pl.weldevo.gms.payments

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.android.billingclient.api.Purchase

@Entity(tableName = "purchases")
class CachedPurchase(@PrimaryKey val data: Purchase) {
    var id: Int = 0
    @ColumnInfo(name = "purchaseToken")
    val purchaseToken: String = data.purchaseToken
    var state: Int = Purchase.PurchaseState.UNSPECIFIED_STATE
    /**
     * Also compares equal to a bare Purchase with the same data, not only to another
     * CachedPurchase.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is CachedPurchase) {
            data == other.data
        } else if (other is Purchase) {
            data == other
        } else false
    }
    override fun hashCode(): Int = data.hashCode()
    override fun toString(): String = "CachedPurchase(data=$data)"
}

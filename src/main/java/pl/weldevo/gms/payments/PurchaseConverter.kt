/*
 * Stores a Purchase as its original JSON and signature joined by '|', and rebuilds it by splitting
 * on that character.
 */
package pl.weldevo.gms.payments

import androidx.room.TypeConverter
import com.android.billingclient.api.Purchase
import org.json.JSONException

class PurchaseConverter {
    @TypeConverter
    @Throws(JSONException::class)
    fun deserialize(data: String): Purchase {
        val dataArray = data.split('|')
        // Uses only the first two pieces; the Purchase constructor parses the JSON, hence the
        // declared JSONException.
        return Purchase(dataArray[0], dataArray[1])
    }

    @TypeConverter
    fun serialize(purchase: Purchase): String {
        return "${purchase.originalJson}|${purchase.signature}"
    }
}

/*
 * Tests the Room database of purchases and sku details, and its migration from version 1.
 * forgetLocalBillingDb clears the static INSTANCE by reflection so that getInstance builds a new
 * database, and each test calls it at start and end. Most tests use an in-memory database that
 * allows main-thread queries. The migration test writes an old-schema file and opens it through
 * getInstance.
 */
package pl.weldevo.gms.payments

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.room.Room
import app.billing.result.SkuDetails2
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** LocalBillingDb.getInstance keeps one database for the process: tests that use it start and end without it. */
fun forgetLocalBillingDb() {
    // Setting a static field passes null as the target object.
    LocalBillingDb::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
}

@RunWith(RobolectricTestRunner::class)
class LocalBillingDbTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var db: LocalBillingDb

    @Before
    fun open() {
        forgetLocalBillingDb()
        // Each test gets an empty in-memory database, so the tests share no rows.
        db = Room.inMemoryDatabaseBuilder(context, LocalBillingDb::class.java).allowMainThreadQueries().build()
    }

    @After
    fun close() {
        db.close()
        forgetLocalBillingDb()
    }

    /**
     * Builds purchase JSON whose token is derived from the sku, with purchase state 1.
     */
    private fun purchase(sku: String) = Purchase("""{"productId":"$sku","purchaseToken":"t-$sku","purchaseState":1}""", "sig")

    @Test
    fun purchasesAreInsertedFoundReplacedByIdAndCleared() = runBlocking {
        val dao = db.getPurchaseDao()
        dao.insertPurchases(arrayOf(purchase("app.noads")))
        // Looking up a purchase with the same data finds the stored row; another sku finds none.
        val stored = dao.findPurchase(purchase("app.noads"))!!
        assertEquals("app.noads", stored.data.sku)
        assertNull(dao.findPurchase(purchase("app.other")))

        // Inserting with the stored id replaces that row instead of adding one, leaving only
        // app.other.
        dao.insert(CachedPurchase(purchase("app.other")).apply { id = stored.id })
        assertEquals(listOf("app.other"), dao.getPurchases().first().map { it.data.sku })
        dao.clear()
        assertEquals(0, dao.getPurchases().first().size)
    }

    @Test
    fun skuDetailsAreCachedWithTheirJsonAndReplacedBySku() {
        val dao = db.getSkuDetailsDao()
        val json = """{"productId":"app.noads","type":"inapp","title":"No ads"}"""
        dao.cacheSkuDetails(SkuDetails(json), true)
        // A second cache of the same sku replaces the first.
        dao.cacheSkuDetails(SkuDetails(json.replace("No ads", "Ad-free")), true)

        val cached = dao.getSkuDetails("app.noads")!!
        assertEquals(json.replace("No ads", "Ad-free"), cached.originalJson)
        assertEquals(true, cached.isNoAds)
        val all = mutableListOf<List<SkuDetails2>>()
        dao.getAllSkuDetails().observeForever { all.add(it) }
        // Polls up to 100 times, sleeping 20 ms and draining the main looper, until the LiveData
        // first delivers.
        repeat(100) {
            if (all.isEmpty()) Thread.sleep(20).also { shadowOf(Looper.getMainLooper()).idle() }
        }
        assertEquals(listOf("Ad-free"), all.last().map { it.title })
    }

    @Test
    fun version1DatabaseIsMigratedKeepingItsSkus() {
        // Uses the same file name getInstance opens, creating its folder first.
        val file = context.getDatabasePath("gms_purchase_db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            // Creates the tables of the version-1 schema, with one no-ads row that must survive.
            it.execSQL("CREATE TABLE WeldevoSkuDetails (sku TEXT NOT NULL, type TEXT, isNoAds INTEGER NOT NULL, price TEXT, title TEXT, description TEXT, originalJson TEXT, PRIMARY KEY(sku))")
            it.execSQL("CREATE TABLE purchase_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, data TEXT NOT NULL)")
            it.execSQL("INSERT INTO WeldevoSkuDetails (sku, type, isNoAds, title) VALUES ('app.noads', 'inapp', 1, 'No ads')")
            // Version 1 makes Room run its migration on open.
            it.version = 1
        }
        // Runs on Dispatchers.IO, off the main thread, and closes the database after the read.
        val migrated = runBlocking(Dispatchers.IO) {
            LocalBillingDb.getInstance(context).run { getSkuDetailsDao().getSkuDetails("app.noads").also { close() } }
        }
        // The migrated row keeps its sku, type, no-ads flag and title; the other columns come back
        // with the values shown.
        assertEquals(SkuDetails2("app.noads", "inapp", true, null, 0L, "", "No ads"), migrated)
    }
}

/*
 * Application class that publishes itself and a native ads manager through static fields in
 * onCreate. It lazily builds the Realm-backed repository and the sounds manager.
 */
package pl.weldevo.pianos

import android.app.Application

import io.realm.Realm
import io.realm.RealmConfiguration

import pl.weldevo.pianos.player.SoundsManager
import pl.weldevo.pianos.repository.Migration
import pl.weldevo.pianos.repository.RepositoryModule

open class PianoApplication : Application() {


    /**
     * The first access sets Realm's default configuration to schema version 3 with Migration, then
     * builds the repository.
     */
    val repositoryModule by lazy {
        Realm.init(this)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder()
            .schemaVersion(3)
            .migration(Migration())
            .build())

        return@lazy RepositoryModule(this)
    }

    val soundsManager by lazy { SoundsManager() }

    override fun onCreate() {
        super.onCreate()
        // Set before the ads manager is created; reading either lateinit field before onCreate
        // runs throws.
        pianoApplication = this
        nativeAdsManager = AppModule.createNativeAdsManager(pianoApplication)
        initCore()
        initExtras()
    }

    private fun initExtras() {}

    private fun initCore() {}

    companion object {

        @get:JvmStatic
        lateinit var pianoApplication: PianoApplication

        @get:JvmStatic
        lateinit var nativeAdsManager: NativeAdsManager
    }

}

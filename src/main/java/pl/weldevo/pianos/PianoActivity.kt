/*
 * Hosts the piano screen and serves as the callback target for playback, recording and game
 * events, turning them into keyboard highlights, status texts and button images. onCreate starts
 * loading sounds on an IO coroutine, binds the views and builds the playlist, duration and
 * recorder helpers around one GameController. Button clicks, key events, player state and keyboard
 * mode arrive as Rx streams that all go into one CompositeDisposable, which onDestroy disposes.
 * The isRestoring flag links onCreate, onStart and the restart paths so that the splash or startup
 * dialog only appears while it is false. The current song is shared by the playback callbacks and
 * is cleared once its Realm object is no longer valid or managed.
 */
package pl.weldevo.pianos

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import app.consent.viewmodel.ConsentViewModelFactory
import app.consent.core.ConsentFormHolder
import app.ui.extensions.observe
import app.main.CoreMainActivity
import lib.core.main.dialog.StartupDialog
import lib.core.main.utils.AppLauncher

import io.realm.RealmObject

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pl.weldevo.pianolessonschristmas.R
import pl.weldevo.pianos.controller.GameController
import pl.weldevo.pianos.controller.GameListener
import pl.weldevo.pianos.controller.GameSongScore
import pl.weldevo.pianos.dialog.CustomDialog
import pl.weldevo.pianos.dialog.DialogFactory
import pl.weldevo.pianos.keyboard.KeyNoteData
import pl.weldevo.pianos.keyboard.KeyboardView
import pl.weldevo.pianos.logging.CrashLogger
import pl.weldevo.pianos.midi.MidiNote
import pl.weldevo.pianos.piano.KeyboardChangesListener
import pl.weldevo.pianos.player.DurationUtils
import pl.weldevo.pianos.player.PlayerCallbacks
import pl.weldevo.pianos.player.SoundsManager
import pl.weldevo.pianos.playlist.CloudPlaylistController
import pl.weldevo.pianos.playlist.ISongData
import pl.weldevo.pianos.playlist.PlaylistFragment
import pl.weldevo.pianos.playlist.UserPlaylistController
import pl.weldevo.pianos.recorder.MidiRecorder
import pl.weldevo.pianos.recorder.RecorderCallbacks
import pl.weldevo.pianos.repository.CloudSongData
import pl.weldevo.pianos.repository.RepositoryModule
import pl.weldevo.pianos.settings.SettingsAdapter

class PianoActivity : CoreMainActivity(), PlayerCallbacks, RecorderCallbacks, GameListener {

    /**
     * onCreate sets this when the activity is rebuilt from saved state, and onStart sets it as
     * soon as it shows the splash or the startup dialog. onStart shows neither while it is true.
     * setLanguage, the pause dialog's action and restartActivity set it back to false before
     * relaunching.
     */
    private var isRestoring = false

    private lateinit var settingsManager: SettingsAdapter
    private lateinit var gameController: GameController
    private lateinit var playlistController: UserPlaylistController
    /**
     * Holds at most one dialog at a time: showDialog dismisses the previous one before storing the
     * next.
     */
    private var currentDialog: CustomDialog? = null
    /**
     * Last song passed to playSong. It may be a Realm object, so the position and finish callbacks
     * call clearSongIfInvalid before they read it.
     */
    private var currentSong: ISongData? = null

    /**
     * Non-null while a playlist fragment is attached. stopSong only creates a new one when this is
     * null, and closePlaylistFragment removes the fragment and resets this.
     */
    private var playlistFragment: PlaylistFragment? = null

    /**
     * Read from the application on every access rather than cached here.
     */
    private val repositoryModule: RepositoryModule
        get() = PianoApplication.pianoApplication.repositoryModule


    @BindView(R.id.addPlayerPianoStatusTextView)
    lateinit var addPlayerPianoStatusTextView: ImageView
    @BindView(R.id.drawerLayout)
    lateinit var drawerLayout: DrawerLayout
    @BindView(R.id.drawerMenuAdsLine)
    lateinit var drawerMenuAdsLine: View
    @BindView(R.id.drawerMenuLayout)
    lateinit var drawerMenuLayout: ConstraintLayout
    @BindView(R.id.keyboardView)
    lateinit var keyboardView: KeyboardView
    @BindView(R.id.learnToPlay)
    lateinit var learnToPlay: ImageView
    @BindView(R.id.likePlayerPianoStatusTextView)
    lateinit var likePlayerPianoStatusTextView: TextView
    @BindView(R.id.mainFragmentLayout)
    lateinit var mainFragmentLayout: FrameLayout
    @BindView(R.id.menuLayout)
    lateinit var menuLayout: View
    @BindView(R.id.miniPianoLayout)
    lateinit var miniPianoLayout: View
    @BindView(R.id.moreAppsMenuImageView)
    lateinit var moreAppsMenuImageView: ImageView
    @BindView(R.id.multiAppsAdsTextView)
    lateinit var multiAppsAdsTextView: View
    @BindView(R.id.multiAppsImageView)
    lateinit var multiAppsImageView: View
    @BindView(R.id.pianoAdButton)
    lateinit var pianoAdButton: ImageView
    @BindView(R.id.playPauseButton)
    lateinit var playPauseButton: ImageView
    @BindView(R.id.playerStatusFirstTextView)
    lateinit var playerStatusFirstTextView: TextView
    @BindView(R.id.playerStatusSecondTextView)
    lateinit var playerStatusSecondTextView: TextView
    @BindView(R.id.recordButton)
    lateinit var recordButton: ImageView
    @BindView(R.id.settingsFragmentLayout)
    lateinit var settingsFragmentLayout: FrameLayout
    @BindView(R.id.settingsTitleTextView)
    lateinit var settingsTitleTextView: TextView
    @BindView(R.id.shadowImage)
    lateinit var shadowImage: ImageView
    @BindView(R.id.stopButton)
    lateinit var stopButton: ImageView
    @BindView(R.id.titleImageView)
    lateinit var titleImageView: View

    /**
     * Collects every subscription made in onCreate and is also handed out through getDisposables,
     * so everything added to it ends together in onDestroy.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Mirrors isNoAdsPurchased through the LiveData observer set up in onCreate. It stays false
     * until the first value arrives.
     */
    private var noAdsActive = false

    /**
     * Read from saved settings on each access; playSong uses it to choose the song title's
     * language.
     */
    val languageCode: String
        get() = SettingsAdapter.getSavedLanguage(this)

    override fun playClickSound(i: Int) {
        soundsManager.playSound(i)
    }

    override fun setTempo(value: Int) = playClickSound(value)

    override fun isPaused() = isNoAdsActive()

    fun setSubtitlesEnabled(enable: Boolean) {
        keyboardView.setPianoSubtitlesOn(enable)
    }

    override fun getSettingsFragment(): ConsentFormHolder {
        return coreViewModel().consentForm
    }

    /**
     * Sets both the default locale and the resource configuration. The activity is then restarted
     * so that its views inflate again with strings in the new language.
     */
    fun setLanguage(languageCode: String) {
        val config = Configuration()
        val locale = Locale(languageCode)
        Locale.setDefault(locale)
        config.locale = locale
        resources.updateConfiguration(config, null)
        isRestoring = false
        restartActivity()
    }

    override fun setVolume(progress: Int) {
        val snackbar = Snackbar.make(drawerLayout, progress, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    /**
     * The width-to-height ratio picks the aspect strings. Branches are tested top down, so 2.15
     * has to come before 2 and 2 before 1.9. For 2280x1080 the ratio is about 2.11: it fails the
     * 2.15 test and matches the 2 test, giving "H,44:10" and "H,26:1". Ratios between 1.5 and 1.9
     * match no branch and keep the ratios from the layout file.
     */
    private fun updateLayoutRatio() {
        val displayMetrics = resources.displayMetrics
        val ratio = displayMetrics.widthPixels.toFloat() / displayMetrics.heightPixels
        when {
            ratio.toDouble() <= 1.5 -> {
                setDimensionRatio(menuLayout, "H,30:10")
                setDimensionRatio(titleImageView, "H,1774:200")
            }
            ratio.toDouble() >= 2.15 -> {
                setDimensionRatio(menuLayout, "H,47:10")
                setDimensionRatio(titleImageView, "H,30:1")
            }
            ratio >= 2f -> {
                setDimensionRatio(menuLayout, "H,44:10")
                setDimensionRatio(titleImageView, "H,26:1")
            }
            ratio.toDouble() >= 1.9 -> {
                setDimensionRatio(menuLayout, "H,40:10")
                setDimensionRatio(titleImageView, "H,20:1")
            }
        }
    }

    /**
     * The cast only works when the view's parent is a ConstraintLayout. Assigning layoutParams
     * back is what makes the view lay out again with the new ratio.
     */
    private fun setDimensionRatio(view: View, ratio: String) {
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = ratio
        view.layoutParams = params
    }

    /**
     * Passed as the callback to likeSong in playSong, so it always shows the "on" icon together
     * with the count the song now reports.
     */
    private fun updateLikeStatus(song: CloudSongData) {
        likePlayerPianoStatusTextView.text = song.likesCountString
        likePlayerPianoStatusTextView.setCompoundDrawables(getScaledDrawable(R.drawable.loadtracks_like_on), null, null, null)
    }

    override fun playMidiNote(midiNote: MidiNote) {
        keyboardView.onNoteOn(midiNote)
    }

    override fun releaseMidiNote(midiNote: MidiNote) {
        keyboardView.onNoteOff(midiNote)
    }

    /**
     * A value of 1 or less is the start of a recording, so the like and add buttons are hidden
     * then. The record icon switches on the value's parity, so it flips on each tick: 4 shows
     * btn_rec_1 and 5 shows btn_rec_2.
     */
    override fun onTick(millis: Long) {
        if (millis <= 1) {
            likePlayerPianoStatusTextView.visibility = View.GONE
            addPlayerPianoStatusTextView.visibility = View.GONE
        }
        playerStatusFirstTextView.text = getString(R.string.recording_piano_status)
        playerStatusSecondTextView.text = formatTime(millis)
        if (millis % 2 == 0L) {
            recordButton.setImageResource(R.drawable.btn_rec_1)
        } else {
            recordButton.setImageResource(R.drawable.btn_rec_2)
        }
    }

    override fun onRecordingEnded() {
        recordButton.setImageResource(R.drawable.btn_rec_1)
    }

    /**
     * Shows the position against the song length, both read as seconds: 75 with a length of 200
     * gives "01:15/03:20". It stops if the song was just cleared.
     */
    override fun onPositionChanged(millis: Long) {
        if (clearSongIfInvalid()) return
        val song = currentSong ?: return
        playerStatusFirstTextView.text = formatTimeRange(millis, song.lengthSeconds.toLong())
    }

    /**
     * Only replaces the stored object when it is the same song, matched by classType and id, which
     * refreshes the current reference. A different song is ignored here.
     */
    override fun selectSong(songData: ISongData) {
        if (isSameSong(songData)) {
            currentSong = songData
        }
    }

    /**
     * Both classType and id must match. With no current song the result is false.
     */
    private fun isSameSong(songData: ISongData): Boolean {
        return currentSong != null && currentSong!!.classType == songData.classType && songData.id == currentSong!!.id
    }

    /**
     * When a song is loaded, playSong runs again to reset its status line and buttons, unless its
     * Realm object has become invalid. With no song, both status texts are cleared.
     */
    override fun finishGame() {
        recordButton.setImageResource(R.drawable.btn_rec_1)
        if (currentSong != null) {
            if (clearSongIfInvalid()) return
            playSong(currentSong!!)
        } else {
            playerStatusFirstTextView!!.text = ""
            playerStatusSecondTextView!!.text = ""
        }
    }

    /**
     * Stores the fragment and fills it from the source that cloudMode selects, either the cloud
     * controller or the local playlist files.
     */
    fun setCurrentPlaylist(playlistFragment: PlaylistFragment) {
        this.playlistFragment = playlistFragment
        if (cloudMode) {
            cloudPlaylistController.bindFragment(playlistFragment)
        } else {
            playlistController.showSongList(repositoryModule.playlistFiles, playlistFragment)
        }
    }

    /**
     * With 7 good clicks out of 12 notes this reads "<notes>: 07/12". Locale.US keeps the digits
     * ASCII whatever the UI language is.
     */
    override fun showScore(gameSongScore: GameSongScore) {
        playerStatusFirstTextView.text = String.format(Locale.US, "%s: %02d/%02d", getString(R.string.notes), gameSongScore.goodClicks, gameSongScore.notesLength)
    }

    /**
     * The drawer is locked closed, so a swipe cannot open it; only openDrawer calls do. Opening it
     * closes any running game and hides the ad area. Closing it steps settings back, and shows the
     * ads again only when no-ads is not active. The listener uses gameController, which onCreate
     * assigns after this method, and it only fires later.
     */
    private fun setupDrawer() {
        settingsManager = SettingsAdapter(this, settingsFragmentLayout, settingsTitleTextView)
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                gameController.onCloseGame()
                findViewById<View>(R.id.adsLayout).visibility = View.INVISIBLE
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                settingsManager.handleBack()
                if (!isNoAdsActive()) {
                    findViewById<View>(R.id.adsLayout).visibility = View.VISIBLE
                }
            }
        })
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * The ad button is reused to open the drawer on the more-apps page. The ad area keeps a height
     * of 1 instead of being removed. relayout runs after the ad views are hidden so the keyboard
     * can take the freed space.
     */
    override fun hideAds() {
        drawerMenuAdsLine.visibility = View.GONE
        multiAppsImageView.visibility = View.GONE
        multiAppsAdsTextView.visibility = View.GONE
        keyboardView.relayout()
        pianoAdButton.setImageResource(R.drawable.more_app_image)
        findViewById<TextView>(R.id.pianoAdButtonLabel).setText(R.string.more_apps)
        pianoAdButton.setOnClickListener {
            drawerLayout.openDrawer(drawerMenuLayout)
            settingsManager.showMoreApps()
        }
        findViewById<View>(R.id.adsLayout).layoutParams.height = 1
    }

    /**
     * Reverses hideAds: the ad views come back, the button starts the no-ads purchase, and the ad
     * area wraps its content again.
     */
    override fun showAds() {
        drawerMenuAdsLine.visibility = View.VISIBLE
        multiAppsImageView.visibility = View.VISIBLE
        multiAppsAdsTextView.visibility = View.VISIBLE
        pianoAdButton.visibility = View.VISIBLE
        moreAppsMenuImageView.visibility = View.VISIBLE
        pianoAdButton.setImageResource(R.drawable.no_ads_image_view)
        findViewById<TextView>(R.id.pianoAdButtonLabel).setText(R.string.label_no_ads)
        keyboardView.relayout()
        pianoAdButton.setOnClickListener { coreViewModel().makeNoAdsPayment(this) }
        findViewById<View>(R.id.adsLayout).layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
    }

    /**
     * The argument is the note that should sit on the leftmost visible key.
     */
    fun scrollKeyboardTo(noteForMostLeftKey: Int) {
        keyboardView.setVisibleKeys(noteForMostLeftKey)
    }

    override fun highlightKey(pitch: Int, color: Int) {
        keyboardView.centerRange(pitch, color)
    }

    /**
     * Only key-down events pass the filter; releases are dropped.
     */
    override fun getNotes(): Observable<KeyNoteData> {
        return keyboardView.keyNoteEvents
                .filter { it.isDown }
    }

    /**
     * Subscriptions are disposed first, so no stream reaches views that are going away. Sound
     * release is handed to an IO coroutine, and the game controller is shut down last.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        lifecycleScope.launch {
            withContext(Dispatchers.IO, ReleaseSoundsCoroutine(this@PianoActivity))
        }
        gameController.onDestroy()
    }

    /**
     * Back is consumed by the first layer that handles it, in this order: open playlist, settings
     * sub-page (which also resets the title), open drawer, then the default behaviour.
     */
    override fun onBackPressed() {
        if (closePlaylistFragment()) {
            return
        }
        if (settingsManager.handleBack()) {
            settingsTitleTextView.setText(R.string.settings)
            return
        }
        if (drawerLayout.isDrawerOpen(drawerMenuLayout)) {
            drawerLayout.closeDrawer(drawerMenuLayout)
            return
        }
        super.onBackPressed()
    }

    /**
     * Shows an audio error dialog. Its OK action reloads the sounds on an IO coroutine and
     * restarts the activity with isRestoring cleared.
     */
    override fun pauseGame() {
        val dialog: CustomDialog = DialogFactory.newSingleButtonDialog(getString(R.string.audio_service_error_title), getString(R.string.cant_start_audio_info), getString(R.string.ok_text)) {
            isRestoring = false
            lifecycleScope.launch {
                withContext(Dispatchers.IO, ReloadSoundsCoroutine(this@PianoActivity))
            }
            restartActivity()
        }
        showDialog(dialog)
    }

    override fun getDisposables(): CompositeDisposable {
        return disposables
    }

    override fun resumeGame() {
        coreViewModel().consentDialog.showIfCanBeShowed { }
    }

    /**
     * The action becomes the onDismiss callback of the consent dialog, so it runs once that dialog
     * is done with.
     */
    override fun setListener(action: FullScreenAction) {
        coreViewModel().consentDialog.showIfCanBeShowed(onDismiss = RunnableCallback(action))
    }

    /**
     * Chooses between the cloud and the local playlist. The two show methods below set it, and
     * setCurrentPlaylist and stopSong read it.
     */
    private var cloudMode = false
    private lateinit var cloudPlaylistController: CloudPlaylistController
    private fun showCloudPlaylist() {
        cloudPlaylistController.bindFragment(playlistFragment)
        cloudMode = true
    }

    private fun showLocalPlaylist() {
        playlistController.showSongList(repositoryModule.playlistFiles, playlistFragment)
        cloudMode = false
    }

    /**
     * classType 1 is handled as a cloud song and cast to CloudSongData. If its Realm object is
     * invalid or unmanaged the method returns at once, leaving currentSong and the status line
     * unchanged. Any other type hides the like and add buttons.
     */
    override fun playSong(songData: ISongData) {
        if (songData.classType == 1) {
            if (!RealmObject.isValid(songData) || !RealmObject.isManaged(songData)) return
            likePlayerPianoStatusTextView.visibility = View.VISIBLE
            val cloudSongData = songData as CloudSongData
            likePlayerPianoStatusTextView.setOnClickListener {
                playClickSound(14)
                gameController.likeSong(cloudSongData) {
                    updateLikeStatus(cloudSongData)
                }
            }
            likePlayerPianoStatusTextView.text = cloudSongData.likesCountString
            // The like icon reflects the stored liked flag. After a click, updateLikeStatus sets
            // it to "on".
            if (cloudSongData.isLiked) {
                likePlayerPianoStatusTextView.setCompoundDrawables(getScaledDrawable(R.drawable.loadtracks_like_on),
                        null, null, null)
            } else {
                likePlayerPianoStatusTextView.setCompoundDrawables(getScaledDrawable(R.drawable.loadtracks_like_off),
                        null, null, null)
            }
            // The add button is offered only for songs not yet added, and it hides itself in the
            // callback once adding completes.
            if (!cloudSongData.isAdded) {
                addPlayerPianoStatusTextView.visibility = View.VISIBLE
                addPlayerPianoStatusTextView.setOnClickListener {
                    playClickSound(14)
                    gameController.addCloudSongToList(cloudSongData) {
                        addPlayerPianoStatusTextView.visibility = View.GONE
                    }
                }
            } else {
                addPlayerPianoStatusTextView.visibility = View.GONE
            }
        } else {
            likePlayerPianoStatusTextView.visibility = View.GONE
            addPlayerPianoStatusTextView.visibility = View.GONE
        }
        // The status line starts at zero against the song length: lengthSeconds 95 gives
        // "00:00/01:35".
        currentSong = songData
        playerStatusFirstTextView.text = formatTimeRange(0, songData.lengthSeconds.toLong())
        playerStatusSecondTextView.text = songData.getTitle(languageCode)
    }

    /**
     * Runs after the consent dialog step. If no playlist is attached, it puts a new one in the
     * main container with the current cloud or local mode.
     */
    override fun stopSong() {
        coreViewModel().consentDialog.showIfCanBeShowed {
            if (playlistFragment == null) {
                val fragment = PlaylistFragment()
                fragment.setCloudMode(cloudMode)
                supportFragmentManager.beginTransaction().replace(R.id.mainFragmentLayout, fragment).commit()
                playlistFragment = fragment
            }
        }

    }

    /**
     * Opens another app by its package name.
     */
    override fun showHints() {
        playClickSound(17)
        AppLauncher.openApp(this, "com.example.carolsapp")
    }

    /**
     * The new dialog is stored even when it cannot be shown yet, because showCurrentDialog skips
     * showing while fragments cannot be committed.
     */
    override fun showDialog(customDialog: CustomDialog) {
        closeCurrentDialog()
        currentDialog = customDialog
        currentDialog!!.setActivity(this)
        showCurrentDialog()
    }

    private fun showCurrentDialog() {
        if (canCommitFragments()) {
            currentDialog?.show(supportFragmentManager, null)
        }
    }

    private fun closeCurrentDialog() {
        if (currentDialog != null) {
            currentDialog!!.dismiss()
            currentDialog = null
        }
    }

    private fun showInitialDialog() {
        StartupDialog.Builder(this)
                .build()
                .show()
    }

    /**
     * The launching intent is reused with flags that clear the task, so a new instance starts
     * alone. finish runs before startActivity.
     */
    private fun restartActivity() {
        val intent = intent
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        finish()
        isRestoring = false
        startActivity(intent)
    }

    override fun createPresenter(): ConsentViewModelFactory {
        return PianoCoreModule(this)
    }

    override fun onStart() {
        super.onStart()
        // When sounds are still loading and the startup flow has not run, the splash is shown.
        // closeSplash later removes it and opens the startup dialog.
        if (!soundsManager.isLoaded() && !isRestoring) {
            isRestoring = true
            showSplashScreen()
        } else {
            soundsManager.resume()
            // The sounds were ready before the splash could show: the start goes on as after the splash
            if (!isRestoring) {
                isRestoring = true
                showInitialDialog()
            }
        }
    }

    /**
     * Any game in progress is closed whenever the activity leaves the foreground.
     */
    override fun onStop() {
        super.onStop()
        gameController.onCloseGame()
    }

    /**
     * Order matters here. Sound loading starts first, ButterKnife must bind before setupDrawer and
     * any view access, and gameController must exist before the helpers that take it. A non-null
     * saved state sets isRestoring, so onStart skips the splash and the startup dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) isRestoring = true
        setContentView(R.layout.piano_activity)
        initSoundsManager()

        (getSystemService(AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_NORMAL
        volumeControlStream = AudioManager.STREAM_MUSIC

        ButterKnife.bind(this)
        CrashLogger.init(this)
        setupDrawer()
        gameController = GameController(this, soundsManager, repositoryModule)
        playlistController = UserPlaylistController(this, gameController)
        cloudPlaylistController = CloudPlaylistController(this, gameController)

        // durationUtils is given to the controller as its player and midiRecorder as its view, and
        // both also take the controller.
        val durationUtils = DurationUtils(this, gameController)
        val midiRecorder = MidiRecorder(this, gameController)
        gameController.setGamePlayer(durationUtils)
        gameController.setGameView(midiRecorder)

        // Links the mini piano and the shadow image to the main keyboard so they follow its
        // changes.
        val listener = KeyboardChangesListener(miniPianoLayout!!, shadowImage)
        listener.bindKeyboard(keyboardView)
        keyboardView.setKeyboardChangesListener(listener)
        keyboardView.setup(settingsManager.getSelectedRange(), settingsManager.isOptionEnabled)
        learnToPlay.setOnClickListener {
            playClickSound(14)
            gameController.onPlayPressed()
        }
        disposables.add(durationUtils.bindKeyNotes(keyboardView.keyNoteEvents))

        // Each click stream plays its click sound in doOnNext before the handler receives the
        // click.
        disposables.add(durationUtils.bindPlayPauseClicks(RxView.clicks(playPauseButton)
                .doOnNext { playClickSound(14) }))
        disposables.add(gameController.bindClicks(RxView.clicks(stopButton)
                .doOnNext { playClickSound(15) }))
        disposables.add(midiRecorder.observeCount(RxView.clicks(recordButton)
                .doOnNext { playClickSound(16) }))

        // State and mode changes are moved to the main thread because their handlers change views
        // and window flags.
        disposables.add(durationUtils.observeState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state -> updatePlayButton(state) })
        disposables.add(gameController.getModeSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { mode -> setKeyboardMode(mode) })
        gameController.loadMidiFiles()
        multiAppsImageView.setOnClickListener {
            AppLauncher.openApp(this, "com.example.musicapp") }

        updateLayoutRatio()

        // The observer is bound to this activity's lifecycle, so it stops with it.
        coreViewModel().isNoAdsPurchased.asLiveData().observe(this) {
            noAdsActive = it
        }

    }

    // 1 = playing, 0 and 2 = not playing
    private fun updatePlayButton(state: Int) {
        // The screen is kept on only while playing; states other than 0, 1 and 2 change nothing.
        when (state) {
            0, 2 -> {
                playPauseButton.setImageResource(R.drawable.btn_play)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            1 -> {
                playPauseButton.setImageResource(R.drawable.btn_pause)
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    private fun setKeyboardMode(mode: Int) {
        keyboardView.setPlayerMode(mode)
    }

    private fun initSoundsManager() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO, LoadSoundsCoroutine(this@PianoActivity))
        }
    }

    /**
     * When fragments cannot be committed, because state has already been saved, the activity
     * restarts instead of showing the splash.
     */
    private fun showSplashScreen() {
        if (canCommitFragments()) {
            val fragment = SplashFragment()
            supportFragmentManager.beginTransaction().replace(R.id.mainFragmentLayout, fragment).commit()
        } else restartActivity()
    }

    /**
     * Removes the splash, sets whether ads are non-personalized from the consent requirement, then
     * shows the startup dialog.
     */
    fun closeSplash(fragment: SplashFragment) {
        supportFragmentManager.beginTransaction().remove(fragment).commit()
        lifecycleScope.launch {
            PianoApplication.nativeAdsManager.setNonPersonalizedAds(coreViewModel().isConsentRequired)
        }
        showInitialDialog()
    }


    val soundsManager: SoundsManager
        get() {
            return PianoApplication.pianoApplication.soundsManager
        }

    @OnClick
    fun openMoreApps() {
        playClickSound(14)
        settingsManager.showMoreApps()
    }

    @OnClick
    fun openRateUs() {
        playClickSound(14)
        AppLauncher.openApp(this, packageName)
    }

    @OnClick
    fun openAbout() {
        playClickSound(17)
        settingsManager.showAbout()
    }

    @OnClick
    fun openDrawerMenu() {
        playClickSound(15)
        drawerLayout.openDrawer(drawerMenuLayout!!)
    }

    @OnClick
    fun closeDrawerMenu() {
        // While settings shows a sub-page, this only steps back within it. The drawer stays open
        // and no sound plays.
        if (settingsManager.handleBack()) return
        playClickSound(16)
        drawerLayout.closeDrawer(drawerMenuLayout!!)
    }

    @OnClick
    fun foldersButtonClick() {
        playClickSound(16)
        gameController.onPlayClick()
    }

    /**
     * The local playlist is shown only from the consent dialog's callback.
     */
    fun checkPremiumForPlaylist() {
        coreViewModel().consentDialog.showIfCanBeShowed {
            showLocalPlaylist()
        }
    }

    fun checkPremiumForCloud() {
        coreViewModel().consentDialog.showIfCanBeShowed {
            showCloudPlaylist()
        }
    }

    /**
     * Returns true when a playlist was removed, which lets onBackPressed stop there.
     */
    fun closePlaylistFragment(): Boolean {
        playlistFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
            playlistFragment = null
            return true
        }
        return false
    }

    @OnClick
    fun showSettings() {
        coreViewModel().consentDialog.showIfCanBeShowed {
            playClickSound(15)
            settingsManager.showSettingsFragment()
        }
    }

    @OnClick
    fun movePianoClick(view: View) {
        // Plain arrows move one key and the fast arrows move seven, each with its own click sound.
        // The sign sets the direction.
        when (view.id) {
            R.id.miniPianoLeft -> {
                playClickSound(14)
                moveKeyboard(-1)
            }
            R.id.miniPianoLeftFast -> {
                playClickSound(17)
                moveKeyboard(-7)
            }
            R.id.miniPianoRight -> {
                playClickSound(14)
                moveKeyboard(1)
            }
            R.id.miniPianoRightFast -> {
                playClickSound(17)
                moveKeyboard(7)
            }
        }
    }

    private fun moveKeyboard(delta: Int) {
        keyboardView.scrollByKeys(delta, true)
    }

    companion object {

        /**
         * The argument is split as a count of seconds: 125 gives 2 minutes and 5 seconds, shown as
         * "02:05".
         */
        private fun formatTime(millis: Long): String {
            val durationMinutes = TimeUnit.SECONDS.toMinutes(millis)
            val durationSeconds = millis - TimeUnit.MINUTES.toSeconds(durationMinutes)
            return String.format(Locale.US, "%02d:%02d", durationMinutes, durationSeconds)
        }

        /**
         * Both values are split the same way: 65 and 240 give "01:05/04:00".
         */
        private fun formatTimeRange(millis: Long, endTimeSeconds: Long): String {
            val durationMinutes = TimeUnit.SECONDS.toMinutes(millis)
            val durationSeconds = millis - TimeUnit.MINUTES.toSeconds(durationMinutes)
            val endMinutes = TimeUnit.SECONDS.toMinutes(endTimeSeconds)
            val endSeconds = endTimeSeconds - TimeUnit.MINUTES.toSeconds(endMinutes)
            return String.format(Locale.US, "%02d:%02d/%02d:%02d", durationMinutes, durationSeconds, endMinutes, endSeconds)
        }
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so bounds are set to a square of
     * the title-height dimension first.
     */
    private fun getScaledDrawable(id: Int): Drawable {
        val likesDrawable = resources.getDrawable(id)
        val size = resources.getDimensionPixelSize(R.dimen.piano_song_title_height)
        likesDrawable.setBounds(0, 0, size, size)
        return likesDrawable
    }

    /**
     * Returns true only when a song is loaded and its Realm object is no longer valid or managed;
     * it then clears the song and both status texts. With no song it returns false, so callers
     * still check for null.
     */
    private fun clearSongIfInvalid(): Boolean {
        val song = currentSong
        if (song != null && (!RealmObject.isValid(song) || !RealmObject.isManaged(song))) {
            currentSong = null
            playerStatusFirstTextView.text = ""
            playerStatusSecondTextView.text = ""
            return true
        }
        return false
    }

    fun resetAdsConsent() {
        coreViewModel().refresh()
    }

    /**
     * Ad personalization is set again from the consent requirement after each dialog is dismissed.
     */
    override fun onDialogDismissed() {
        super.onDialogDismissed()
        PianoApplication.nativeAdsManager.setNonPersonalizedAds(coreViewModel().isConsentRequired)
    }

    override fun isNoAdsActive(): Boolean {
        return noAdsActive
    }

    /**
     * A fun interface, so callers can pass a lambda where setListener expects this type.
     */
    fun interface FullScreenAction {
        fun run()
    }

}

/*
 * Coordinates a piano game: a three-value mode (piano 0, learning 1, recording 2) is held in a
 * BehaviorSubject that starts at piano, and play, replay and stop clicks are routed to the player
 * or the recorder depending on that mode. A finished recording is handed to the player, saved
 * under a title from a validated dialog and, if long enough, offered for sharing. Cloud songs are
 * added, liked, removed and renamed through the repository module, with Realm objects changed
 * inside transactions. Every dialog and message goes through the listener. setGamePlayer and
 * setGameView must be called before any method that uses them, since each access is a non-null
 * assertion.
 */
package pl.weldevo.pianos.controller

import android.util.Log
import android.view.View
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import pl.weldevo.pianolessonschristmas.R
import pl.weldevo.pianos.PianoActivity
import pl.weldevo.pianos.dialog.DialogFactory
import pl.weldevo.pianos.dialog.EditTextDialog
import pl.weldevo.pianos.midi.MidiNote
import pl.weldevo.pianos.net.CloudSongBody
import pl.weldevo.pianos.player.DurationUtils
import pl.weldevo.pianos.player.SoundsManager
import pl.weldevo.pianos.playlist.ISongData
import pl.weldevo.pianos.recorder.MidiRecorder
import pl.weldevo.pianos.repository.CloudSongData
import pl.weldevo.pianos.repository.MidiSongData
import pl.weldevo.pianos.repository.RepositoryModule
import pl.weldevo.pianos.repository.UserData
import pl.weldevo.pianos.repository.UserSongData
import pl.weldevo.pianos.repository.Utils
import timber.log.Timber

/**
 * Owns no song data. It only holds the injected listener, sounds manager and repository, plus the
 * player and recorder set later through setters.
 */
class GameController(private val gameControllerListener: GameListener, private val soundsManager: SoundsManager, private val repositoryModule: RepositoryModule) {
    /**
     * Null until setGamePlayer is called. Every use is `!!`, so any mode action before it is set
     * throws NullPointerException.
     */
    private var gamePlayer: DurationUtils? = null
    /**
     * Recorder, set through setGameView. It is used for starting, stopping and checking recording,
     * and for reset, always through `!!`.
     */
    private var gameView: MidiRecorder? = null
    /**
     * The default value keeps getGameMode's `value!!` non-null from construction. Subscribers to
     * getModeSubject get the current mode at once, then each change.
     */
    private val gameModeSubject = BehaviorSubject.createDefault(MODE_PIANO)

    init {
        // Runs at construction, so the repository is initialised before loadMidiFiles or any
        // query.
        repositoryModule.init()
    }

    private fun stringResource(stringResId: Int): String {
        return gameControllerListener.getString(stringResId)
    }

    fun bindClicks(clicks: Observable<Any>): Disposable {
        // Every emission, whatever its value, runs stopClick. The caller owns the returned
        // Disposable.
        return clicks.subscribe { stopClick() }
    }

    // Stops whatever is running in the current game mode.
    private fun stopClick() {
        // Piano stops the player, learning calls stopLearning, and recording stops the recorder.
        // Any other value falls through and does nothing.
        when (getGameMode()) {
            MODE_PIANO -> gamePlayer!!.stop()
            MODE_LEARNING -> gamePlayer!!.stopLearning()
            MODE_RECORDING -> gameView!!.stopRecording()
        }
    }

    fun getModeSubject(): Observable<Int> {
        return gameModeSubject
    }

    private fun resetGame() {
        // Recorder and player are cleared before the mode returns to piano, so subscribers seeing
        // MODE_PIANO see a reset game. finishGame is called last.
        gameView!!.reset()
        gamePlayer!!.reset()
        gameModeSubject.onNext(MODE_PIANO)
        gameControllerListener.finishGame()
    }

    fun getGameMode(): Int = gameModeSubject.value!!

    fun restartGame() {
        // The player is stopped before the mode switches to recording and the recorder starts.
        gamePlayer!!.stop()
        gameModeSubject.onNext(MODE_RECORDING)
        gameView!!.startRecording()
    }

    fun dismissDialogs() {
        gameControllerListener.showHints()
    }

    fun loadMidiFiles() {
        repositoryModule.loadMidiFiles()
        // The last song is restored only after the repository has loaded its MIDI files, because
        // restoring a MIDI song looks its file up by name.
        restoreLastMidiSong()
    }

    fun onDestroy() {
        // resetGame, which also calls finishGame, runs before the repository is torn down.
        resetGame()
        repositoryModule.onDestroy()
    }

    fun onCloseGame() {
        // Closing while learning leaves the game as it is. Any other mode resets it.
        if (!isLearning()) resetGame()
    }

    private fun isLearning() = gameModeSubject.value == MODE_LEARNING

    fun onAddToPlaylistRequested(userData: ISongData) {
        // Cloud songs always get the already-shared message. Any other item must be a UserSongData
        // for the cast below.
        if (userData.getClassType() == CLOUD_SONG_CLASS_TYPE)
            return showAlreadySharedInfo()
        val songData = userData as UserSongData
        when {
            // An already shared song gets that message even if it is also too short. Only an
            // unshared song that is long enough reaches the share dialog.
            songData.isShared() -> showAlreadySharedInfo()
            !isLongEnough(songData) -> showShortSongInfo()
            else -> showSongActionDialog(
                songData,
                R.string.add_song_to_playlist_info_no_ads,
                R.string.add_song_to_playlist_info
            )
        }
    }

    fun onReplayPressed() {
        // While the recorder is running, replay only stops it. Otherwise the mode goes to piano
        // and the player replays.
        if (gameView!!.isRecording) {
            gameView!!.stopRecording()
        } else {
            gameModeSubject.onNext(MODE_PIANO)
            gamePlayer!!.startReplay()
        }
    }

    fun showScore(gameSongScore: GameSongScore) {

        val errorsAmount = gameSongScore.wrongClicks

        var errorsMsg = stringResource(R.string.congratulation_dialog_text) + "\n"
        // For 3 wrong clicks the text is the congratulation line, a newline, and "total errors: 3"
        // with a newline. For 0 it ends with the no-errors text, "!!!" and two newlines.
        val wrongMessage = if (errorsAmount > 0) {
            "${stringResource(R.string.total_errors)}: $errorsAmount\n"
        } else {
            "${stringResource(R.string.no_errors_info)}!!!\n\n"
        }
        errorsMsg += wrongMessage

        // Only lessons mode stores the score and shows a stars dialog. Both dialogs call
        // resumeGame when OK is clicked.
        if (gameSongScore.lessonsMode) {
            repositoryModule.updateGameScore(gameSongScore)
            gameControllerListener.showDialog(
                DialogFactory.newWinStarsDialog(
                    stringResource(R.string.congratulation_dialog_title),
                    errorsMsg,
                    gameSongScore.stars,
                    stringResource(R.string.ok_text)
                ) { gameControllerListener.resumeGame() })
        } else {
            gameControllerListener.showDialog(
                DialogFactory.newSingleButtonDialog(
                    stringResource(R.string.congratulation_dialog_title),
                    errorsMsg,
                    stringResource(R.string.ok_text)
                ) { gameControllerListener.resumeGame() })
        }

        // The mode goes back to piano as soon as the dialog is shown, not when it is dismissed.
        gameModeSubject.onNext(MODE_PIANO)
    }

    private fun restoreLastMidiSong() {
        // Nothing happens when no last song is stored. Songs of any other class type go through
        // loadSongData, which plays them and saves them as selected again.
        repositoryModule.lastMidiSongData?.let { data ->
            if (data.getClassType() == MIDI_SONG_CLASS_TYPE) {
                loadMidiSong(data as MidiSongData)
            } else {
                loadSongData(data)
            }
        }
    }

    fun setGameView(view: MidiRecorder?) {
        gameView = view
    }

    fun setGamePlayer(player: DurationUtils?) {
        gamePlayer = player
    }

    fun getRepositoryModule() = repositoryModule

    fun stopGame() {
        gameModeSubject.onNext(MODE_PIANO)
        gameControllerListener.stopSong()
    }

    fun setProgress(value: Int) {
        gameControllerListener.setTempo(value)
    }

    private fun startLearning() {
        // Unlike onStartLessonPressed, the player is stopped before learning starts.
        gamePlayer!!.stop()
        gameModeSubject.onNext(MODE_LEARNING)
        gamePlayer!!.startLearning()
    }

    private fun onStartLessonPressed() {
        // From recording mode, a running recorder is only stopped. Otherwise the mode becomes
        // learning and the player starts learning without being stopped first.
        if (gameView!!.isRecording) {
            gameView!!.stopRecording()
        } else {
            gameModeSubject.onNext(MODE_LEARNING)
            gamePlayer!!.startLearning()
        }
    }

    fun onRecordingFinished(midiNotes: List<MidiNote>) {
        // The notes reach the player before a temporary file, titled with the user_record string,
        // is played and the save dialog is shown.
        gamePlayer!!.setNotes(midiNotes)
        gameControllerListener.playSong(Utils.createTmpUserFile(midiNotes, stringResource(R.string.user_record)))
        showNewUserSongDialog(midiNotes)
    }

    /**
     * The title passed to the subscriber becomes the title of the song created by createUserSong.
     */
    private fun showNewUserSongDialog(midiNotes: List<MidiNote>) {
        gameControllerListener.showDialog(
            newEditTextDialog(
                title = stringResource(R.string.save_dialog_title),
                subtitle = stringResource(R.string.save_dialog_text),
                cancelText = stringResource(R.string.cancel),
                okText = stringResource(R.string.save),
                subscriber = { createUserSong(midiNotes, it) },
                validator = createSaveDialogListener()
            )
        )
    }

    fun showStopLearningConfirm() {
        showStopLearningDialog(View.OnClickListener { resetGame() })
    }

    fun onPlayPressed() {
        // Piano starts learning. Learning asks for confirmation, and its OK resets the game.
        // Recording either stops the recorder or starts a lesson.
        when (getGameMode()) {
            MODE_PIANO -> startLearning()
            MODE_LEARNING -> showStopLearningConfirm()
            MODE_RECORDING -> onStartLessonPressed()
        }
    }

    fun reset() {
        resetGame()
    }

    fun onNothingRecorded() {
        resetGame()
    }

    private fun loadMidiSong(data: MidiSongData) {
        // The file is looked up by the song's midiFileName. The player loads it and gets the song
        // data before the listener plays the song.
        gamePlayer!!.loadMidiFile(repositoryModule.getMidiFile(data.midiFileName))
        gamePlayer!!.setSong(data)
        gameControllerListener.playSong(data)
    }

    private fun showSongActionDialog(
        songData: UserSongData,
        adFreeTextRes: Int,
        adTextRes: Int
    ) {
        // When the listener reports paused, the ad-free text and a plain share button are used.
        // Otherwise the ad text and the watch-ad button are used. OK leads to shareWithRewardAd in
        // both cases.
        if (gameControllerListener.isPaused()) showShareDialog(
            songData,
            stringResource(adFreeTextRes),
            stringResource(R.string.share)
        )
        else showShareDialog(
            data = songData,
            message = stringResource(adTextRes),
            shareText = stringResource(R.string.watch_ad_and_share)
        )
    }

    fun onPlayClick() {
        // Piano stops the player at once. Learning does the same only after confirmation, also
        // setting piano mode. Recording stops a running recorder first and installs the action on
        // the next click.
        when (getGameMode()) {
            MODE_PIANO -> {
                gamePlayer!!.stop()
                onRecordingStopped()
            }
            MODE_LEARNING -> showStopLearningDialog(View.OnClickListener {
                gameModeSubject.onNext(MODE_PIANO)
                gamePlayer!!.stop()
                onRecordingStopped()
            })
            MODE_RECORDING -> if (gameView!!.isRecording) {
                gameView!!.stopRecording()
            } else {
                onRecordingStopped()
            }
        }
    }

    fun loadSongData(songData: ISongData) {
        gameControllerListener.playSong(songData)
        repositoryModule.saveSelectedMidiFile(songData)
        if (songData.getClassType() == MIDI_SONG_CLASS_TYPE)
            loadMidiSong(songData as MidiSongData)
        else {
            // Non-MIDI songs give their notes to the player, read through the repository, instead
            // of loading a file.
            gamePlayer!!.setNotes(songData.getMidiNotes(repositoryModule))
        }
    }

    private fun onRecordingStopped() {
        // Only installs an action that stops the song when triggered. Nothing is stopped here.
        gameControllerListener.setListener(PianoActivity.FullScreenAction {
            gameControllerListener.stopSong()
        })
    }

    fun showStopDialog() {
        showStopLearningDialog(View.OnClickListener { restartGame() })
    }

    private fun stopPlayback() {
        // Called when the sounds manager refuses a key or note. It pauses the game before stopping
        // the player.
        gameControllerListener.pauseGame()
        gamePlayer!!.stop()
    }

    private fun shareWithRewardAd(userSongData: UserSongData) {
        val consentForm = gameControllerListener.getSettingsFragment()
        // Shares directly when paused or when getSettingsFragment returns null. Otherwise it
        // shares only if isLoaded is true and the loadForm callback passes true. When isLoaded is
        // false, the no_reward_ad_info message is sent through setVolume and nothing is shared.
        if (gameControllerListener.isPaused() || consentForm == null) shareSongRemotely(userSongData)
        else {
            if (consentForm.isLoaded) {
                consentForm.loadForm {
                    if (it) shareSongRemotely(userSongData)
                }
            } else gameControllerListener.setVolume(R.string.no_reward_ad_info)
        }
    }

    fun addCloudSongToList(cloudSongData: CloudSongData, onAdded: (() -> Unit)?) {
        val userData = repositoryModule.getUserData(repositoryModule.realm)
        // The first add shows an explanation dialog and sets the flag. Later adds go straight to
        // addCloudSong.
        if (userData.isAddSongDialogShowed()) {
            addCloudSong(cloudSongData, onAdded)
        } else {
            showAddSongDialog(cloudSongData, userData, onAdded)
        }
    }

    private fun createUserSong(midiNotes: List<MidiNote>, title: String) {
        // The new song is always played. The share offer appears only when isLongEnough holds, so
        // short recordings are saved without a message.
        val songData = Utils.createNewUserFile(midiNotes, repositoryModule.realm, title)
        gameControllerListener.playSong(songData)
        if (isLongEnough(songData)) {
            showSongActionDialog(
                songData,
                R.string.save_song_info_no_ads,
                R.string.save_song_info
            )
        }
    }

    fun likeSong(cloudSongData: CloudSongData, onLiked: ((CloudSongBody) -> Unit)?) {
        Timber.d(cloudSongData.toString())
        // An already liked song only gets a message and no request. The subscription is added to
        // the listener's disposables.
        if (cloudSongData.isLiked) gameControllerListener.setVolume(R.string.sound_is_already_liked_info)
        else {
            repositoryModule.likeSong(cloudSongData)
                .subscribe({
                    // On success the repository refreshes and marks the returned song, a message
                    // is shown, and the optional callback gets the response body.
                    repositoryModule.refreshSongIfNeeded(it)
                    repositoryModule.setLiked(it)
                    gameControllerListener.setVolume(R.string.like_success_info)
                    onLiked?.invoke(it)
                }, { logLikeSongError(it) }).let { gameControllerListener.getDisposables().add(it) }
        }
    }

    private fun showShortSongInfo() {
        gameControllerListener.showDialog(
            DialogFactory.newSingleButtonDialog(
                stringResource(R.string.information),
                stringResource(R.string.to_short_song_info),
                stringResource(R.string.ok_text),
                null
            )
        )
    }

    private fun isLongEnough(userSongData: UserSongData): Boolean {
        // Both counts must reach MIN_SHARE_LENGTH. For example, 12 seconds with 9 notes fails, and
        // 10 seconds with 10 notes passes.
        return userSongData.lengthSeconds >= MIN_SHARE_LENGTH && userSongData.midiNotes.size >= MIN_SHARE_LENGTH
    }

    fun removeSong(songPlaylistItem: ISongData) {
        if (songPlaylistItem.getClassType() == CLOUD_SONG_CLASS_TYPE)
            // Cloud songs are not deleted: in a transaction they are marked not added and their
            // userName is cleared. Other songs are removed by the repository. The removed message
            // is shown in both cases.
            repositoryModule.realm.executeTransaction {
                (songPlaylistItem as CloudSongData).apply {
                    isAdded = false
                    userName = null
                }
            }
        else repositoryModule.remove(songPlaylistItem)
        gameControllerListener.setVolume(R.string.song_removed_info)
    }

    fun renameSong(songData: ISongData, title: String?) {
        // For cloud songs the new title goes into userName. Other songs get setTitle. Both changes
        // run in a Realm transaction before the song is selected again.
        if (songData.getClassType() == CLOUD_SONG_CLASS_TYPE) repositoryModule.realm.executeTransaction {
            (songData as CloudSongData).apply {
                userName = title
            }
        } else {
            repositoryModule.realm.executeTransaction {
                songData.setTitle(title)
            }
        }
        gameControllerListener.selectSong(songData)
    }

    private fun showStopLearningDialog(clickListener: View.OnClickListener) {
        gameControllerListener.showDialog(
            newCustomDialog(
                title = stringResource(R.string.stop_learning_title),
                message = stringResource(R.string.stop_learning_text),
                cancelText = stringResource(R.string.cancel),
                okText = stringResource(R.string.yes_text),
                cancelListener = null,
                okListener = clickListener
            )
        )
    }

    private fun logLikeSongError(error: Throwable) {
        Timber.e("GameController.onLikeSongError() called with: error = [$error]")
        gameControllerListener.setVolume(R.string.like_song_check_internet_connection_info)
    }

    fun createSaveDialogListener(): EditTextDialog.InputValidator {
        // Accepts 1 to 254 characters. A rejected text of 255 or more gets the too-long message;
        // any other rejected text, such as an empty one, gets the too-short message.
        return object : EditTextDialog.InputValidator {
            override fun isValid(result: String): Boolean {
                return isValidName(result)
            }

            override fun errorMessageFor(result: String): String {
                return stringResource(
                    if (result.length >= 255) R.string.error_long_track_name
                    else R.string.error_short_track_name
                )
            }
        }
    }

    private fun isValidName(result: String?): Boolean {
        // Null and empty text fail, a 254-character name passes, and a 255-character name fails.
        return result != null && result.isNotEmpty() && result.length < 255
    }

    private fun addCloudSong(data: CloudSongData, onAdded: (() -> Unit)?) {
        // A song already on the list only gets a message. Exceptions thrown by onAdded are caught
        // and printed, so they do not reach the dialog's click handler.
        if (data.isAdded) return gameControllerListener.setVolume(R.string.song_is_already_on_list_info)
        repositoryModule.addSongToUserList(data)
        gameControllerListener.setVolume(R.string.song_added_to_list_info)
        onAdded?.let {
            try {
                it()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showAlreadySharedInfo() {
        gameControllerListener.showDialog(
            DialogFactory.newSingleButtonDialog(
                stringResource(R.string.information),
                stringResource(R.string.already_shared_song_info),
                stringResource(R.string.ok_text),
                null
            )
        )
    }

    private fun showShareDialog(data: UserSongData, message: String, shareText: String) {
        gameControllerListener.showDialog(newCustomDialog(
            title = stringResource(R.string.information),
            message = message,
            cancelText = stringResource(R.string.cancel),
            okText = shareText,
            cancelListener = null,
            okListener = View.OnClickListener { shareWithRewardAd(data) }
        ))
    }

    private fun shareSongRemotely(data: UserSongData) {
        // The subscription is added to the listener's disposables. On success the repository
        // records the shared result with a null second argument before the success message.
        repositoryModule.shareUserSongData(data)
            .subscribe({
                repositoryModule.onSongShared(it, null, data)
                gameControllerListener.setVolume(R.string.song_shared_success_info)
            }, { logShareError(it) })
            .let { gameControllerListener.getDisposables().add(it) }
    }

    private fun logShareError(error: Throwable) {
        Log.e("kmarsh", "GameController.onSongShareError() called with: error = [$error]")
        gameControllerListener.setVolume(R.string.song_share_error_check_internet_connection_info)
    }

    private fun showAddSongDialog(
        cloudSongData: CloudSongData,
        userData: UserData,
        onAdded: (() -> Unit)?
    ) {
        val dialog = newCustomDialog(
            title = stringResource(R.string.information),
            message = stringResource(R.string.add_song_to_list_info),
            cancelText = stringResource(R.string.cancel),
            okText = stringResource(R.string.ok_text),
            cancelListener = null,
            okListener = View.OnClickListener { addCloudSong(cloudSongData, onAdded) }
        )
        // The flag is stored when the dialog is shown, not on OK, so cancelling still skips the
        // dialog on the next add.
        repositoryModule.realm.executeTransaction { userData.setAddSongDialogShowed() }
        gameControllerListener.showDialog(dialog)
    }

    fun checkKey(code: Int): Boolean {
        // A false result from the sounds manager pauses the game and stops the player. The result
        // is returned to the caller.
        val success = soundsManager.play(code)
        if (!success) stopPlayback()
        return success
    }

    fun checkNote(midiNote: MidiNote?) {
        // Same rule as checkKey for a note, which may be null, without returning the result.
        if (!soundsManager.play(midiNote)) {
            stopPlayback()
        }
    }

    fun logRefreshError(error: Throwable) {
        Timber.e("GameController.onRefreshSongsError() called with: error = [$error]")
        gameControllerListener.setVolume(R.string.load_songs_internet_error_info)
    }

    // DialogFactory is Java: these keep the named arguments of the calls above
    private fun newCustomDialog(title: String, message: String, cancelText: String, okText: String,
                                cancelListener: View.OnClickListener?, okListener: View.OnClickListener) =
        DialogFactory.newCustomDialog(title, message, cancelText, okText, cancelListener, okListener)

    private fun newEditTextDialog(title: String, subtitle: String, cancelText: String, okText: String,
                                  subscriber: (String) -> Unit, validator: EditTextDialog.InputValidator) =
        DialogFactory.newEditTextDialog(title, subtitle, cancelText, okText, subscriber, validator)

    companion object {
        // Mode values compared by the when branches in stopClick, onPlayPressed and onPlayClick.
        private const val MODE_PIANO = 0
        private const val MODE_LEARNING = 1
        private const val MODE_RECORDING = 2
        // Compared against getClassType() to choose MIDI, cloud or other handling.
        private const val MIDI_SONG_CLASS_TYPE = 0
        private const val CLOUD_SONG_CLASS_TYPE = 1
        // The same threshold is applied to seconds and to note count in isLongEnough.
        private const val MIN_SHARE_LENGTH = 10
    }
}

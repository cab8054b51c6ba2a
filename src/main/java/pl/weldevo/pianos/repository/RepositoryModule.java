/*
 * Keeps the app's song catalogue in a Realm database and keeps it in step with a REST service
 * built with Retrofit, OkHttp and RxJava. Server responses are fetched on the io scheduler and
 * delivered on the Android main thread. Each song record is then merged into Realm by
 * refreshSongIfNeeded, which writes only when a field has changed. Public query methods return
 * live Realm results as Flowables, and the playlist combines user drafts, added cloud songs and
 * bundled MIDI assets. One lazily opened Realm and one CompositeDisposable are shared by all
 * calls, and onDestroy releases both.
 */
package pl.weldevo.pianos.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.OkHttpClient;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.weldevo.pianolessonschristmas.R;
import pl.weldevo.pianos.controller.GameSongScore;
import pl.weldevo.pianos.lessons.LessonChecker;
import pl.weldevo.pianos.logging.CrashLogger;
import pl.weldevo.pianos.midi.MidiFile;
import pl.weldevo.pianos.midi.MidiFileException;
import pl.weldevo.pianos.midi.MidiNote;
import pl.weldevo.pianos.midi.MidiTrack;
import pl.weldevo.pianos.net.CloudSongBody;
import pl.weldevo.pianos.net.RestApi;
import pl.weldevo.pianos.net.UserSongDraftBody;
import pl.weldevo.pianos.player.DurationUtils;
import pl.weldevo.pianos.playlist.ISongData;

import retrofit2.Retrofit;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RepositoryModule {
    /**
     * Seconds, used for both the read timeout and the connect timeout of the HTTP client.
     */
    private static final int TIMEOUT = 25;
    public static final String SLASH = "/";
    public static final String MID_SUFFIX = ".mid";
    public static final String MIDI_PATH = "midis";
    /**
     * Page size for server-side title search; the unfiltered catalogue pages use 50 songs each.
     */
    private static final int SONGS_PER_PAGE_SEARCH = 20;
    private static final int API_BASE_URL = R.string.api_base_url;
    private static final String EXPORT = "export";
    /**
     * Response header that carries the total page count, read by onPaginationResponse.
     */
    private static final String X_PAGINATION_PAGE_COUNT = "X-Pagination-Page-Count";
    private static final int MS_IN_SECOND = 1000;
    private final Context context;
    /**
     * Sent with like requests; it holds the construction time in milliseconds as a decimal string.
     */
    private final String androidId;
    private RestApi restApi;
    private CompositeDisposable compositeDisposable;
    /**
     * Opened lazily by getRealm and shared by every method that calls it; onDestroy closes it and
     * sets it back to null.
     */
    private Realm realm;
    /**
     * 604800 seconds; it sets the window for hot songs and the starting refresh timestamp of a new
     * UserData.
     */
    private static final int WEEK_IN_SECONDS = 60 * 60 * 24 * 7;
    /**
     * Built once so that Gson serializes the note list with its element type known.
     */
    private Type midiNotesType;

    /**
     * Two minutes; refreshSongs skips the refresh of added songs when less time has passed since
     * the last one.
     */
    private static final int INIT_REFRESH_SONGS_MIN_TIME_SECONDS = 60 * 2;

    public RepositoryModule(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
        createRestApi();
        androidId = System.currentTimeMillis() + "";

        midiNotesType = new TypeToken<List<MidiNote>>() {
        }.getType();
    }

    private void createRestApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Both timeouts are 25 seconds, so a stalled request fails into the subscriber's error
        // handler instead of hanging.
        final OkHttpClient okHttpClient = builder.readTimeout(TIMEOUT, TimeUnit.SECONDS).connectTimeout(TIMEOUT, TimeUnit.SECONDS).build();
        // The base URL comes from a string resource, and Gson plus the RxJava2 adapter let RestApi
        // methods return Flowables of parsed bodies.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

        restApi = retrofit.create(RestApi.class);
    }

    @SuppressLint("CheckResult")
    private void exportMidis() throws IOException {
        // Each asset under export is read as MIDI, turned into a temporary user song and uploaded
        // to the server.
        for (String fileName : context.getAssets().list(EXPORT)) {
            final MidiFile midiFile = readMidiFile(EXPORT + SLASH + fileName);
            // Removes the last four characters, the extension, so song.mid becomes song.
            final String cleanFileName = fileName.substring(0, fileName.length() - 4);

            if (midiFile != null) {
                // blockingGet waits on the calling thread until the whole note list has been
                // collected.
                final List<MidiNote> notes = DurationUtils.getNotes(midiFile).toList().blockingGet();
                final double unitMidiTick = midiFile.getTicksPerMillisecond();

                for (MidiNote note : notes) {
                    // Converts ticks to milliseconds; for example, 960 ticks at 0.96 ticks per
                    // millisecond gives a start time of 1000.
                    final int scaledStartTime = (int) (note.getStartTime() / unitMidiTick);
                    note.setStartTime(scaledStartTime);
                }

                final UserSongData userSongData = Utils.createTmpUserFile(notes, cleanFileName);
                shareSong(userSongData).subscribe(body -> {
                }, CrashLogger.errorHandler("RepositoryModule.exportMidis: "));
            }
        }
    }

    /**
     * Cloud songs the user has put in the playlist; addSongToUserList and onSongShared set this
     * flag.
     */
    private RealmResults<CloudSongData> getAddedSongs() {
        return getRealm()
                .where(CloudSongData.class)
                .equalTo("isAdded", Boolean.TRUE)
                .findAll();
    }

    private String getAssetsPath(MidiSongData midiSongData) {
        return MIDI_PATH + SLASH + midiSongData.getMidiFileName() + MID_SUFFIX;
    }

    private CloudSongData getCloudSong(CloudSongBody songBody, Realm realm) {
        return realm.where(CloudSongData.class)
                .equalTo("id", songBody.getId())
                .findFirst();
    }

    private long getHotSongsTimeLimit() {
        // Seconds since the epoch one week ago; getHotSongs keeps only songs created at or after
        // it.
        return getTimestampSeconds() - WEEK_IN_SECONDS;
    }

    private String getMidiNotesString(UserSongData userSongData) {
        return new Gson().toJson(userSongData.getMidiNotes(this), midiNotesType);
    }

    private Flowable<CloudSongBody> getSong(int id) {
        return restApi.getCloudSong(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Flowable<Response<List<CloudSongBody>>> getSongs(int page) {
        // Requests a fixed 50 songs per page; the raw Response is kept so its headers can be read
        // for the page count.
        return restApi.getCloudSongs(page, 50).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private long getTimestampSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private Flowable<CloudSongBody> likeSong(int songId) {
        // The like request carries androidId along with the song id.
        return restApi.likeSong(songId, androidId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private ArrayList<MidiSongData> loadSongsData() {
        ArrayList<MidiSongData> midiSongDataList = null;

        final String midiFileName = "songs_list.json";
        // Reads the bundled song list as JSON; on an IOException the method returns null.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(midiFileName))) {
            midiSongDataList = (new Gson().fromJson(reader, new TypeToken<List<MidiSongData>>() {
            }.getType()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return midiSongDataList;
    }

    private void onPaginationResponse(PublishSubject<Integer> pageCountData, Response<List<CloudSongBody>> response) {
        // Defaults to 0 when the header is absent, because Integer.parseInt(null) throws
        // NumberFormatException, or when the header is not a number.
        int pagesCount = 0;
        try {
            pagesCount = Integer.parseInt(pagesCount(response));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // PublishSubject does not replay, so only observers that subscribed before the response
        // arrives receive the count.
        pageCountData.onNext(pagesCount);
    }

    private String pagesCount(retrofit2.Response<List<CloudSongBody>> response) {
        return response.headers().get(X_PAGINATION_PAGE_COUNT);
    }

    private MidiFile readMidiFile(String midiSongDataFileName) {

        // The asset is copied in 1 KB chunks into memory, because MidiFile parses from a byte
        // array.
        byte[] buffer = null;
        int size;
        try {
            InputStream is;
            is = context.getAssets().open(midiSongDataFileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (true) {
                size = is.read(buf, 0, buf.length);
                if (size < 0) {
                    break;
                }
                baos.write(buf, 0, size);
            }
            is.close();
            buffer = baos.toByteArray();
        } catch (IOException e) {
            // An asset that cannot be read and bytes that MidiFile rejects both give null, so
            // callers must check for it.
            return null;
        }

        try {
            return new MidiFile(buffer, midiSongDataFileName);
        } catch (MidiFileException e) {
            return null;
        }
    }

    private void refreshAddedSongs() {
        final RealmResults<CloudSongData> cloudSongDataRealmResults = getAddedSongs();
        // Issues one request per added song; each result is merged in its own async transaction,
        // and each subscription is tracked so onDestroy can cancel it.
        for (CloudSongData cloudSongData : cloudSongDataRealmResults) {
            final Flowable<CloudSongBody> songObservable = getSong(cloudSongData.getId());
            final Disposable subscription = songObservable
                    .subscribe(this::refreshSongIfNeeded, CrashLogger.errorHandler("RepositoryModule.refreshAddedSongs: "));
            compositeDisposable.add(subscription);
        }
    }

    private void refreshListsIfEmpty() {
        // Counts every cloud song, deleted ones included; hot songs are fetched only when the
        // table is completely empty.
        final long count = getRealm().where(CloudSongData.class).findAll().size();

        if (count > 0) {
            return;
        }

        refreshHotSongs(throwable -> Log.e("dev_user", "RepositoryModule.refreshListsIfEmpty", throwable));
    }

    /**
     * Must run inside a write transaction on the given realm, because it may call insertOrUpdate;
     * callers run it in executeTransaction or executeTransactionAsync.
     */
    private void refreshSongIfNeeded(CloudSongBody songBody, Realm realm) {
        CloudSongData cloudSongData = getCloudSong(songBody, realm);

        boolean needUpdate = false;

        // A song not yet stored starts as a new object with only its id, so it is always written.
        if (cloudSongData == null) {
            cloudSongData = new CloudSongData();
            cloudSongData.setId(songBody.getId());
            needUpdate = true;
        }

        if (!cloudSongData.getTitle().equals(songBody.getName())) {
            cloudSongData.setTitle(songBody.getName());
            needUpdate = true;
        }

        if (cloudSongData.getLengthSeconds() != songBody.getDuration()) {
            cloudSongData.setLengthSeconds(songBody.getDuration());
            needUpdate = true;
        }

        // a change of the notes alone does not mark the song for saving
        if (!cloudSongData.getMidiNotes().equals(songBody.getMidiNotes())) {
            cloudSongData.setMidiNotes(songBody.getMidiNotes());
        }

        if (cloudSongData.isDeleted() != songBody.isDeleted()) {
            cloudSongData.setDeleted(songBody.isDeleted());
            needUpdate = true;
        }

        if (cloudSongData.getLikesCount() != songBody.getLikesCount()) {
            cloudSongData.setLikesCount(songBody.getLikesCount());
            needUpdate = true;
        }

        if (cloudSongData.getCreatedAt() != songBody.getCreatedAt()) {
            cloudSongData.setCreatedAt(songBody.getCreatedAt());
            needUpdate = true;
        }

        // Unchanged songs are skipped, which avoids needless writes and change notifications for
        // live queries.
        if (needUpdate) {
            realm.insertOrUpdate(cloudSongData);
        }
    }

    private void refreshSongsIfNeeded(List<CloudSongBody> songBodies) {
        // A whole page of songs is merged in one background transaction, so listeners on the
        // results see a single change for the batch.
        getRealm()
                .executeTransactionAsync(realm -> {
                    for (CloudSongBody songBody : songBodies) {
                        refreshSongIfNeeded(songBody, realm);
                    }
                });
    }

    private Flowable<Response<List<CloudSongBody>>> searchSongs(String value, int page) {
        return restApi.getCloudSongs(value, page, SONGS_PER_PAGE_SEARCH).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Flowable<CloudSongBody> shareSong(UserSongData userSongData) {
        // Packs the draft with the title, the notes as JSON, the duration, the note count and the
        // user's messaging token from UserData.
        UserSongDraftBody userSongDraftBody = new UserSongDraftBody();

        userSongDraftBody.setName(userSongData.getTitle());
        userSongDraftBody.setMidiNotes(getMidiNotesString(userSongData));
        userSongDraftBody.setDuration(userSongData.getLengthSeconds());
        userSongDraftBody.setNotesCount(userSongData.getMidiNotes(this).size());
        userSongDraftBody.setMessagingToken(getUserData(getRealm()).getUserToken());

        return restApi.shareSong(userSongDraftBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void addSongToUserList(CloudSongData song) {
        if (song != null) {
            // A null song is ignored; otherwise the added flag is set in a synchronous transaction
            // so the song joins the playlist.
            getRealm().executeTransaction(r -> song.setAdded(true));
        }
    }

    public Flowable<RealmResults<CloudSongData>> getHotSongs() {
        // Keeps songs that are not deleted and were created within the last week, most-liked first
        // and by title among equal counts; the Flowable emits again whenever the matching rows
        // change.
        return getRealm()
                .where(CloudSongData.class)
                .equalTo("deleted", Boolean.FALSE)
                .greaterThanOrEqualTo("createdAt", getHotSongsTimeLimit())
                .sort("likesCount", Sort.DESCENDING, "title", Sort.ASCENDING)
                .findAllAsync()
                .asFlowable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public ISongData getLastMidiSongData() {
        ISongData lastSelectedMidiFile = null;

        UserData userData = getUserData(getRealm());
        // Returns null when no song has been selected yet.
        if (userData.getLastSong() != null) {
            lastSelectedMidiFile = userData.getLastSong();
        }

        return lastSelectedMidiFile;
    }

    public MidiFile getMidiFile(String midiFileName) {
        // Builds the same midis/<name>.mid path as getAssetsPath, from a bare file name.
        final String filePath = MIDI_PATH + "/" + midiFileName + ".mid";
        return readMidiFile(filePath);
    }

    public Flowable<RealmResults<CloudSongData>> getNewSongs() {
        // All non-deleted cloud songs, newest first by createdAt.
        return getRealm()
                .where(CloudSongData.class)
                .equalTo("deleted", Boolean.FALSE)
                .sort("createdAt", Sort.DESCENDING)
                .findAllAsync()
                .asFlowable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public ArrayList<ISongData> getPlaylistFiles() {
        final RealmResults<MidiSongData> midiSongDataRealmResult = getRealm()
                .where(MidiSongData.class)
                .findAll();

        final RealmResults<UserSongData> userSongDataRealmResult = getRealm()
                .where(UserSongData.class)
                .findAll();

        final RealmResults<CloudSongData> cloudSongDatarealmResult = getAddedSongs();

        // Order in the list is user songs, then added cloud songs, then bundled MIDI songs.
        ArrayList<ISongData> midiSongDataArrayList = new ArrayList<>();
        midiSongDataArrayList.addAll(userSongDataRealmResult);
        midiSongDataArrayList.addAll(cloudSongDatarealmResult);
        midiSongDataArrayList.addAll(midiSongDataRealmResult);

        return midiSongDataArrayList;
    }

    public Realm getRealm() {
        if (realm == null) {
            // The default Realm is opened on first use and cached; Realm instances are bound to
            // the thread that opened them.
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    public UserData getUserData(Realm realm) {
        UserData userData = realm.where(UserData.class).findFirst();

        // When no UserData exists, one is created with its last refresh set one week back and
        // stored, then queried again so the caller gets the stored object.
        if (userData == null) {

            userData = new UserData();
            userData.setLastRefreshTimestampSeconds(getTimestampSeconds() - WEEK_IN_SECONDS);
            final UserData finalUserData = userData;
            realm.executeTransaction(r -> r.insertOrUpdate(finalUserData));
            userData = realm.where(UserData.class).findFirst();
        }

        return userData;
    }

    public void init() {
        // Refreshes at most the added songs or an empty catalogue, depending on the stored refresh
        // time.
        refreshSongs();
    }

    public ISongData insertOrUpdate(ISongData midiSongData) {
        // Realm requires copyToRealmOrUpdate to run inside a write transaction, and this method
        // does not open one itself, so the caller must.
        return getRealm().copyToRealmOrUpdate(midiSongData);
    }

    public void loadMidiData() {
        final List<MidiSongData> midiSongDataList = loadSongsData();
        final ArrayList<MidiSongData> midiSongDataArrayList = new ArrayList<>();
        for (MidiSongData midiSongData : midiSongDataList) {
            try {
                // Opening and closing the file descriptor checks that the asset exists; a missing
                // file throws IOException, so that song is logged and skipped.
                context.getAssets().openFd(getAssetsPath(midiSongData)).close();
                final MidiFile midiFile = getMidiFile(midiSongData.getMidiFileName());
                // Length in milliseconds is total ticks divided by ticks per millisecond.
                int lengthMilis = (int) (midiFile.getTotalTicks() / midiFile.getTicksPerMillisecond());

                // Divides down to whole seconds and adds one; for example, 61500 ms gives 61 + 1 =
                // 62 seconds.
                midiSongData.setLengthSeconds(lengthMilis / MS_IN_SECOND + 1);

                int lengthNotes = 0;
                // The note count sums the notes of every track.
                for (final MidiTrack track : midiFile.getTracks()) {
                    lengthNotes += track.getNotes().size();
                }

                midiSongData.setLengthNotes(lengthNotes);

                midiSongDataArrayList.add(midiSongData);

            } catch (IOException e) {
                Log.e("dev_user", "GameController.GameController" + midiSongData, e);
            }
        }

        Gson gson = new Gson();
        gson.toJson(midiSongDataArrayList);
    }

    public void loadMidiFiles() {
        final ArrayList<ISongData> arrayList = getPlaylistFiles();
        // Bundled songs are seeded only while the playlist is empty, so later launches keep what
        // is already stored.
        if (arrayList.isEmpty()) {
            getRealm().executeTransactionAsync(transactionRealm -> {
                final List<MidiSongData> midiSongDataList = loadSongsData();
                for (MidiSongData midiSongData : midiSongDataList) {
                    try {
                        context.getAssets().openFd(getAssetsPath(midiSongData)).close();
                        // Only songs that LessonChecker accepts as lessons are stored.
                        if (LessonChecker.isLesson(midiSongData)) {
                            transactionRealm.insertOrUpdate(midiSongData);
                        }
                    } catch (IOException e) {
                        Log.e("dev_user", "GameController.GameController" + midiSongData, e);
                    }
                }
            });
        }
    }

    public void onDestroy() {
        if (realm != null) {
            // Closes the cached Realm and drops the reference, so a later getRealm opens a fresh
            // instance.
            realm.close();
            realm = null;
        }

        if (compositeDisposable != null) {
            // clear disposes every pending request but leaves the container usable, so later
            // refreshes can still add subscriptions.
            compositeDisposable.clear();
        }
    }

    public void onSongShared(CloudSongBody songBody, Consumer<CloudSongData> consumer, UserSongData userSongData) {
        // Merging the server copy, marking it added, deleting the local draft with the same id and
        // calling the consumer all run in one synchronous transaction.
        getRealm().executeTransaction(r -> {
            refreshSongIfNeeded(songBody, r);

            final CloudSongData song = getCloudSong(songBody, r);

            if (song != null) {
                song.setAdded(true);
            }

            r.where(UserSongData.class).equalTo("id", userSongData.getId()).findAll()
                    .deleteAllFromRealm();

            if (consumer != null) {
                try {
                    // The consumer runs inside the transaction and may receive null if the song is
                    // not found; its exceptions are printed rather than aborting the write.
                    consumer.accept(song);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void refreshHotSongs(Consumer<? super Throwable> onError) {
        final Flowable<List<CloudSongBody>> songObservable = restApi.getHotCloudSongs().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        final Disposable subscription = songObservable
                .filter(songBodyList -> !compositeDisposable.isDisposed())
                .subscribe(this::refreshSongsIfNeeded, onError);
        compositeDisposable.add(subscription);
    }

    public void refreshNewSongs(Consumer<? super Throwable> onError) {
        final Flowable<List<CloudSongBody>> songObservable = restApi.getNewCloudSongs().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        final Disposable subscription = songObservable
                .filter(songBodyList -> !compositeDisposable.isDisposed())
                .subscribe(this::refreshSongsIfNeeded, onError);
        compositeDisposable.add(subscription);
    }

    public void refreshSongIfNeeded(CloudSongBody songBody) {
        // Wraps the two-argument merge in its own background transaction; the search refresh uses
        // it once per song.
        getRealm().executeTransactionAsync(realm -> refreshSongIfNeeded(songBody, realm));
    }

    public PublishSubject<Integer> refreshSongs(int page, Consumer<? super Throwable> onError) {
        PublishSubject<Integer> pageCountData = PublishSubject.create();

        final Flowable<List<CloudSongBody>> songObservable = getSongs(page)
                .doOnNext(response -> onPaginationResponse(pageCountData, response))
                .map(response -> response.body());

        final Disposable subscription = songObservable
                .filter(songBodyList -> !compositeDisposable.isDisposed())
                .subscribe(this::refreshSongsIfNeeded, onError);

        compositeDisposable.add(subscription);

        return pageCountData;
    }

    public void remove(ISongData dataFile) {
        getRealm().executeTransaction(r -> {
            // Only user drafts are removed; for any other song type no row has this id here, so
            // nothing happens.
            UserSongData userSongData = r.where(UserSongData.class).equalTo("id", dataFile.getId()).findFirst();
            if (userSongData != null) {
                // The note objects are deleted first, because deleting the parent does not remove
                // the objects its list refers to.
                userSongData.getMidiNotes().deleteAllFromRealm();
                userSongData.deleteFromRealm();
            }
        });
    }

    public void saveSelectedMidiFile(ISongData midiSongData) {
        // The UserData is fetched, and created if needed, before the transaction opens, then
        // changed inside it.
        final UserData userData = getUserData(getRealm());

        getRealm().executeTransaction(realm -> {
            userData.setLastMidiSong(midiSongData);
            realm.insertOrUpdate(userData);
        });
    }

    public void setLiked(CloudSongBody songBody) {
        getRealm().executeTransaction(r -> {
            final CloudSongData song = getCloudSong(songBody, r);
            if (song != null) {
                song.setLiked(true);
            }
        });
    }

    public Flowable<CloudSongBody> shareUserSongData(UserSongData userSongData) {
        return shareSong(userSongData);
    }

    public void updateGameScore(GameSongScore gameSongScore) {

        MidiSongData midiSongData = getRealm()
                .where(MidiSongData.class)
                .equalTo("id", gameSongScore.getMidiSongDataId())
                .findFirst();
        if (midiSongData != null) {
            // The score is written only when a bundled song with that id exists.
            getRealm().executeTransaction(realm -> midiSongData.updateGameScore(gameSongScore));
        }
    }

    public void updateUserToken(String refreshedToken) {
        // Uses its own Realm instance, closed on exit, instead of the cached one.
        try (Realm realm = Realm.getDefaultInstance()) {
            final UserData userData = getUserData(realm);
            realm.executeTransaction(r -> userData.setUserToken(refreshedToken));
        }
    }

    public Flowable<RealmResults<CloudSongData>> getSongs() {
        // All non-deleted cloud songs, ordered by likes then title.
        return getRealm()
                .where(CloudSongData.class)
                .equalTo("deleted", Boolean.FALSE)
                .sort("likesCount", Sort.DESCENDING, "title", Sort.ASCENDING)
                .findAllAsync()
                .asFlowable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<CloudSongBody> likeSong(CloudSongData songData) {
        return likeSong(songData.getId());
    }

    public Flowable<RealmResults<CloudSongData>> searchSongs(CharSequence value) {
        return getRealm()
                .where(CloudSongData.class)
                .equalTo("deleted", Boolean.FALSE)
                .contains("title", String.valueOf(value), Case.INSENSITIVE)
                .sort("likesCount", Sort.DESCENDING, "title", Sort.ASCENDING)
                .findAllAsync()
                .asFlowable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    public PublishSubject<Integer> refreshSongs(CharSequence value,int page, Consumer<? super Throwable> onError) {
        PublishSubject<Integer> pageCountData = PublishSubject.create();

        final Flowable<CloudSongBody> songObservable = searchSongs(String.valueOf(value), page)
                .doOnNext(response -> onPaginationResponse(pageCountData, response))
                .map(song -> song.body())
                .flatMap(Flowable::fromIterable);

        final Disposable subscription = songObservable
                .filter(songBodyList -> !compositeDisposable.isDisposed())
                .subscribe(this::refreshSongIfNeeded, onError);

        compositeDisposable.add(subscription);

        return pageCountData;
    }

    private void refreshSongs() {
        final UserData userData = getUserData(getRealm());
        final long refreshTimestampSeconds = userData.getLastRefreshTimestampSeconds();
        // A record created by getUserData starts a week in the past, so this branch is reached
        // only when the stored time is exactly zero.
        if (refreshTimestampSeconds == 0) {
            getRealm().executeTransaction(r -> userData.setLastRefreshTimestampSeconds(getTimestampSeconds()));
            refreshListsIfEmpty();
            return;
        }

        final long timestampSeconds = getTimestampSeconds();
        final long secondsFromLastRefresh = timestampSeconds - refreshTimestampSeconds;
        // For example, a last refresh 90 seconds ago is under the 120-second minimum, so nothing
        // is fetched.
        if (secondsFromLastRefresh < INIT_REFRESH_SONGS_MIN_TIME_SECONDS) {
            return;
        }

        // The timestamp is saved before the requests start, so another call within two minutes
        // skips them even if they fail.
        getRealm().executeTransaction(r -> userData.setLastRefreshTimestampSeconds(timestampSeconds));
        refreshAddedSongs();
    }
}

/*
 * Shows cloud songs in this list adapter in one of three load modes, and changes mode or search
 * text when the bound fragment reports a change. Loading and display run separately. Page requests
 * refresh the repository and store the page count in maxPage, while the show methods subscribe to
 * song lists that fill the adapter through replaceResults. bindFragment must run before any mode
 * or text event, because the handlers use playlistFragment. Every subscription is added to the
 * activity's disposables.
 */
package pl.weldevo.pianos.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.realm.RealmResults;

import java.util.concurrent.TimeUnit;

import pl.weldevo.pianolessonschristmas.R;
import pl.weldevo.pianos.PianoActivity;
import pl.weldevo.pianos.controller.GameController;
import pl.weldevo.pianos.repository.CloudSongData;
import pl.weldevo.pianos.logging.CrashLogger;

import timber.log.Timber;

public class CloudPlaylistController
        extends PlaylistBaseAdapter {

    private final PianoActivity activity;
    private final GameController cloudRepository;
    private PlaylistFragment playlistFragment;

    private Disposable searchSubscription;
    private Disposable songsSubscription;
    private Disposable modeSubscription;

    /**
     * Highest page requested so far; 0 means none, so the first request is page 1.
     */
    private int currentPage = 0;
    /**
     * Page count from the last refresh; Integer.MAX_VALUE stands for "not known yet", so no page
     * is blocked.
     */
    private int maxPage = Integer.MAX_VALUE;
    /**
     * Last debounced search text; an empty value means the full list is shown, not search results.
     */
    private CharSequence searchText = "";
    /**
     * 0 is the paged list or search, 1 and 2 are the hot and new lists (see refreshByMode); only
     * mode 0 pages while scrolling.
     */
    private int loadMode;

    public CloudPlaylistController(PianoActivity activity,
                                   GameController cloudRepository) {
        super(activity, 0);
        this.activity = activity;
        this.cloudRepository = cloudRepository;
    }

    /**
     * Takes only the first value the refresh emits as the new page count; if the stream completes
     * empty, first(maxPage) keeps the current count. Errors reach onError, which resets paging.
     */
    private Disposable loadPageOfSongs(int newPage) {
        return cloudRepository.getRepositoryModule()
                .refreshSongs(newPage, this::onError)
                .first(maxPage)
                .subscribe(this::setMaxPage, this::onError);
    }

    /**
     * In mode 0, the list reloads only when no search is active, so search results stay on screen.
     * Modes 1 and 2 start a refresh and switch the adapter to the matching list. Any other value
     * does nothing.
     */
    private void refreshByMode() {
        switch (loadMode) {
            case 0:
                if (TextUtils.isEmpty(searchText)) {
                    showSongsFor("");
                }
                break;
            case 1:
                cloudRepository.getRepositoryModule()
                        .refreshHotSongs(this::onError);
                showHotSongs();
                break;
            case 2:
                cloudRepository.getRepositoryModule()
                        .refreshNewSongs(this::onError);
                showNewSongs();
                break;
        }
    }

    /**
     * Same as loadPageOfSongs but filtered by text; a failure of the returned stream only goes to
     * the crash logger, so it leaves currentPage and maxPage as they are.
     */
    private Disposable searchPageOfSongs(int newPage, CharSequence text) {
        return cloudRepository.getRepositoryModule()
                .refreshSongs(text, newPage, this::onError)
                .first(maxPage)
                .subscribe(this::setSearchMaxPage, CrashLogger.errorHandler("CloudPlaylistController.refreshSearchSongs: "));
    }

    /**
     * A null text requests nothing; an empty text pages the full list, and any other text pages
     * search results.
     */
    private void requestPage(int newPage, CharSequence text) {
        if (text == null) {
            return;
        }
        Disposable disposable;
        if (text.length() == 0) {
            disposable = loadPageOfSongs(newPage);
        } else {
            disposable = searchPageOfSongs(newPage, text);
        }
        activity.getDisposables().add(disposable);
    }

    /**
     * Requests only pages ahead of the last one and within the known count. For example, with
     * currentPage 1 and maxPage 3, page 2 loads, a second call for page 2 is skipped, and page 4
     * is skipped. currentPage is set before the request, so repeated getView calls send each page
     * once.
     */
    private void loadPageIfNew(int newPage, CharSequence text) {
        if (newPage > currentPage && newPage <= maxPage) {
            currentPage = newPage;
            requestPage(newPage, text);
        }
    }

    /**
     * Clearing first makes the adapter hold exactly the emitted list, with no rows left from an
     * earlier mode.
     */
    private void replaceResults(RealmResults<CloudSongData> songs) {
        clear();
        addAll(songs);
    }

    private Disposable searchSongsByText(CharSequence text) {
        return cloudRepository.getRepositoryModule()
                .searchSongs(text)
                .subscribe(this::replaceResults, CrashLogger.errorHandler("CloudPlaylistController.searchSongs: "));
    }

    private Disposable showAllSongs() {
        return cloudRepository.getRepositoryModule()
                .getSongs()
                .subscribe(this::replaceResults, CrashLogger.errorHandler("CloudPlaylistController.showAllSongs: "));
    }

    private void showHotSongs() {
        Disposable disposable = cloudRepository.getRepositoryModule().getHotSongs()
                .subscribe(this::replaceResults, CrashLogger.errorHandler("CloudPlaylistController.showHotSongs: "));
        activity.getDisposables().add(disposable);
        replaceSongsSubscription(disposable);
    }

    private void showNewSongs() {
        Disposable disposable = cloudRepository.getRepositoryModule().getNewSongs()
                .subscribe(this::replaceResults, CrashLogger.errorHandler("CloudPlaylistController.showNewSongs: "));
        activity.getDisposables().add(disposable);
        replaceSongsSubscription(disposable);
    }

    /**
     * The parameter hides the field of the same name; the choice between all songs and search
     * results rests on this argument only.
     */
    private void showSongsFor(CharSequence searchText) {
        Disposable disposable;
        if (searchText.length() == 0) {
            disposable = showAllSongs();
        } else {
            disposable = searchSongsByText(searchText);
        }
        activity.getDisposables().add(disposable);
        replaceSongsSubscription(disposable);
    }

    // only the list shown last fills the adapter: the earlier live lists would overwrite it after each change
    private void replaceSongsSubscription(Disposable disposable) {
        if (songsSubscription != null) {
            songsSubscription.dispose();
        }
        songsSubscription = disposable;
    }

    /**
     * Disposing the earlier subscription keeps a rebind from leaving two text listeners.
     * Debouncing passes on the text only after 400 ms without typing. Results move to the main
     * thread because the handler changes the adapter.
     */
    private void subscribeTextChanges(InitialValueObservable<TextViewTextChangeEvent> textChanges) {
        if (searchSubscription != null) {
            searchSubscription.dispose();
        }
        searchSubscription = textChanges.debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(TextViewTextChangeEvent::text)
                .subscribe(
                        this::onSearchTextChanged,
                        CrashLogger.errorHandler("CloudPlaylistController.textChanges: ")
                );
        activity.getDisposables().add(searchSubscription);
    }

    /**
     * Passes 15 to setProgress, then adds the song with no callback.
     */
    private void addSong(CloudSongData currentSong) {
        cloudRepository.setProgress(15);
        cloudRepository.addCloudSongToList(currentSong, null);
    }

    /**
     * Requests the next page once the user is halfway through the current one. With pageSize 50,
     * positions 0 to 24 give page 0 and request page 1, 25 to 74 request page 2, and 75 requests
     * page 3. loadPageIfNew drops repeats.
     */
    private void maybeLoadMore(int position) {
        if (loadMode == 0) {
            final int pageSize = 50;
            int page = (position + pageSize / 2)
                    / pageSize;
            loadPageIfNew(page + 1, searchText);
        }
    }

    /**
     * Reuses a recycled row only if its tag marks a cloud row; any other row (for example an end
     * element) is replaced by a new inflation. Listeners are set again on each bind, so they act
     * on this position's song.
     */
    private View bindCloudView(
            ViewGroup parent,
            LayoutInflater inflater,
            final CloudSongData currentSong,
            View oldView
    ) {
        View rowView;
        if (oldView != null
                && oldView.getTag() != null
                && oldView.getTag().equals("playlist_cloud_element")) {
            rowView = oldView;
        } else {
            rowView = inflater.inflate(R.layout.playlist_cloud_element, parent, false);
            rowView.setTag("playlist_cloud_element");
        }
        TextView textView = rowView.findViewById(R.id.playlistTextView);
        textView.setText(currentSong.getCloudName());
        TextView likeButton = rowView.findViewById(R.id.likeSongButton);
        likeButton.setOnClickListener(view -> onLikeClick(currentSong, view));
        likeButton.setText(currentSong.getLikesCountString());
        if (currentSong.isLiked()) {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loadtracks_like_on, 0, 0, 0);
        } else {
            likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loadtracks_like_off, 0, 0, 0);
        }
        View addButton = rowView.findViewById(R.id.addSongButton);
        addButton.setOnClickListener(view -> onAddClick(currentSong, view));
        return rowView;
    }

    /**
     * Goes through openSongDetails, which passes a null callback to likeSong, so this row's like
     * count is not updated here.
     */
    private void onLikeClick(CloudSongData item, View view) {
        openSongDetails(item);
    }

    private void onAddClick(CloudSongData data, View view) {
        addSong(data);
    }

    private void setMaxPage(Integer max) throws Exception {
        this.maxPage = max;
    }

    private void setSearchMaxPage(Integer max) throws Exception {
        this.maxPage = max;
    }

    /**
     * Logs the song, passes 17 to setProgress, and sends the like with no callback.
     */
    private void openSongDetails(CloudSongData currentSong) {
        Timber.d(currentSong.toString());
        cloudRepository.setProgress(17);
        cloudRepository.likeSong(currentSong, null);
    }

    /**
     * Watches the fragment's mode selector. throttleFirst keeps the first mode in each 300 ms
     * window and drops the rest; handling runs on the main thread.
     */
    private void observeSearchInput(Observable<Integer> selectModeChanges) {
        if (modeSubscription != null) {
            modeSubscription.dispose();
        }
        Disposable disposable = selectModeChanges.
                throttleFirst(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onModeChanged,
                        CrashLogger.errorHandler("CloudPlaylistController.textChanges: ")
                );
        activity.getDisposables().add(disposable);
        modeSubscription = disposable;
    }

    /**
     * The mode is stored before refreshByMode, which switches on it. playlistFragment must already
     * be set by bindFragment.
     */
    private void onModeChanged(Integer mode) {
        loadMode = mode;
        playlistFragment.onModeSelected();
        refreshByMode();
    }

    /**
     * Resetting paging to its start state lets the next loadPageIfNew(1, …) retry from the first
     * page.
     */
    private void onError(Throwable throwable) {
        cloudRepository.logRefreshError(throwable);
        currentPage = 0;
        maxPage = Integer.MAX_VALUE;
    }

    /**
     * Empty text in mode 0 resets paging and reloads the full list. Text of two or more characters
     * starts a new search in any mode, and in modes 1 or 2 it also switches the fragment to search
     * mode. A single character, or empty text in modes 1 and 2, only updates searchText. After the
     * reset, loadPageIfNew(1, …) always passes, because currentPage is 0 and maxPage is at its
     * maximum.
     */
    private void onSearchTextChanged(CharSequence charSequence) {
        searchText = charSequence;
        if (charSequence.length() == 0 && loadMode == 0) {
            clear();
            currentPage = 0;
            maxPage = Integer.MAX_VALUE;
            loadPageIfNew(1, charSequence);
            showSongsFor(charSequence);
        } else if (charSequence.length() >= 2) {
            clear();
            currentPage = 0;
            maxPage = Integer.MAX_VALUE;
            loadPageIfNew(1, charSequence);
            showSongsFor(charSequence);
            if (loadMode != 0) {
                playlistFragment.selectSearchMode();
                loadMode = 0;
            }
        }
    }

    /**
     * The fragment is stored before the subscriptions start, because their handlers call it.
     * Clearing drops rows from an earlier binding. The mode stream is given the current mode.
     * Modes 1 and 2 refresh at once; mode 0 is left to the search-text handler.
     */
    public void bindFragment(PlaylistFragment playlistFragment) {
        setPaused(activity.isPaused());
        this.playlistFragment = playlistFragment;
        playlistFragment.setPlaylistAdapter(this);
        clear();
        subscribeTextChanges(playlistFragment.searchTextChanges());
        observeSearchInput(playlistFragment.modeChanges(loadMode));
        if (loadMode != 0) {
            refreshByMode();
        }
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(
            int position,
            View oldView,
            ViewGroup parent
    ) {
        // An end position or a null item gets the footer row. Any other item triggers a possible
        // next-page load and is cast to CloudSongData, the only type replaceResults puts in.
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ISongData currentSong = getItem(position);

        boolean endElementRequired = isEndElement(position)
                || currentSong == null;
        if (endElementRequired) {
            return createEndElementView(parent, inflater, position);
        }

        maybeLoadMore(position);
        Timber.d(currentSong.toString());

        return bindCloudView(parent, inflater, (CloudSongData) currentSong, oldView);
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View v,
            int position, long id
    ) {
        // Passes 16 to setTempo on every click. The end element dismisses dialogs and closes the
        // list; a song is loaded and then the list closes. A null item only gets the setTempo
        // call.
        activity.setTempo(16);
        if (isEndElement(position)) {
            cloudRepository.dismissDialogs();
            activity.closePlaylistFragment();
            return;
        }
        ISongData currentSong = getItem(position);
        if (currentSong != null) {
            cloudRepository.loadSongData(currentSong);
            activity.closePlaylistFragment();
        }
    }
}

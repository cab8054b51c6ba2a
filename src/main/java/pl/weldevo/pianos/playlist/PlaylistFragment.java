/*
 * Switches the playlist between the user's songs and cloud songs, and exposes the search text and
 * the three cloud modes as Rx streams. The my-songs and cloud buttons flip cloudMode, update the
 * panel and button selection, and ask the activity to check premium for the chosen list.
 * onViewCreated binds the views and registers the fragment with the activity, so
 * setPlaylistAdapter, searchTextChanges and modeChanges need the view to exist first. Modes 0, 1
 * and 2 are the search, hot and new buttons, in that order.
 */
package pl.weldevo.pianos.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;

import io.reactivex.Observable;

import pl.weldevo.pianolessonschristmas.R;
import pl.weldevo.pianos.PianoActivity;

/**
 * The playlist: my songs, or the cloud songs with a search field and the search, hot and new modes.
 */
public class PlaylistFragment extends Fragment {

    private boolean cloudMode;
    private int selectedMode;
    private ListView listView;
    private EditText searchEditText;
    private View[] modeButtons;

    /**
     * Before the view exists only the flag is stored, and onViewCreated applies it later.
     */
    public void setCloudMode(boolean cloudMode) {
        this.cloudMode = cloudMode;
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.cloudModeLayout).setVisibility(cloudMode ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.mySongsButton).setSelected(!cloudMode);
            view.findViewById(R.id.cloudSongsButton).setSelected(cloudMode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.playlistListView);
        searchEditText = view.findViewById(R.id.searchEditText);
        modeButtons = new View[]{
                view.findViewById(R.id.searchModeButton),
                view.findViewById(R.id.hotModeButton),
                view.findViewById(R.id.newModeButton)
        };
        view.findViewById(R.id.mySongsButton).setOnClickListener(v -> onMySongsClick());
        view.findViewById(R.id.cloudSongsButton).setOnClickListener(v -> onCloudSongsClick());
        // Reapplies a mode that was set before the view was created.
        setCloudMode(cloudMode);
        ((PianoActivity) requireActivity()).setCurrentPlaylist(this);
    }

    private void onMySongsClick() {
        // A click on the list already shown does nothing, so premium is checked only on a real
        // switch.
        if (!cloudMode) return;
        setCloudMode(false);
        ((PianoActivity) requireActivity()).checkPremiumForPlaylist();
    }

    private void onCloudSongsClick() {
        if (cloudMode) return;
        setCloudMode(true);
        ((PianoActivity) requireActivity()).checkPremiumForCloud();
    }

    void setPlaylistAdapter(PlaylistListAdapter adapter) {
        listView.setAdapter(adapter);
        // The adapter also handles the item clicks.
        listView.setOnItemClickListener(adapter);
    }

    /**
     * Subscribers get the current text first, then each change.
     */
    public InitialValueObservable<TextViewTextChangeEvent> searchTextChanges() {
        return RxTextView.textChangeEvents(searchEditText);
    }

    /**
     * Highlights the given mode first; later clicks set selectedMode, but the highlight moves only
     * when onModeSelected is called.
     */
    public Observable<Integer> modeChanges(int currentMode) {
        selectedMode = currentMode;
        onModeSelected();
        return Observable.merge(
                RxView.clicks(modeButtons[0]).map(o -> 0),
                RxView.clicks(modeButtons[1]).map(o -> 1),
                RxView.clicks(modeButtons[2]).map(o -> 2))
                .doOnNext(mode -> selectedMode = mode);
    }

    /**
     * Only the button at selectedMode's index is selected; a value outside 0 to 2 clears all
     * three.
     */
    public void onModeSelected() {
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setSelected(i == selectedMode);
        }
    }

    public void selectSearchMode() {
        selectedMode = 0;
        onModeSelected();
    }
}

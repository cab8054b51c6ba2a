/*
 * Shows the user's saved songs in this list adapter, with the row layout chosen by each song's
 * class type. Type 0 gets a row with stars, type 1 a cloud-song row with like, delete and rename,
 * and any other type a row with share, delete and rename. Row buttons lead through GameController
 * calls or dialogs from DialogFactory; confirmed actions delete, rename, like or share the song
 * and update the adapter. showSongList replaces the whole list.
 */
package pl.weldevo.pianos.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kotlin.Unit;

import pl.weldevo.pianolessonschristmas.R;
import pl.weldevo.pianos.PianoActivity;
import pl.weldevo.pianos.controller.GameController;
import pl.weldevo.pianos.dialog.CustomDialog;
import pl.weldevo.pianos.dialog.DialogFactory;
import pl.weldevo.pianos.repository.CloudSongData;
import pl.weldevo.pianos.repository.MidiSongData;

public class UserPlaylistController extends PlaylistBaseAdapter {

    private final PianoActivity activity;
    private final GameController cloudRepository;
    /**
     * Read once when the controller is built and used for every row's name.
     */
    private final String userLocale;

    public UserPlaylistController(
            PianoActivity activity,
            GameController cloudRepository
    ) {
        super(activity, 0);
        this.activity = activity;
        this.cloudRepository = cloudRepository;
        userLocale = activity.getLanguageCode();
    }

    /**
     * The cast requires a CloudSongData; it is only reached from class-type-1 rows, which
     * createUserView casts the same way. Passes 17 to setProgress. The callback writes the
     * returned like count and the "on" icon to the button, and returns Unit.INSTANCE to satisfy a
     * Kotlin function type.
     */
    private void updateLikes(ISongData item, TextView likeButton) {
        cloudRepository.setProgress(17);
        cloudRepository.likeSong((CloudSongData) item,
                body -> {
                    likeButton.setText(body.getLikesCountString());
                    likeButton.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.loadtracks_like_on,
                            0,
                            0,
                            0
                    );
                    return Unit.INSTANCE;
                });
    }

    /**
     * Does nothing for items whose isValid returns false; otherwise the row leaves the adapter
     * before the repository removes the song.
     */
    private void deleteSong(ISongData item) {
        if (item.isValid()) {
            remove(item);
            cloudRepository.removeSong(item);
        }
    }

    /**
     * notifyDataSetChanged makes visible rows call getFullName again and show the new name.
     */
    private void renameSong(ISongData data, String text) {
        cloudRepository.renameSong(data, text);

        notifyDataSetChanged();
    }

    /**
     * Fills one star per point of the best score and leaves the rest empty. For example, a score
     * of 2 with three child views gives filled, filled, empty. Each child must be an ImageView.
     */
    private void showStars(MidiSongData currentSong, LinearLayout starsLayout) {
        for (int i = 0; i < starsLayout.getChildCount(); i++) {
            ImageView starBackground = (ImageView) starsLayout.getChildAt(i);
            if (currentSong.getBestStarsScore() > i) {
                starBackground.setImageResource(R.drawable.loadtracks_star_2);
            } else {
                starBackground.setImageResource(R.drawable.loadtracks_star_1);
            }
        }
    }

    /**
     * Passes 16 to setTempo, then hands the song to onAddToPlaylistRequested.
     */
    private void shareSong(ISongData item) {
        activity.setTempo(16);
        cloudRepository.onAddToPlaylistRequested(item);
    }

    /**
     * Passes 14 to setTempo. The dialog's listener runs onDeleteConfirmed, and the other listener
     * is null, so nothing changes until the user confirms.
     */
    private void confirmDelete(ISongData item) {
        activity.setTempo(14);
        final CustomDialog dialog = DialogFactory.newCustomDialog(
                activity.getString(R.string.delete_track_dialog_title),
                activity.getString(R.string.delete_track_dialog_text),
                activity.getString(R.string.no_text),
                activity.getString(R.string.yes_text),
                null,
                view -> onDeleteConfirmed(item, view)
        );
        activity.showDialog(dialog);
    }

    /**
     * Passes 15 to setTempo. The text listener renames the song, and the second listener comes
     * from GameController.
     */
    private void showRenameDialog(ISongData data) {
        activity.setTempo(15);
        final CustomDialog changeNameDialog = DialogFactory.newEditTextDialog(
                activity.getString(R.string.change_name_dialog_title),
                activity.getString(R.string.change_name_dialog_text),
                activity.getString(R.string.cancel),
                activity.getString(R.string.ok_text),
                text -> onRenameConfirmed(data, text),
                cloudRepository.createSaveDialogListener()
        );
        activity.showDialog(changeNameDialog);
    }

    /**
     * Reuses a recycled row only if its tag marks a MIDI row; the name is set later in getView.
     */
    private View createMidiView(
            ViewGroup parent,
            LayoutInflater inflater,
            final MidiSongData currentSong,
            View oldView
    ) {
        View rowView;
        if (oldView != null
                && oldView.getTag() != null
                && oldView.getTag().equals("playlist_midi_element")) {
            rowView = oldView;
        } else {
            rowView = inflater.inflate(R.layout.playlist_midi_element, parent, false);
            rowView.setTag("playlist_midi_element");
        }
        showStars(currentSong, rowView.findViewById(R.id.starsLayout));
        return rowView;
    }

    /**
     * Each of the two layouts has its own tag, so a row of the other kind is inflated fresh rather
     * than reused. Listeners are set again on every bind to act on the current song.
     */
    private View createUserView(
            ViewGroup parent,
            LayoutInflater inflater,
            final ISongData currentSong,
            View oldView
    ) {
        View rowView;
        if (currentSong.getClassType() == 1) {
            if (oldView != null
                    && oldView.getTag() != null
                    && oldView.getTag().equals("playlist_user_element_likes")) {
                rowView = oldView;
            } else {
                rowView = inflater.inflate(R.layout.playlist_user_element_likes, parent, false);
                rowView.setTag("playlist_user_element_likes");
            }
            View deleteButton = rowView.findViewById(R.id.deleteSongButton);
            deleteButton.setOnClickListener(view -> onDeleteClick(currentSong, view));
            View renameButton = rowView.findViewById(R.id.editNameButton);
            renameButton.setOnClickListener(view -> onEditNameClick(currentSong, view));
            TextView likeButton = rowView.findViewById(R.id.likeSongButton);
            // Class type 1 is treated as a cloud song; the like icon and count follow its current
            // state.
            CloudSongData item = (CloudSongData) currentSong;
            if (item.isLiked()) {
                likeButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.loadtracks_like_on,
                        0,
                        0,
                        0
                );
            } else {
                likeButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.loadtracks_like_off,
                        0,
                        0,
                        0
                );
            }
            likeButton.setText(item.getLikesCountString());
            likeButton.setOnClickListener(view -> onLikeClick(currentSong, likeButton, view));
        } else {
            if (oldView != null
                    && oldView.getTag() != null
                    && oldView.getTag().equals("playlist_user_element_share")) {
                rowView = oldView;
            } else {
                rowView = inflater.inflate(R.layout.playlist_user_element_share, parent, false);
                rowView.setTag("playlist_user_element_share");
            }
            View deleteButton = rowView.findViewById(R.id.deleteSongButton);
            deleteButton.setOnClickListener(view -> onShareDeleteClick(currentSong, view));
            View renameButton = rowView.findViewById(R.id.editNameButton);
            renameButton.setOnClickListener(view -> onShareEditClick(currentSong, view));
            View shareButton = rowView.findViewById(R.id.shareButton);
            shareButton.setOnClickListener(view -> onShareClick(currentSong, view));
        }
        return rowView;
    }

    private void onDeleteConfirmed(ISongData item, View view) {
        deleteSong(item);
    }

    private void onRenameConfirmed(ISongData data, String text) {
        renameSong(data, text);
    }

    private void onDeleteClick(ISongData item, View view) {
        confirmDelete(item);
    }

    private void onEditNameClick(ISongData item, View view) {
        showRenameDialog(item);
    }

    private void onLikeClick(ISongData item, TextView likeButton, View view) {
        updateLikes(item, likeButton);
    }

    private void onShareDeleteClick(ISongData currentSong, View view) {
        confirmDelete(currentSong);
    }

    private void onShareEditClick(ISongData item, View view) {
        showRenameDialog(item);
    }

    private void onShareClick(ISongData currentSong, View view) {
        shareSong(currentSong);
    }

    /**
     * Binds this adapter to the fragment, then clears before adding so only the given songs are
     * shown.
     */
    public void showSongList(ArrayList<ISongData> songs, PlaylistFragment playlistFragment) {
        setPaused(activity.isPaused());
        playlistFragment.setPlaylistAdapter(this);
        clear();
        addAll(songs);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(
            int position,
            View oldView,
            ViewGroup parent
    ) {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ISongData currentSong = getItem(position);

        boolean endElementRequired = isEndElement(position)
                || currentSong == null;
        if (endElementRequired) {
            return createEndElementView(parent, inflater, position);
        }
        View rowView;
        // Class type 0 must be a MidiSongData. Every row layout needs a playlistTextView, because
        // the name is set after either branch.
        if (currentSong.getClassType() == 0) {
            rowView = createMidiView(parent, inflater, (MidiSongData) currentSong, oldView);
        } else {
            rowView = createUserView(parent, inflater, currentSong, oldView);
        }
        TextView textView = rowView.findViewById(R.id.playlistTextView);
        textView.setText(currentSong.getFullName(userLocale));
        return rowView;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id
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

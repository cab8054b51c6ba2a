/*
 * Extends ArrayAdapter with one extra row after the songs. getCount adds that row, getItem answers
 * null for it and createEndElementView builds it.
 */
package pl.weldevo.pianos.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import pl.weldevo.pianolessonschristmas.R;
import pl.weldevo.pianos.NativeAdsManager;
import pl.weldevo.pianos.PianoApplication;

/**
 * Songs of the playlist followed by one end row: a native ad while ads are on and one is loaded,
 * else the row leading to the carols app.
 */
public abstract class PlaylistBaseAdapter extends ArrayAdapter<ISongData> implements PlaylistListAdapter {

    /**
     * When true, the end row shows the more-songs layout even if an ad is loaded.
     */
    private boolean noAdsActive;

    PlaylistBaseAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setPaused(boolean noAdsActive) {
        this.noAdsActive = noAdsActive;
    }

    boolean isEndElement(int position) {
        // With 5 songs, positions 0 to 4 are songs and position 5 is the end row.
        return position >= super.getCount();
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public ISongData getItem(int position) {
        return isEndElement(position) ? null : super.getItem(position);
    }

    View createEndElementView(ViewGroup parent, LayoutInflater inflater, int position) {
        NativeAdsManager adsManager = PianoApplication.getNativeAdsManager();
        if (!noAdsActive && adsManager.hasAds()) {
            ArrayList<Object> ads = adsManager.getAds();
            // Always inflates the last ad in the manager's list.
            return adsManager.inflateAdView(inflater, parent, ads.get(ads.size() - 1));
        }
        return inflater.inflate(R.layout.playlist_more_songs_element, parent, false);
    }
}

/*
 * Combines a list adapter with an item click listener for playlist lists.
 */
package pl.weldevo.pianos.playlist;

import android.widget.AdapterView;
import android.widget.ListAdapter;

interface PlaylistListAdapter
        extends ListAdapter,
        AdapterView.OnItemClickListener {
}

/*
 * Shows the about screen from a layout resource. Tapping the logo image opens the string-resource
 * link through WebsiteOpener, with the host activity as context.
 */
package pl.weldevo.pianos.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui.dialog.WebsiteOpener;

import pl.weldevo.pianolessonschristmas.R;

public class AboutFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.about_fragment, container, false);

        // logo button
        view.findViewById(R.id.logoWeldevoImageView).setOnClickListener(
                v -> openWebsite(v));

        return view;
    }

    /**
     * Opens the website link from the resources
     * @param v clicked logo view
     */
    private void openWebsite(View v) {
        WebsiteOpener.openUrl(getActivity(), getString(R.string.pianos_www_link));
    }


}

/*
 * Shows the more_apps_fragment layout as a fragment with an empty title; onCreateView inflates
 * whatever layout id getLayoutId returns.
 */
package pl.weldevo.pianos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.BaseFragment;

import pl.weldevo.pianolessonschristmas.R;

public class MoreAppsFragment extends BaseFragment {

    public int getLayoutId() {
        return R.layout.more_apps_fragment;
    }

    public String getTitle() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to container up to the fragment
        // framework.
        return inflater.inflate(getLayoutId(), container, false);
    }
}

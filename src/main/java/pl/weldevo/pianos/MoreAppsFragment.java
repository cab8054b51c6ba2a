package pl.weldevo.pianos;

import lib.core.ui.fragment.BaseFragment;

import pl.weldevo.pianolessonschristmas.R;

public class MoreAppsFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.more_apps_fragment;
    }

    @Override
    public String getTitle() {
        return "";
    }
}

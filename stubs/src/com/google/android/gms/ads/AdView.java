// A stand-in for Google Mobile Ads' banner AdView, used because the Google Mobile Ads SDK isn't served here.
// A banner loads at once: it shows a line naming its ad unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Unlike the SDK, a missing size or ad unit doesn't throw.
     */
    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Test ad " + adUnitId);
        addView(label);
    }
}

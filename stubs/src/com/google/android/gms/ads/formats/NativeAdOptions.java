// A stand-in for Google Mobile Ads' NativeAdOptions, used because the Google Mobile Ads SDK isn't served here.
// Stand-in native ads carry no images, so the image options have nothing to change.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final int ORIENTATION_LANDSCAPE = 2;

    public static final class Builder {
        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            return this;
        }

        public Builder setImageOrientation(int imageOrientation) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}

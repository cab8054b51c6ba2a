// A stand-in for Google Mobile Ads' AdMobAdapter, used because the Google Mobile Ads SDK isn't served here.
// As in the real SDK, its class is the key under which an AdRequest carries the AdMob network extras (e.g. npa=1).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}

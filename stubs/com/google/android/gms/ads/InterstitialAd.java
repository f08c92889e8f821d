// Stand-in for the AdMob SDK's InterstitialAd (ad service, not rebuilt): no ad ever loads, so
// isLoaded() is false unless a test's own call sets it. It keeps the last request and counts shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdRequest lastRequest;
    private boolean loaded;
    private int showCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            showCount++;
        }
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getShowCount() {
        return showCount;
    }
}

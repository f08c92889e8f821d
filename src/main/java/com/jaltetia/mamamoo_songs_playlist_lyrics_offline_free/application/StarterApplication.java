/*
 * Application subclass that loads extra dex files before the app starts, records itself as a
 * process-wide singleton, swaps in a font, sends a consent status request for the configured
 * publisher id, and builds one shared Volley request queue on first use. Other code reaches the
 * queue through getInstance(), so onCreate must have run first.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.application;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.config.AppConfig;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.FontHelper;

public class StarterApplication extends MultiDexApplication {

    public static final String TAG = StarterApplication.class.getSimpleName();
    private static StarterApplication instance;
    private RequestQueue requestQueue;

    /**
     * Returns the instance stored in onCreate, or null if onCreate has not run yet.
     */
    public static synchronized StarterApplication getInstance() {
        return instance;
    }

    /**
     * Every request gets the same tag, so Volley can cancel all of them together by that one tag.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use and is not guarded against two threads creating it at
        // once; the application context keeps it from holding on to an activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FontHelper.setFont(this, "SERIF", "fonts/Mali-Regular.ttf");
        ConsentInformation consentInfo = ConsentInformation.getInstance(this);
        String[] publisherIds = {AppConfig.publisherId};
        consentInfo.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus status) {
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
            }
        });
    }
}

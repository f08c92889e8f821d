package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.application;

import a.n.a_2;
import a.n.b_2;

import android.content.Context;

import b.a.b.n;
import b.a.b.o;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.config.AppConfig;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.FontHelper;

/**
 * Application-wide singleton that holds a lazily created queue object and requests consent info at
 * startup.
 */
public class StarterApplication extends b_2 {

    public static final String TAG = StarterApplication.class.getSimpleName();
    private static StarterApplication instance;
    private o requestQueue;

    /**
     * Returns null until onCreate has run, because the instance is assigned only there.
     */
    public static synchronized StarterApplication getInstance() {
        return instance;
    }

    /**
     * Every queued item is tagged with TAG before it is handed to the queue.
     */
    public <T> void addToRequestQueue(n<T> req) {
        req.S(TAG);
        getRequestQueue().a(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.l(this);
    }

    public o getRequestQueue() {
        // The queue is built on first use from the application context, so it does not hold an
        // activity. There is no locking, so first use is expected on one thread.
        if (requestQueue == null) {
            requestQueue = b.a.b.w.n.a(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other startup work, so code reached from the calls below can already use
        // getInstance().
        instance = this;
        FontHelper.setFont(this, "SERIF", "fonts/Mali-Regular.ttf");
        ConsentInformation consentInfo = ConsentInformation.getInstance(this);
        // The consent update is sent with exactly one publisher id, taken from AppConfig.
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

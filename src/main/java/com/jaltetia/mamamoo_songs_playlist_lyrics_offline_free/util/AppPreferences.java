/*
 * Typed wrapper over one private SharedPreferences file named after the package. It holds the app
 * colour, the last audio, website name and URL, two click counters and several on/off switches.
 * Each getter reads one key and falls back to a fixed default when that key is absent. Each setter
 * opens a fresh editor, writes one key and calls apply, which updates the in-memory values at once
 * and writes to disk in the background. So a read right after a set already sees the new value.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.R;

import androidx.core.content.ContextCompat;

public class AppPreferences {

    private SharedPreferences prefs;
    /**
     * Replaced by each setter's own edit(); no edit carries over from one call to the next.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    public AppPreferences(Context context) {
        // The file name is derived from the package, e.g.
        // "com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.my_prefs".
        this.prefs = context.getSharedPreferences(context.getPackageName() + ".my_prefs", Context.MODE_PRIVATE);
        // Kept only so getColorApp can resolve the default colour resource.
        this.context = context;
    }

    public String getColorApp() {
        // The default is built from the colour's ARGB int: 0xFF3F51B5 gives "#ff3f51b5", but a
        // colour with zero alpha such as 0x00123456 gives only "#123456", because toHexString
        // drops leading zeros.
        return prefs.getString("KEY_COLOR_APP", "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.color_default)));
    }

    public int getLastAudio() {
        // Returns 0 when no audio has been saved yet.
        return prefs.getInt("KEY_LAST_AUDIO", 0);
    }

    public String getNameWebsite() {
        // Both website values default to an empty string, not null.
        return prefs.getString("KEY_NAME_WEBSITE", "");
    }

    public int getTotalItemClickInMain() {
        // The main-screen counter defaults to 3, while the splash counter defaults to 0.
        return prefs.getInt("KEY_TOTAL_ITEM_CLICK_IN_MAIN", 3);
    }

    public int getTotalItemClickInSplash() {
        return prefs.getInt("KEY_TOTAL_ITEM_CLICK_IN_SPLASH", 0);
    }

    public String getUrlWebsite() {
        return prefs.getString("KEY_URL_WEBSITE", "");
    }

    public boolean isCountdownOnMode() {
        return prefs.getBoolean("KEY_COUNTDOWN_ON_MODE", false);
    }

    public boolean isLyricsFormatLarge() {
        return prefs.getBoolean("KEY_LYRICS_FORMAT_LARGE", false);
    }

    public boolean isLyricsShowTranslation() {
        return prefs.getBoolean("KEY_LYRICS_SHOW_TRANSLATION", false);
    }

    public boolean isScreenOnMode() {
        // Screen-on, shake and show-other-apps default to true; countdown, large lyrics,
        // translation and vibrate default to false.
        return prefs.getBoolean("KEY_SCREEN_ON_MODE", true);
    }

    public boolean isShakeOnMode() {
        return prefs.getBoolean("KEY_SHAKE_ON_MODE", true);
    }

    public boolean isShowOtherApps() {
        return prefs.getBoolean("KEY_SHOW_OTHER_APPS", true);
    }

    public boolean isVibrateMode() {
        return prefs.getBoolean("KEY_VIBRATE_MODE", false);
    }

    public void setColorApp(String colorApp) {
        editor = prefs.edit();
        editor.putString("KEY_COLOR_APP", colorApp);
        editor.apply();
    }

    public void setCountdownOnMode(boolean countdownOnMode) {
        editor = prefs.edit();
        editor.putBoolean("KEY_COUNTDOWN_ON_MODE", countdownOnMode);
        editor.apply();
    }

    public void setLastAudio(int lastAudio) {
        editor = prefs.edit();
        editor.putInt("KEY_LAST_AUDIO", lastAudio);
        editor.apply();
    }

    public void setLyricsFormatLarge(boolean lyricsFormatLarge) {
        editor = prefs.edit();
        editor.putBoolean("KEY_LYRICS_FORMAT_LARGE", lyricsFormatLarge);
        editor.apply();
    }

    public void setLyricsShowTranslation(boolean lyricsShowTranslation) {
        editor = prefs.edit();
        editor.putBoolean("KEY_LYRICS_SHOW_TRANSLATION", lyricsShowTranslation);
        editor.apply();
    }

    public void setNameWebsite(String nameWebsite) {
        editor = prefs.edit();
        editor.putString("KEY_NAME_WEBSITE", nameWebsite);
        editor.apply();
    }

    public void setScreenOnMode(boolean screenOnMode) {
        editor = prefs.edit();
        editor.putBoolean("KEY_SCREEN_ON_MODE", screenOnMode);
        editor.apply();
    }

    public void setShakeOnMode(boolean shakeOnMode) {
        editor = prefs.edit();
        editor.putBoolean("KEY_SHAKE_ON_MODE", shakeOnMode);
        editor.apply();
    }

    public void setShowOtherApps(boolean showOtherApps) {
        editor = prefs.edit();
        editor.putBoolean("KEY_SHOW_OTHER_APPS", showOtherApps);
        editor.apply();
    }

    public void setTotalItemClickInMain(int totalItemClickInMain) {
        // Stores the count exactly as given; any counting up or resetting is done by the caller.
        editor = prefs.edit();
        editor.putInt("KEY_TOTAL_ITEM_CLICK_IN_MAIN", totalItemClickInMain);
        editor.apply();
    }

    public void setTotalItemClickInSplash(int totalItemClickInSplash) {
        editor = prefs.edit();
        editor.putInt("KEY_TOTAL_ITEM_CLICK_IN_SPLASH", totalItemClickInSplash);
        editor.apply();
    }

    public void setUrlWebsite(String urlWebsite) {
        editor = prefs.edit();
        editor.putString("KEY_URL_WEBSITE", urlWebsite);
        editor.apply();
    }

    public void setVibrateMode(boolean vibrateMode) {
        editor = prefs.edit();
        editor.putBoolean("KEY_VIBRATE_MODE", vibrateMode);
        editor.apply();
    }

}

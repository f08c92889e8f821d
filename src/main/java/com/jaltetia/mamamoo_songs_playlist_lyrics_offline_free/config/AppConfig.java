/*
 * Static, mutable settings read across the app: splash length, font path, ad switch, frequency and
 * unit ids, the publisher id for the consent request, and the privacy and remote config addresses.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.config;

public class AppConfig {

    /**
     * In milliseconds, so 4000 is four seconds.
     */
    public static int splashDurationMs = 4000;
    public static String fontPath = "fonts/Avenir_Next.ttc";

    public static boolean adsEnabled = true;
    public static int adFrequency = 1;
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";
    public static String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";
    public static String admobAppId = "YOUR_ADMOB_APP_ID";
    public static String publisherId = "YOUR_PUBLISHER_ID";
    public static String privacyPolicyUrl = "https://studio.example/privacy";
    public static String configUrl = "https://meta.studio.example/mamamoo_songs_playlist_lyrics_offline_free/json/config.json";

}

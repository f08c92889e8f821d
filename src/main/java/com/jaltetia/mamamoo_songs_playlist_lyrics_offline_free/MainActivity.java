/*
 * Lists the songs bundled as raw resources, plays one at a time and shows their lyrics with the
 * current line highlighted. It also loads a remote JSON config that fills the "other apps" list,
 * the affiliate row and the header message, and it drives AdMob ads. Playback state lives in a
 * single MediaPlayer field, which stopPlayback releases and nulls and startPlayback rebuilds,
 * together with the static currentSong, playlistMode, lyricsVisible and speedMode flags. Because
 * of this, every path assigns currentSong first, then calls stopPlayback, then startPlayback. A
 * Handler loop posts a tick every 200 ms while the player runs, updating the seek bar, the time
 * text and the lyric highlight. The completion listener can chain to the next song when playlist
 * mode is on.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.adapter.AffiliateAdapter;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.adapter.AppAdapter;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.adapter.AudioAdapter;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.application.StarterApplication;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.config.AppConfig;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.helper.ItemMoveCallback;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model.AppInfo;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model.LyricLine;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model.PlaybackConfig;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model.SongItem;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.AppPreferences;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.ColorUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import com.squareup.seismic.ShakeDetector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AudioAdapter.OnAudioClickListener, AppAdapter.OnAppClickListener, SeekBar.OnSeekBarChangeListener, ShakeDetector.Listener, AffiliateAdapter.OnAffiliateClickListener {
    static {
        // Runs once when the class loads, so AppCompat can inflate vector drawables referenced
        // from resources before any view of this activity is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The three speed markers are only compared with one another through speedMode, which records
     * which speed button is currently active.
     */
    private static final int SPEED_DEFAULT = 1008;
    private static final int SPEED_SLOWLY = 1007;
    private static final int SPEED_FASTLY = 1009;
    /**
     * Public and static, so the flag outlives this activity instance. While it is true, the
     * completion listener advances to the next song and the repeat button stays hidden.
     */
    public static boolean playlistMode = false;
    /**
     * Filled by loadSongs in onCreate. onAudioClick indexes it with the adapter position, and the
     * completion listener indexes it with the position saved through settings.setLastAudio, so
     * both positions must refer to this same order.
     */
    public static ArrayList<PlaybackConfig> songs = new ArrayList<>();
    /**
     * Holds the parsed remote config. setIndex stores version_code, setRomanization stores
     * alternative_package, setTranslation stores url_website, setPronunciation stores name_website
     * and setOriginal stores message. onCreate resets it to an empty instance before the request
     * is sent.
     */
    private static LyricLine appConfig;
    /**
     * Assigned a fresh list in onCreate only on the remote-config branch. The affiliate adapter is
     * built on this same list object, so entries added by fetchRemoteConfig show after
     * notifyDataSetChanged.
     */
    private static ArrayList<SongItem> affiliateList;
    /**
     * Like affiliateList, this is created in onCreate and shared with appAdapter. Only apps that
     * pass the emptiness, package and country checks in fetchRemoteConfig are added.
     */
    private static ArrayList<AppInfo> appList;
    /**
     * stopPlayback puts this back to SPEED_DEFAULT. startPlayback sets the player's speed to 1 and
     * clears both speed-button shades, so a new song always starts at normal speed.
     */
    private static int speedMode = SPEED_DEFAULT;
    /**
     * The song whose audio is loaded, or null when nothing is current. stopPlayback does nothing
     * while this is null, which is why callers assign it before stopping the old player.
     */
    private static PlaybackConfig currentSong = null;
    /**
     * When true, the progress tick rebuilds the lyrics text each time so the highlight follows
     * playback. stopPlayback and the completion listener clear it.
     */
    private static boolean lyricsVisible = false;
    private Typeface regularTypeface, boldTypeface;
    private AppPreferences settings;
    private AppAdapter appAdapter;
    private AffiliateAdapter affiliateAdapter;
    private RecyclerView audioRecycler, affiliateRecycler;
    private LinearLayoutManager layoutManager;
    private ImageButton playlistButton, appsButton, messageClose;
    private TextView titleView, messageText, progressText, durationText;
    private RelativeLayout messageContainer, appsContainer;
    private NestedScrollView lyricsScroll;
    private TextView lyricsView;
    private ItemTouchHelper itemTouchHelper;
    private FloatingActionButton fab;
    /**
     * Prints each time field with at least two digits and no grouping; onCreate configures it.
     */
    private NumberFormat timeFormat;
    /**
     * Created with the activity on the main thread. It runs progressRunnable 200 ms after each
     * post, and stopPlayback removes the pending tick.
     */
    private Handler handler = new Handler();
    private CardView playerCard;
    private LinearLayout playerContainer;
    private SeekBar seekBar;
    /**
     * Created here unprepared. startPlayback builds a new player only after stopPlayback has
     * nulled this field, and onDestroy releases whichever instance is still held.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Only the most recent tick is kept here, and that is the one stopPlayback removes from the
     * handler.
     */
    private Runnable progressRunnable;
    private AudioAdapter audioAdapter;
    private Button repeatButton, lyricsButton, stopButton, speedFastButton, speedSlowButton, pauseButton;
    /**
     * Shown from onSongPlayed, and reloaded from its close listener so another ad is ready for the
     * next show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Its pause, resume and destroy calls come from this activity's own lifecycle methods.
     */
    private AdView adViewBanner;
    private Vibrator vibrator;

    // Checks if an app is installed based on its package name.
    private boolean isPackageInstalled(String packageName) {
        // A null package counts as not installed. Otherwise, asking PackageManager for the package
        // info either succeeds (installed) or throws NameNotFoundException (absent). The
        // cond_package filter and the app dialog both use this answer.
        if (packageName != null) {
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    private void applyThemeColors() {
        // All four areas start hidden. startPlayback shows the player card, the remote-config
        // response shows the message and apps areas, and toggling lyricsVisible shows the lyrics
        // scroll.
        playerCard.setVisibility(View.GONE);
        appsContainer.setVisibility(View.GONE);
        messageContainer.setVisibility(View.GONE);
        lyricsScroll.setVisibility(View.GONE);

        // Changing speed through PlaybackParams needs API 23, and every speed change in this class
        // is behind the same version check. Below that level the speed buttons are removed instead
        // of doing nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            speedFastButton.setVisibility(View.GONE);
            speedSlowButton.setVisibility(View.GONE);
        }
        titleView.setTypeface(boldTypeface);
        messageText.setTypeface(regularTypeface);
        // Each alpha fraction from 0.2 to 0.9 is passed to ColorUtils.withAlpha together with the
        // base color. Color.parseColor throws IllegalArgumentException if the stored app color
        // string cannot be parsed.
        appsContainer.setBackgroundColor(ColorUtils.withAlpha(ContextCompat.getColor(this, R.color.main_bg), 0.2f));
        messageContainer.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(settings.getColorApp()), 0.8f));
        playerContainer.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor(settings.getColorApp()), 0.6f));
        fab.setBackgroundTintList(ColorStateList.valueOf(ColorUtils.withAlpha(Color.parseColor(settings.getColorApp()), 0.9f)));
    }

    /**
     * Google Admob: Determine the screen width (less decorations) to use for the ad width.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Dividing pixels by density gives the width in dp, truncated to an int. For example, 1080
        // px at density 2.625 gives 411 dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // AdMob picks the anchored adaptive banner height for that dp width in the current
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Method to load the audio list from the resource arrays (/res/values/arrays.xml).
    private ArrayList<PlaybackConfig> loadSongs(Context context) {
        ArrayList<PlaybackConfig> songList = new ArrayList<>();
        // The file-name array sets how many songs are built; the other five arrays are read as
        // parallel arrays against it.
        String[] files_names = getResources().getStringArray(R.array.audios_files);
        String[] audio_titles = getResources().getStringArray(R.array.audios_titles);
        String[] audio_images = getResources().getStringArray(R.array.audios_images);
        String[] audio_lyrics = getResources().getStringArray(R.array.audios_lyrics);
        String[] audio_lyrics_translation = getResources().getStringArray(R.array.audios_lyrics_translation);
        String[] audio_authors = getResources().getStringArray(R.array.audios_authors);

        // Both the index and the color index are 1-based, so the first file gets 1.
        for (int i = 0; i < files_names.length; i++) {
            PlaybackConfig song = new PlaybackConfig();
            song.setIndex(i + 1);
            song.setFileName(files_names[i]);
            song.setColorIndex(i + 1);
            // A parallel array is used only if its length equals the file array's length. With
            // three files and only two titles, the lengths differ and all three songs fall back to
            // the generic label, numbered 1, 2 and 3.
            if (files_names.length == audio_titles.length && audio_titles[i] != null && !audio_titles[i].equals("")) {
                song.setName(audio_titles[i]);
            } else {
                // Without a title, a generic label followed by the item number is used.
                song.setName(String.format("%s %s", context.getString(R.string.title_audio_if_null), (i + 1)));
            }
            // Images, lyrics, translations and authors follow the same length rule. A missing or
            // empty entry leaves that property unset on the song instead of storing an empty
            // string.
            if (files_names.length == audio_images.length && audio_images[i] != null && !audio_images[i].equals("")) {
                song.setImage(audio_images[i]);
            }
            if (files_names.length == audio_lyrics.length && audio_lyrics[i] != null && !audio_lyrics[i].equals("")) {
                song.setLyrics(audio_lyrics[i]);
            }
            if (files_names.length == audio_lyrics_translation.length && audio_lyrics_translation[i] != null && !audio_lyrics_translation[i].equals("")) {
                song.setTranslation(audio_lyrics_translation[i]);
            }
            if (files_names.length == audio_authors.length && audio_authors[i] != null && !audio_authors[i].equals("")) {
                song.setAuthor(audio_authors[i]);
            }
            songList.add(song);
        }
        return songList;
    }

    // Method to load config file (JSON) to get all information about the app and apps developed & affiliate.
    private void fetchRemoteConfig() {

        // Getting country ISO of user's network to detect if him in a specific country.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // requireNonNull throws NullPointerException when no telephony service is returned. The
        // ISO code, which can be empty, is held in a final local so the response lambda can apply
        // the country filters.
        final String iso = Objects.requireNonNull(telephonyManager).getNetworkCountryIso();

        // Creating a json object request.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, AppConfig.configUrl, null, response -> {
            try {
                // Getting general config information from JSON file.
                appConfig = new LyricLine();
                // getInt and getString throw JSONException when a key is missing or has the wrong
                // type. Any such failure jumps to the catch block below, which hides the apps
                // button, the apps container, the affiliate row and the message.
                appConfig.setIndex(response.getInt("version_code"));
                appConfig.setRomanization(response.getString("alternative_package"));
                appConfig.setTranslation(response.getString("url_website"));
                appConfig.setPronunciation(response.getString("name_website"));
                appConfig.setOriginal(response.getString("message"));

                // Getting array of other (our) apps.
                JSONArray jsonArrayApps = response.getJSONArray("apps");

                // Getting array of affiliates (sponsored apps).
                JSONArray jsonArrayAff = response.getJSONArray("affiliate");

                // Empty strings are written when the values are absent, so a website URL or name
                // stored by an earlier response is overwritten rather than kept.
                if (appConfig.getTranslation() != null && !appConfig.getTranslation().equals("")) {
                    settings.setUrlWebsite(appConfig.getTranslation());
                } else {
                    settings.setUrlWebsite("");
                }
                if (appConfig.getPronunciation() != null && !appConfig.getPronunciation().equals("")) {
                    settings.setNameWebsite(appConfig.getPronunciation());
                } else {
                    settings.setNameWebsite("");
                }
                // Initiating the header message.
                if (appConfig.getOriginal() != null && !appConfig.getOriginal().equals("")) {
                    // Prioritizing another message sent from the API.
                    messageContainer.setVisibility(View.VISIBLE);
                    messageText.setText(appConfig.getOriginal());
                    // The message becomes tappable only when an alternative package is set.
                    // onClick then opens that package's store page.
                    if (appConfig.getRomanization() != null && !appConfig.getRomanization().equals("")) {
                        messageText.setClickable(true);
                        messageText.setOnClickListener(this);
                    }
                } else if (appConfig.getIndex() > 76) {
                    // Show update message that is prepared in strings resources (/res/values/strings.xml).
                    messageContainer.setVisibility(View.VISIBLE);
                    // With no custom message, a version_code above 76 shows the update text, and
                    // onClick's messageText branch opens this app's own store page.
                    messageText.setText(getString(R.string.update_available));
                    messageText.setClickable(true);
                    messageText.setOnClickListener(this);
                } else {
                    messageContainer.setVisibility(View.GONE);
                }

                // Initiating the array of apps and affiliates.
                AppInfo app;
                SongItem affiliate;
                // Looping through all items and get info for each app.
                for (int i = 0; i < jsonArrayApps.length(); i++) {
                    JSONObject appsObject = (JSONObject) jsonArrayApps.get(i);
                    app = new AppInfo();
                    app.setTitle(appsObject.getString("title"));
                    app.setDescription(appsObject.getString("description"));
                    app.setImage(appsObject.getString("image"));
                    app.setPackageName(appsObject.getString("package"));
                    app.setDenyCountry(appsObject.getString("deny_country"));
                    app.setCondPackage(appsObject.getString("cond_package"));

                    // Showing only non-empty applications and exclude the current application package.
                    if (!app.getTitle().equals("") && !app.getDescription().equals("") && !app.getPackageName().equals("") && !app.getImage().equals("") && !getApplicationContext().getPackageName().equalsIgnoreCase(app.getPackageName())) {

                        // Checking the next app if it has a package restriction
                        // , this mean the app is only shown when one of the listed packages is installed.
                        boolean showApp = true;
                        // cond_package is a comma-separated list of package names, each trimmed
                        // before the check. For example, "a.b, c.d" checks "a.b" and then "c.d",
                        // and the app is shown as soon as one of them is installed.
                        if (app.getCondPackage() != null && !app.getCondPackage().equals("")) {
                            showApp = false;
                            String[] items = app.getCondPackage().split(",");
                            for (String item : items) {
                                if (isPackageInstalled(item.trim())) {
                                    showApp = true;
                                    break;
                                }
                            }
                        }

                        // Checking the next app if it has a country restriction (if the user is in this country, the app doesn't show)
                        // , this mean the app will only be visible in all countries except one's in this list.
                        if (showApp && iso != null && !iso.equalsIgnoreCase("") && app.getDenyCountry() != null && !app.getDenyCountry().equalsIgnoreCase("") && app.getDenyCountry().contains(iso)) {
                            // deny_country is tested with contains, which is a substring match. An
                            // ISO of "us" hides an app whose list is "us,fr". An empty ISO or an
                            // empty list never hides the app.
                            showApp = false;
                        }

                        // Finally adding the app to list.
                        if (showApp) {
                            // The entry goes into the list appAdapter already holds. The adapter
                            // is refreshed only once, after both loops finish.
                            appList.add(app);
                        }
                    }
                }

                // Looping through all items and get info for each affiliate.
                for (int i = 0; i < jsonArrayAff.length(); i++) {
                    JSONObject affObject = (JSONObject) jsonArrayAff.get(i);
                    affiliate = new SongItem();
                    affiliate.setTitle(affObject.getString("title"));
                    affiliate.setDescription(affObject.getString("description"));
                    affiliate.setImage(affObject.getString("image"));
                    affiliate.setUrl(affObject.getString("affiliate"));
                    affiliate.setAllowCountry(affObject.getString("allow_country"));

                    // Showing only non-empty affiliates.
                    if (!affiliate.getTitle().equals("") && !affiliate.getDescription().equals("") && !affiliate.getUrl().equals("") && !affiliate.getImage().equals("")) {

                        // Checking the next app if it has a country restriction (if the user is not in this country, the app doesn't show)
                        // , this mean the app will only be visible in countries listed in it.
                        boolean showAffLink = true;
                        // allow_country keeps the affiliate when either the ISO or the list is
                        // empty. Otherwise the affiliate is kept only if the list contains the
                        // ISO; for example, an ISO of "de" against "us,fr" hides it.
                        if (iso != null && !iso.equalsIgnoreCase("") && affiliate.getAllowCountry() != null && !affiliate.getAllowCountry().equals("")) {
                            if (affiliate.getAllowCountry() != null && !iso.equalsIgnoreCase("") && !affiliate.getAllowCountry().equals("") && !affiliate.getAllowCountry().contains(iso)) {
                                showAffLink = false;
                            }
                        }

                        // Finally, adding the affiliate to list.
                        if (showAffLink) {
                            affiliateList.add(affiliate);
                        }
                    }
                }
                // The apps button appears when at least one app passed the filters. The
                // showOtherApps preference, toggled by the apps button in onClick, decides whether
                // the container opens and which icon shade is used.
                if (appList.size() > 0) {
                    // Showing the "Apps" button in header.
                    appsButton.setVisibility(View.VISIBLE);
                    if (settings.isShowOtherApps()) {
                        appsButton.setImageResource(R.drawable.ic_apps_medium_light);
                        appsContainer.setVisibility(View.VISIBLE);
                        appAdapter.notifyDataSetChanged();
                    } else {
                        appsButton.setImageResource(R.drawable.ic_apps_medium_dark);
                        appsContainer.setVisibility(View.GONE);
                    }
                } else {
                    // Hide the container of apps.
                    appsContainer.setVisibility(View.GONE);
                    appsButton.setVisibility(View.GONE);
                }
                // The horizontal affiliate row is shown only when at least one affiliate passed
                // the filters.
                if (affiliateList.size() > 0) {
                    // Showing the "Affiliates" list.
                    affiliateRecycler.setVisibility(View.VISIBLE);
                    affiliateAdapter.notifyDataSetChanged();
                } else {
                    // Hide the container of affiliates.
                    affiliateRecycler.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // Turn off all containers if error found.
                e.printStackTrace();
                // After a parse failure, all four remote-config views are hidden. Entries already
                // added to the lists stay there, but the adapters are not refreshed.
                appsButton.setVisibility(View.GONE);
                appsContainer.setVisibility(View.GONE);
                affiliateRecycler.setVisibility(View.GONE);
                messageContainer.setVisibility(View.GONE);
            }
        }, error -> {
            // Turn off all containers if error found.
            appsButton.setVisibility(View.GONE);
            // Network and HTTP failures hide the same four views, and the request is not retried.
            appsContainer.setVisibility(View.GONE);
            affiliateRecycler.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
        });
        // The request is added through the application-wide queue. onCreate continues without
        // waiting, and the lists stay empty until the response lambda runs.
        StarterApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Each part divides the milliseconds and subtracts the larger units already counted. For
     * 3,725,000 ms: hours 1, minutes 62 − 60 = 2, seconds 3725 − 120 − 3600 = 5, shown as
     * "01:02:05".
     */
    private int getHoursPart(long duration) {
        return (int) (duration / (1000 * 60 * 60));
    }

    /**
     * The hours part times 60 is removed from the total minutes, so the result stays in 0 to 59.
     */
    private int getMinutesPart(long duration) {
        return (int) ((duration / (1000 * 60)) - (60 * getHoursPart(duration)));
    }

    /**
     * The minutes part and the hours part are both removed from the total seconds, so the result
     * stays in 0 to 59.
     */
    private int getSecondsPart(long duration) {
        return (int) ((duration / 1000) - (60 * getMinutesPart(duration)) - ((60 * 60) * getHoursPart(duration)));
    }

    private void startPlayback() {
        // A new player is created only when the field is null. The field starts out as a
        // MediaPlayer, so callers must run stopPlayback (which nulls it) before this method, as
        // onAudioClick and the completion handler do.
        if (mediaPlayer == null) {
            seekBar.setEnabled(true);
            mediaPlayer = new MediaPlayer();
            // Setting Audio File to play.
            try {
                // The resource id is looked up by the name "raw/" plus the song's file name. An
                // unknown name gives id 0, and openRawResourceFd then throws
                // Resources.NotFoundException, which the generic catch shows as a toast.
                AssetFileDescriptor afd = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + currentSong.getFileName(), null, getPackageName()));
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // prepare runs synchronously, so the duration read below is already known. The
                // descriptor is closed once the player has taken the data source.
                mediaPlayer.prepare();
                afd.close();
                // The lyrics button is shown only for a song whose lyrics text is non-empty.
                if (currentSong.getLyrics() != null && !currentSong.getLyrics().equals("")) {
                    lyricsButton.setVisibility(View.VISIBLE);
                } else {
                    lyricsButton.setVisibility(View.GONE);
                }
                playerCard.setVisibility(View.VISIBLE);
                // The seek bar's maximum is the duration in milliseconds, so its progress can be
                // set directly to the player position.
                seekBar.setMax(mediaPlayer.getDuration());
                // Play the loaded audio.
                mediaPlayer.start();
                // Starting a song clears both speed shades and sets the speed to 1, matching the
                // SPEED_DEFAULT that stopPlayback has just stored.
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mediaPlayer != null) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1));
                }
                if (mediaPlayer != null) {
                    // 3,600,000 ms is one hour. Shorter tracks show mm:ss, so 215,000 ms becomes
                    // "03:35"; longer tracks add the hours field.
                    if (mediaPlayer.getDuration() < 3600000) {
                        durationText.setText(String.format("%s:%s", timeFormat.format(getMinutesPart(mediaPlayer.getDuration())), timeFormat.format(getSecondsPart(mediaPlayer.getDuration()))));
                    } else {
                        durationText.setText(String.format("%s:%s:%s", timeFormat.format(getHoursPart(mediaPlayer.getDuration())), timeFormat.format(getMinutesPart(mediaPlayer.getDuration())), timeFormat.format(getSecondsPart(mediaPlayer.getDuration()))));
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            if (mediaPlayer != null) {
                mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> seekBar.setSecondaryProgress(percent));
            }
            if (mediaPlayer != null) {
                // Listener to listen to when the audio finished playing.
                mediaPlayer.setOnCompletionListener(mp -> {
                    // Rest data to the default.
                    lyricsVisible = false;
                    // Completion undoes the playing state in order: it hides the lyrics, clears
                    // the seek bar and player card, unmarks the song and resets the title. Only
                    // then does it decide whether to chain to the next song.
                    updateLyricsVisibility();
                    seekBar.setProgress(0);
                    playerCard.setVisibility(View.GONE);
                    currentSong.setPlaying(false);
                    audioAdapter.notifyDataSetChanged();
                    titleView.setText(getString(R.string.label_main));
                    repeatButton.setVisibility(View.GONE);
                    // Outside playlist mode, or after the last song, currentSong stays null. The
                    // finished player stays in the field until onAudioClick or onDestroy releases
                    // it.
                    currentSong = null;
                    // The condition itself assigns the next song to currentSong. With lastAudio 2
                    // and five songs, index 3 plays; with lastAudio 4 the chain stops. Because
                    // currentSong is set before stopPlayback, the finished player is released and
                    // nulled, which lets startPlayback build the next one.
                    if (playlistMode && (settings.getLastAudio() + 1) < songs.size() && (currentSong = songs.get(settings.getLastAudio() + 1)) != null) {
                        settings.setLastAudio(settings.getLastAudio() + 1);
                        stopPlayback();
                        repeatButton.setVisibility(View.VISIBLE);
                        currentSong.setPlaying(true);
                        titleView.setText(currentSong.getName());
                        startPlayback();
                        if (currentSong.isRepeating()) {
                            // The flag set through setRepeating is the per-song repeat marker,
                            // which decides the repeat button shade.
                            repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_dark_bg));
                        } else {
                            repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                        }
                        if (playlistMode) {
                            repeatButton.setVisibility(View.GONE);
                            playlistButton.setImageResource(R.drawable.ic_subscriptions_medium_light);
                        } else {
                            playlistButton.setImageResource(R.drawable.ic_subscriptions_medium_dark);
                        }
                        // Every song except the new index has its playing flag cleared, so only
                        // one row is shown as playing.
                        for (int i = 0; i < songs.size(); i++) {
                            // Only the newly playing item keeps the flag set through setPlaying.
                            // That flag marks the playing row for the adapter.
                            if (i != settings.getLastAudio()) {
                                songs.get(i).setPlaying(false);
                            }
                        }
                        audioAdapter.notifyDataSetChanged();
                        // Scrolls so the row of the song now playing is in view.
                        layoutManager.scrollToPosition(settings.getLastAudio());
                    }
                });
            }
            scheduleProgressUpdates();
        }
    }

    private void scheduleProgressUpdates() {
        // Each tick first calls this method again, which posts the next tick only if the player is
        // still playing. Pausing or finishing therefore ends the chain without removing anything,
        // and every call replaces progressRunnable with a fresh runnable.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            progressRunnable = () -> {
                scheduleProgressUpdates();
                // Updates stop once 999 ms or less remain. In that last second, lastPosition and
                // the time text keep their earlier values. lastPosition is also the point the
                // pause button resumes from.
                if (currentSong != null && mediaPlayer != null && mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() && (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) > 999) {
                    currentSong.setLastPosition(mediaPlayer.getCurrentPosition());
                    // In countdown mode the remaining time is shown. For a duration of 200,000 ms
                    // at position 65,000 ms, 135,000 ms remain, shown as "02:15".
                    if (settings.isCountdownOnMode()) {
                        if (mediaPlayer.getDuration() < 3600000) {
                            progressText.setText(String.format("%s:%s", timeFormat.format(getMinutesPart(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())), timeFormat.format(getSecondsPart(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()))));
                        } else {
                            progressText.setText(String.format("%s:%s:%s", timeFormat.format(getHoursPart(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())), timeFormat.format(getMinutesPart(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())), timeFormat.format(getSecondsPart(mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()))));
                        }
                    } else {
                        if (mediaPlayer.getDuration() < 3600000) {
                            progressText.setText(String.format("%s:%s", timeFormat.format(getMinutesPart(mediaPlayer.getCurrentPosition())), timeFormat.format(getSecondsPart(mediaPlayer.getCurrentPosition()))));
                        } else {
                            progressText.setText(String.format("%s:%s:%s", timeFormat.format(getHoursPart(mediaPlayer.getCurrentPosition())), timeFormat.format(getMinutesPart(mediaPlayer.getCurrentPosition())), timeFormat.format(getSecondsPart(mediaPlayer.getCurrentPosition()))));
                        }
                    }
                    // Rebuilding the whole spannable text each tick is what moves the highlight to
                    // the line whose time range holds lastPosition.
                    if (lyricsVisible) {
                        // Refresh the highlighted lyrics line, if the viewer is visible.
                        showLyrics(currentSong);
                    }
                }
            };
            // The seek bar is set when each tick is scheduled, so it also jumps when a speed or
            // resume tap calls this method directly.
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            // The 200 ms delay sets how often the time text and the lyric highlight refresh.
            handler.postDelayed(progressRunnable, 200);
        }
    }

    private void onSongPlayed() {
        // The counter is kept in settings, so it continues across launches. The 6th, 12th and
        // later multiple-of-six taps show the interstitial only if it has finished loading, and a
        // multiple hit while the ad is not loaded passes without a show.
        settings.setTotalItemClickInMain(settings.getTotalItemClickInMain() + 1);
        if (settings.getTotalItemClickInMain() % 6 == 0 && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void stopPlayback() {
        // The whole body is skipped while currentSong is null. Otherwise it clears lyrics, the
        // current song's repeat flag and the speed marker, sets the button to the pause label,
        // then stops, releases and nulls the player and removes the pending tick.
        if (currentSong != null) {
            lyricsVisible = false;
            updateLyricsVisibility();
            currentSong.setRepeating(false);
            // The label is set to "pause" in advance, because the next start from startPlayback
            // begins in the playing state.
            setPlayPauseState(true);
            speedMode = SPEED_DEFAULT;
            if (mediaPlayer != null) {
                seekBar.setProgress(0);
                playerCard.setVisibility(View.GONE);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * The lyrics scroll's visibility and the lyrics button's shade both follow lyricsVisible; it
     * holds no state of its own.
     */
    private void updateLyricsVisibility() {
        if (lyricsVisible) {
            lyricsScroll.setVisibility(View.VISIBLE);
            lyricsButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_dark_bg));
        } else {
            lyricsScroll.setVisibility(View.GONE);
            lyricsButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
        }
    }

    private void showLyrics(final PlaybackConfig audio) {
        // Nothing is rebuilt for a null song or empty lyrics, so the viewer keeps its previous
        // text.
        if (audio != null && audio.getLyrics() != null && !audio.getLyrics().equals("")) {
            int skipCount = 0;
            SpannableStringBuilder lyrics = new SpannableStringBuilder();
            // Carriage returns are removed first, so CRLF text splits into clean lines.
            String[] lines = audio.getLyrics().replaceAll("\r", "").split("\n");
            for (int i = 0; i < lines.length; i++) {
                boolean select = false;
                int value = 0, value2 = 0;
                // A line is timed only when it has exactly one "#" and the part after it has
                // exactly one "-". For "hello#1200-3400", value becomes 1000 and value2 becomes
                // 3200. A line with two "#" signs is shown whole and untimed.
                String[] lyricLine = lines[i].split("#");
                if (lyricLine.length == 2) {
                    String[] times = lyricLine[1].split("-");
                    if (times.length == 2) {
                        try {
                            // 200 is taken off both bounds, so the highlight starts and ends 200
                            // ms before the written times, and a tap seeks to the earlier point.
                            // Non-numeric times fall through to the untimed branch.
                            value = Integer.parseInt(times[0].trim()) - 200;
                            value2 = Integer.parseInt(times[1].trim()) - 200;
                            select = true;
                        } catch (Exception e) {
                            // Lines with non-numerical timing are shown without a seek link.
                        }
                    }
                }
                if (select) {
                    lines[i] = lyricLine[0];
                    // skipCount counts only non-blank lines, so blank lines do not shift the color
                    // alternation. The first non-blank line makes the count 1 and takes the even
                    // color resource; the second makes it 2 and takes the odd one.
                    if (lines[i].trim().length() > 0) {
                        skipCount++;
                    }
                    if (lines[i].length() > 0) {
                        // Only the first character is upper-cased. An empty line appends nothing
                        // but still gets its newline below.
                        lyrics.append(lines[i].substring(0, 1).toUpperCase()).append(lines[i].substring(1));
                    }
                    // The highlight applies while lastPosition is in [value, value2), end
                    // exclusive. lastPosition changes only on progress ticks.
                    if (audio.getLastPosition() >= value && audio.getLastPosition() < value2) {
                        if (skipCount % 2 == 0) {
                            // The span runs from the text length minus this line's length to the
                            // end, which covers exactly the text just appended, because the
                            // appended text has the same length as the line.
                            lyrics.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_selected_odd_color)), lyrics.length() - lines[i].length(), lyrics.length(), 0);
                        } else {
                            lyrics.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_selected_even_color)), lyrics.length() - lines[i].length(), lyrics.length(), 0);
                        }
                        lyrics.setSpan(new StyleSpan(Typeface.BOLD), lyrics.length() - lines[i].length(), lyrics.length(), 0);
                    } else {
                        if (skipCount % 2 == 0) {
                            lyrics.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_odd_color)), lyrics.length() - lines[i].length(), lyrics.length(), 0);
                        } else {
                            lyrics.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_even_color)), lyrics.length() - lines[i].length(), lyrics.length(), 0);
                        }
                    }
                    final int pos = value;
                    // Tapping the line seeks the player to its adjusted start. The empty
                    // updateDrawState keeps the link from being underlined or recolored, so the
                    // color spans stay visible.
                    lyrics.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (mediaPlayer != null) {
                                mediaPlayer.seekTo(pos);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                        }
                    }, lyrics.length() - lines[i].length(), lyrics.length(), 0);
                } else {
                    if (lines[i].trim().length() > 0) {
                        skipCount++;
                    }
                    if (lines[i].length() > 0) {
                        lyrics.append(lines[i].substring(0, 1).toUpperCase()).append(lines[i].substring(1));
                    }
                    if (skipCount % 2 == 0) {
                        lyrics.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_odd_color)), lyrics.length() - lines[i].length(), lyrics.length(), 0);
                    } else {
                        lyrics.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lyrics_viewer_even_color)), lyrics.length() - lines[i].length(), lyrics.length(), 0);
                    }
                }
                // Lines are joined with "\n", with no trailing newline after the last line.
                if (i < lines.length - 1) {
                    lyrics.append("\n");
                }
            }
            // LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpan seek
            // links.
            lyricsView.setMovementMethod(LinkMovementMethod.getInstance());
            lyricsView.setText(lyrics, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * true shows the pause label and icon, meaning the player runs; false shows the play label and
     * icon.
     */
    private void setPlayPauseState(boolean isPlaying) {
        if (isPlaying) {
            pauseButton.setText(R.string.pause);
            pauseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pause_small_dark, 0, 0);
        } else {
            pauseButton.setText(R.string.play);
            pauseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow_small_dark, 0, 0);
        }
    }

    // Reset the player, clean everything, to the default.
    private void resetPlayer() {
        // stopPlayback has to run while currentSong is still set, or it skips releasing the
        // player. The flags are cleared afterwards.
        stopPlayback();
        if (currentSong != null) {
            currentSong.setPlaying(false);
        }
        titleView.setText(getString(R.string.label_main));
        // Removing icons by reseting every flag prone to UI changes.
        for (int i = 0; i < songs.size(); i++) {
            songs.get(i).setRepeating(false);
            songs.get(i).setPlaying(false);
        }
        audioAdapter.notifyDataSetChanged();
    }

    // Play vibration when user taps.
    private void vibrateOnTap() {
        // A 5 ms pulse runs only when the vibrate preference is on and the vibrator service was
        // found in onCreate.
        if (settings.isVibrateMode() && vibrator != null) {
            vibrator.vibrate(5);
        }
    }

    // Listener when user clicks on any column of affiliates list.
    @Override
    public void onAffiliateClick(int position, View v) {
        vibrateOnTap();
        // position indexes the same list the affiliate adapter displays.
        final SongItem affiliate = affiliateList.get(position);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so only its two buttons close it.
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm);
        TextView contentText = (TextView) dialog.findViewById(R.id.tvConfirm);
        Button exitButton = (Button) dialog.findViewById(R.id.btnExit);
        Button confirmButton = (Button) dialog.findViewById(R.id.btnConfirm);
        ImageView logo = (ImageView) dialog.findViewById(R.id.ivLogo);
        // Showing logo in case exist in JSON config content.
        if (affiliate.getImage() != null && !affiliate.getImage().equals("")) {
            logo.setVisibility(View.VISIBLE);
            // Glide loads the URL as a bitmap, shows the placeholder until it arrives and
            // center-crops it into the logo.
            RequestBuilder<?> imageRequest = Glide.with(this).asBitmap();
            imageRequest.load(affiliate.getImage());
            imageRequest.placeholder(R.drawable.no_image_thumbnail).centerCrop().into(logo);
        } else {
            logo.setVisibility(View.GONE);
        }
        contentText.setText(affiliate.getDescription());
        exitButton.setOnClickListener(v12 -> {
            vibrateOnTap();
            dialog.dismiss();
        });
        confirmButton.setOnClickListener(v1 -> {
            vibrateOnTap();
            dialog.dismiss();
            Uri uriUrl = Uri.parse(affiliate.getUrl());
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            // From API 21 the browser opens as a separate document task with no history entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            }
            try {
                startActivity(launchBrowser);
            } catch (ActivityNotFoundException e) {
                // If no handler accepts the flagged intent, the same URL is retried with a plain
                // VIEW intent.
                // When no app can view it at all, nothing opens.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(affiliate.getUrl())));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
        // The dialog is shown only while the activity is not finishing, so it never attaches to a
        // window that is closing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onAudioClick(int position, View v) {
        // Dispatches on the id of the tapped view. Ids not handled below return without refreshing
        // the list.
        if (songs.get(position) != null) {
            if (v.getId() == R.id.ibPlay) {
                onSongPlayed();
                vibrateOnTap();
                // The song is made current and its index saved before stopPlayback, so
                // stopPlayback runs on a non-null song and releases whichever player is loaded.
                currentSong = songs.get(position);
                settings.setLastAudio(position);
                stopPlayback();
                // If the tapped song was already playing, the tap just stops it; otherwise it
                // starts that song.
                if (currentSong.isPlaying()) {
                    currentSong.setPlaying(false);
                    titleView.setText(getString(R.string.label_main));
                    repeatButton.setVisibility(View.GONE);
                } else {
                    repeatButton.setVisibility(View.VISIBLE);
                    currentSong.setPlaying(true);
                    titleView.setText(currentSong.getName());
                    startPlayback();
                    if (currentSong.isRepeating()) {
                        repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_dark_bg));
                    } else {
                        repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                    }
                    if (playlistMode) {
                        repeatButton.setVisibility(View.GONE);
                        playlistButton.setImageResource(R.drawable.ic_subscriptions_medium_light);
                    } else {
                        playlistButton.setImageResource(R.drawable.ic_subscriptions_medium_dark);
                    }
                }
                // After either case, every song's repeat flag is cleared and every other song's
                // playing flag is cleared.
                for (int i = 0; i < songs.size(); i++) {
                    songs.get(i).setRepeating(false);
                    if (i != position) {
                        songs.get(i).setPlaying(false);
                    }
                }
            } else if (v.getId() == R.id.ibLyrics) {
                vibrateOnTap();
                // Flips the row's expanded state; the refresh at the end redraws the row.
                if (songs.get(position).isLyricsExpanded()) {
                    songs.get(position).setLyricsExpanded(false);
                } else {
                    songs.get(position).setLyricsExpanded(true);
                }
            } else if (v.getId() == R.id.btnCopy) {
                vibrateOnTap();
                // The copied text is "author - name", a blank line, then the lyrics. For example,
                // author "A", name "B" and lyrics "hi#100-200\r\nyo" give "A - B\n\nHi\nYo".
                StringBuilder lyrics = new StringBuilder();
                if (songs.get(position).getAuthor() != null && !songs.get(position).getAuthor().equals("")) {
                    lyrics = new StringBuilder(songs.get(position).getAuthor() + " - ");
                }
                if (songs.get(position).getName() != null && !songs.get(position).getName().equals("")) {
                    lyrics.append(songs.get(position).getName());
                    lyrics.append("\n\n");
                }
                if (songs.get(position).getLyrics() != null && !songs.get(position).getLyrics().equals("")) {
                    // The translation is copied when it is non-empty and the translation
                    // preference is on; otherwise the original lyrics are copied.
                    String raw = songs.get(position).getTranslation() != null && !songs.get(position).getTranslation().equals("") && settings.isLyricsShowTranslation() ? songs.get(position).getTranslation() : songs.get(position).getLyrics();
                    String[] lines = raw.replaceAll("\r", "").split("\n");
                    for (int i = 0; i < lines.length; i++) {
                        String[] lyricLine = lines[i].split("#");
                        // This copy keeps the text before the first "#" whenever at least one is
                        // present, unlike showLyrics, which needs exactly one.
                        if (lyricLine.length >= 2) {
                            lines[i] = lyricLine[0];
                        }
                        if (lines[i].length() > 0) {
                            lyrics.append(lines[i].substring(0, 1).toUpperCase());
                            lyrics.append(lines[i].substring(1));
                        }
                        if (i < lines.length - 1) {
                            lyrics.append("\n");
                        }
                    }
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.app_name), lyrics.toString());
                // If no clipboard service is returned, nothing is copied and no toast appears.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(this, getResources().getString(R.string.copy_successfully), Toast.LENGTH_LONG).show();
                }
                // Nothing shown in the list changed, so the refresh below is skipped.
                return;
            } else if (v.getId() == R.id.ibFormat) {
                vibrateOnTap();
                // Flips the large-text preference; the rows pick it up on the refresh below.
                if (settings.isLyricsFormatLarge()) {
                    settings.setLyricsFormatLarge(false);
                } else {
                    settings.setLyricsFormatLarge(true);
                }
            } else if (v.getId() == R.id.btnLyricsOriginal) {
                vibrateOnTap();
                settings.setLyricsShowTranslation(false);
            } else if (v.getId() == R.id.btnLyricsTranslation) {
                vibrateOnTap();
                settings.setLyricsShowTranslation(true);
            } else {
                return;
            }
            // One refresh serves every branch that fell through here.
            audioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hearShake() {
        // Called only when shake mode was on in onCreate; a shake stops any song and clears all
        // row flags.
        resetPlayer();
    }

    @Override
    public void onAppClick(int position, View v) {
        vibrateOnTap();
        // position indexes the same list appAdapter displays.
        final AppInfo app = appList.get(position);
        // General dialog that is prepared for app redirection and apps installation.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm);
        TextView contentText = (TextView) dialog.findViewById(R.id.tvConfirm);
        Button exitButton = (Button) dialog.findViewById(R.id.btnExit);
        Button confirmButton = (Button) dialog.findViewById(R.id.btnConfirm);
        ImageView logo = (ImageView) dialog.findViewById(R.id.ivLogo);
        logo.setVisibility(View.GONE);
        // The install check decides both the dialog text shown now and, on confirm, whether the
        // app is launched or its store page opened.
        if (isPackageInstalled(app.getPackageName())) {
            contentText.setText(getString(R.string.run_app_message));
        } else {
            SpannableStringBuilder message;
            if (app.getDescription() != null && !app.getDescription().equals("")) {
                String description = app.getDescription();
                // A period is added when the description lacks one, so "A music app" becomes "A
                // music app.". The description then takes the accent color and the install line
                // the plain dialog color.
                if (!description.substring(description.length() - 1).equalsIgnoreCase(".")) {
                    description += ".";
                }
                message = new SpannableStringBuilder(description);
                message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dialog_accent_color)), (message.length() - description.length()), message.length(), 0);
                message.append(String.format("\n%s", getString(R.string.install_app_message)));
                message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dialog_color)), (message.length() - getString(R.string.install_app_message).length()), message.length(), 0);
            } else {
                message = new SpannableStringBuilder(getString(R.string.install_app_message));
                message.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dialog_color)), (message.length() - getString(R.string.install_app_message).length()), message.length(), 0);
            }
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setText(message, TextView.BufferType.SPANNABLE);
        }
        // Redirecting user to either open the application, or get it from Google play.
        exitButton.setOnClickListener(v12 -> {
            vibrateOnTap();
            dialog.dismiss();
        });
        // An installed app is opened through its launch intent. Otherwise a market link is tried
        // first, and the https store page is used if no app handles that link.
        confirmButton.setOnClickListener(v1 -> {
            vibrateOnTap();
            dialog.dismiss();
            Intent launchUrl;
            if (isPackageInstalled(app.getPackageName())) {
                launchUrl = getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            } else {
                Uri uriUrl = Uri.parse("market://details?id=" + app.getPackageName());
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                }
                try {
                    startActivity(launchBrowser);
                    // After a successful market launch this returns, so the final startActivity
                    // only runs for the launch intent or the https fallback.
                    return;
                } catch (ActivityNotFoundException e) {
                    launchUrl = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
                }
            }
            startActivity(launchUrl);
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // With lyrics hidden: in playlist mode, Back turns playlist off and resets; otherwise it
        // leaves for the splash screen. With lyrics visible, Back only resets, which also hides
        // the lyrics when a song is current.
        if (!lyricsVisible) {
            if (playlistMode) {
                itemTouchHelper.attachToRecyclerView(audioRecycler);
                playlistMode = false;
                repeatButton.setVisibility(View.VISIBLE);
                playlistButton.setImageResource(R.drawable.ic_subscriptions_medium_dark);
                Toast.makeText(this, getResources().getString(R.string.playlist_off), Toast.LENGTH_LONG).show();
            } else {
                stopPlayback();
                // Playback is stopped before leaving, and finish removes this activity so Back
                // does not return to it.
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                return;
            }
        }
        resetPlayer();
    }

    // Click listener to listen to any click occurs if specific view is clicked.
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in onCreate.
        if (v == playlistButton) {
            // Manage playlist.
            vibrateOnTap();
            if (playlistMode) {
                // Turn off the playlist.
                itemTouchHelper.attachToRecyclerView(audioRecycler);
                playlistMode = false;
                repeatButton.setVisibility(View.VISIBLE);
                playlistButton.setImageResource(R.drawable.ic_subscriptions_medium_dark);
                Toast.makeText(this, getResources().getString(R.string.playlist_off), Toast.LENGTH_LONG).show();
            } else {
                // Turn on the playlist and turn off repeat mode.
                itemTouchHelper.attachToRecyclerView(null);
                playlistMode = true;
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                repeatButton.setVisibility(View.GONE);
                if (mediaPlayer != null && currentSong != null) {
                    currentSong.setRepeating(false);
                    // Repeat is switched off both on the song flag and on the player, because
                    // looping would keep the completion listener from firing.
                    mediaPlayer.setLooping(false);
                }
                playlistButton.setImageResource(R.drawable.ic_subscriptions_medium_light);
                Toast.makeText(this, getResources().getString(R.string.playlist_on), Toast.LENGTH_LONG).show();
            }
            // Toggling playlist mode in either direction stops the current song and clears every
            // row's flags.
            resetPlayer();
        } else if (v == appsButton) {
            // The button to hide or show other (our) apps.
            if (settings.isShowOtherApps()) {
                appsContainer.setVisibility(View.GONE);
                settings.setShowOtherApps(false);
                appsButton.setImageResource(R.drawable.ic_apps_medium_dark);
            } else {
                appsContainer.setVisibility(View.VISIBLE);
                settings.setShowOtherApps(true);
                appsButton.setImageResource(R.drawable.ic_apps_medium_light);
            }
        } else if (v == seekBar) {
            // Seek to the exact position the user chosen in the bar.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        } else if (v == repeatButton) {
            // Repeat the same song.
            vibrateOnTap();
            // The repeat state is kept on the song through setRepeating and applied to the player
            // with setLooping.
            if (currentSong.isRepeating()) {
                currentSong.setRepeating(false);
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                mediaPlayer.setLooping(false);
                Toast.makeText(this, getResources().getString(R.string.repeat_off), Toast.LENGTH_LONG).show();
            } else {
                currentSong.setRepeating(true);
                Toast.makeText(this, getResources().getString(R.string.repeat_on), Toast.LENGTH_LONG).show();
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_dark_bg));
                mediaPlayer.setLooping(true);
            }
            // The refresh lets the rows show the current song's repeat flag.
            audioAdapter.notifyDataSetChanged();
        } else if (v == pauseButton) {
            // Pause and play button, works as listed in it's label.
            vibrateOnTap();
            if (mediaPlayer != null && currentSong != null) {
                // Pausing disables the seek bar and ends the progress chain. Resuming seeks to
                // lastPosition, which can trail the pause point by up to one 200 ms tick, then
                // starts the player and restarts the chain.
                if (mediaPlayer.isPlaying()) {
                    seekBar.setEnabled(false);
                    mediaPlayer.pause();
                    setPlayPauseState(false);
                } else {
                    seekBar.setEnabled(true);
                    mediaPlayer.seekTo(currentSong.getLastPosition());
                    mediaPlayer.start();
                    setPlayPauseState(true);
                    scheduleProgressUpdates();
                }
            }
        } else if (v == speedFastButton) {
            // Increasing the player speed.
            vibrateOnTap();
            seekBar.setEnabled(true);
            setPlayPauseState(true);
            // Each speed button toggles between its own speed and normal speed. Tapping fast while
            // slow is active switches straight to 1.25 and clears the slow shade.
            if (speedMode == SPEED_FASTLY) {
                speedMode = SPEED_DEFAULT;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                if (mediaPlayer != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1));
                    }
                }
            } else {
                speedMode = SPEED_FASTLY;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_dark_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                if (mediaPlayer != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.25f));
                    }
                }
            }
            // A direct call is needed to restart progress updates if the earlier chain had ended.
            scheduleProgressUpdates();
        } else if (v == speedSlowButton) {
            // Decreasing the player speed.
            vibrateOnTap();
            seekBar.setEnabled(true);
            setPlayPauseState(true);
            // Mirrors the fast button: tapping slow again returns to speed 1, and otherwise the
            // speed becomes 0.75 with only the slow shade set.
            if (speedMode == SPEED_SLOWLY) {
                speedMode = SPEED_DEFAULT;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                if (mediaPlayer != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1));
                    }
                }
            } else {
                speedMode = SPEED_SLOWLY;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_dark_bg));
                if (mediaPlayer != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(0.75f));
                    }
                }
            }
            scheduleProgressUpdates();
        } else if (v == stopButton) {
            // Resetting player by stopping it and reset views.
            vibrateOnTap();
            resetPlayer();
        } else if (v == lyricsButton) {
            // Display lyrics.
            vibrateOnTap();
            // The text is rebuilt immediately, so the viewer does not show stale highlights until
            // the next tick.
            lyricsVisible = !lyricsVisible;
            showLyrics(currentSong);
            updateLyricsVisibility();
        } else if (v == fab) {
            // Show the rating dialog that leads to the app's store page.
            vibrateOnTap();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_vote);
            TextView contentText = (TextView) dialog.findViewById(R.id.tvContent);
            ImageButton starButton1 = (ImageButton) dialog.findViewById(R.id.ibStar1);
            ImageButton starButton2 = (ImageButton) dialog.findViewById(R.id.ibStar2);
            ImageButton starButton3 = (ImageButton) dialog.findViewById(R.id.ibStar3);
            ImageButton starButton4 = (ImageButton) dialog.findViewById(R.id.ibStar4);
            ImageButton starButton5 = (ImageButton) dialog.findViewById(R.id.ibStar5);
            TextView resultText = (TextView) dialog.findViewById(R.id.tvResult);
            Button exitButton = (Button) dialog.findViewById(R.id.btnExit);
            Button confirmButton = (Button) dialog.findViewById(R.id.btnConfirm);
            resultText.setTypeface(boldTypeface);
            resultText.setText(R.string.excellent);
            // Star taps only change the star images and the result label; the count chosen is not
            // read by the confirm button.
            starButton5.setOnClickListener(v15 -> {
                starButton1.setImageResource(R.drawable.ic_star_big);
                starButton2.setImageResource(R.drawable.ic_star_big);
                starButton3.setImageResource(R.drawable.ic_star_big);
                starButton4.setImageResource(R.drawable.ic_star_big);
                starButton5.setImageResource(R.drawable.ic_star_big);
                resultText.setText(R.string.excellent);
            });
            starButton4.setOnClickListener(v14 -> {
                starButton1.setImageResource(R.drawable.ic_star_big);
                starButton2.setImageResource(R.drawable.ic_star_big);
                starButton3.setImageResource(R.drawable.ic_star_big);
                starButton4.setImageResource(R.drawable.ic_star_big);
                starButton5.setImageResource(R.drawable.ic_star_border_big);
                resultText.setText(R.string.very_good);
            });
            starButton3.setOnClickListener(v13 -> {
                starButton1.setImageResource(R.drawable.ic_star_big);
                starButton2.setImageResource(R.drawable.ic_star_big);
                starButton3.setImageResource(R.drawable.ic_star_big);
                starButton4.setImageResource(R.drawable.ic_star_border_big);
                starButton5.setImageResource(R.drawable.ic_star_border_big);
                resultText.setText(R.string.quite_ok);
            });
            starButton2.setOnClickListener(v12 -> {
                starButton1.setImageResource(R.drawable.ic_star_big);
                starButton2.setImageResource(R.drawable.ic_star_big);
                starButton3.setImageResource(R.drawable.ic_star_border_big);
                starButton4.setImageResource(R.drawable.ic_star_border_big);
                starButton5.setImageResource(R.drawable.ic_star_border_big);
                resultText.setText(R.string.not_good);
            });
            starButton1.setOnClickListener(v1 -> {
                starButton1.setImageResource(R.drawable.ic_star_big);
                starButton2.setImageResource(R.drawable.ic_star_border_big);
                starButton3.setImageResource(R.drawable.ic_star_border_big);
                starButton4.setImageResource(R.drawable.ic_star_border_big);
                starButton5.setImageResource(R.drawable.ic_star_border_big);
                resultText.setText(R.string.very_bad);
            });
            // Characters from st through end, the span of the app name inside the formatted
            // message, get the accent color, and all others get the dialog color. A 4-character
            // name found at index 10 gives st 10 and end 13.
            String message = String.format(getString(R.string.vote_message), getString(R.string.app_name));
            SpannableStringBuilder voteMessage = new SpannableStringBuilder();
            int st = message.indexOf(getString(R.string.app_name));
            int end = st + (getString(R.string.app_name).length()) - 1;
            for (int i = 0; i < message.length(); i++) {
                voteMessage.append(message.charAt(i));
                if (i >= st && i <= end) {
                    voteMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dialog_accent_color)), voteMessage.length() - 1, voteMessage.length(), 0);
                } else {
                    voteMessage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dialog_color)), voteMessage.length() - 1, voteMessage.length(), 0);
                }
            }
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setText(voteMessage, TextView.BufferType.SPANNABLE);
            exitButton.setOnClickListener(v1 -> dialog.dismiss());
            // Confirm opens this app's market page, with the https store page as the fallback,
            // then closes the dialog.
            confirmButton.setOnClickListener(v1 -> {
                Uri uriUrl = Uri.parse("market://details?id=" + getPackageName());
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                }
                try {
                    startActivity(launchBrowser);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                dialog.dismiss();
            });
            if (!isFinishing()) {
                dialog.show();
            }
        } else if (v == messageText) {
            // The app alert that show up when new app version is available.
            Intent launchStore;
            // The alternative package takes priority. Only without one does a version_code above
            // 76 open this app's own store page, and in any other case a tap does nothing.
            if (appConfig != null && appConfig.getRomanization() != null && !appConfig.getRomanization().equals("")) {
                vibrateOnTap();
                Uri uriUrl = Uri.parse("market://details?id=" + appConfig.getRomanization());
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                }
                try {
                    startActivity(launchBrowser);
                } catch (ActivityNotFoundException e) {
                    launchStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appConfig.getRomanization()));
                    startActivity(launchStore);
                }
            } else if (appConfig != null && appConfig.getIndex() > 76) {
                vibrateOnTap();
                Uri uriUrl = Uri.parse("market://details?id=" + getPackageName());
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                }
                try {
                    startActivity(launchBrowser);
                } catch (ActivityNotFoundException e) {
                    launchStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(launchStore);
                }
            }
        } else if (v == messageClose) {
            // Closing the app alert container.
            messageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The typefaces are loaded before applyThemeColors and the vote dialog, which both use
        // them.
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Mali-Medium.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Mali-Bold.ttf");

        // settings must exist before anything reads the app color or the screen, vibrate and shake
        // modes below.
        settings = new AppPreferences(this);

        if (settings.isScreenOnMode()) {
            // Keep the screen on while the app is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The English locale keeps ASCII digits. With two minimum digits and no grouping, 7 prints
        // as "07" and 123 as "123".
        timeFormat = NumberFormat.getInstance(Locale.ENGLISH);
        timeFormat.setMinimumIntegerDigits(2);
        timeFormat.setGroupingUsed(false);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar and, from API 21, the status bar both take the stored app color.
        toolbar.setBackgroundColor(Color.parseColor(settings.getColorApp()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(settings.getColorApp()));
        }
        setSupportActionBar(toolbar);

        titleView = (TextView) findViewById(R.id.tvTitle);
        playlistButton = (ImageButton) findViewById(R.id.ibPlaylist);
        appsButton = (ImageButton) findViewById(R.id.ibApps);
        messageContainer = (RelativeLayout) findViewById(R.id.containerMessage);
        messageText = (TextView) findViewById(R.id.tvMessage);
        messageClose = (ImageButton) findViewById(R.id.ibMesssage);
        playerCard = (CardView) findViewById(R.id.containerPlayerParent);
        playerContainer = (LinearLayout) findViewById(R.id.containerPlayer);
        seekBar = (SeekBar) findViewById(R.id.sbTime);
        progressText = (TextView) findViewById(R.id.tvProgress);
        durationText = (TextView) findViewById(R.id.tvDuration);
        repeatButton = (Button) findViewById(R.id.btnRepeat);
        lyricsButton = (Button) findViewById(R.id.btnLyrics);
        stopButton = (Button) findViewById(R.id.btnStop);
        speedFastButton = (Button) findViewById(R.id.btnSpeedFast);
        speedSlowButton = (Button) findViewById(R.id.btnSpeedSlow);
        pauseButton = (Button) findViewById(R.id.btnPause);
        affiliateRecycler = (RecyclerView) findViewById(R.id.rvAffiliate);
        appsContainer = (RelativeLayout) findViewById(R.id.containerApps);
        RecyclerView appRecycler = (RecyclerView) findViewById(R.id.rvApps);
        audioRecycler = (RecyclerView) findViewById(R.id.rvAudios);
        lyricsScroll = (NestedScrollView) findViewById(R.id.containerLyricsViewer);
        lyricsView = (TextView) findViewById(R.id.tvLyricsViewer);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        // Runs after every view it touches has been found, and after settings exists.
        applyThemeColors();

        messageClose.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
        appsButton.setOnClickListener(this);
        fab.setOnClickListener(this);

        repeatButton.setOnClickListener(this);
        lyricsButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        speedFastButton.setOnClickListener(this);
        speedSlowButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        titleView.setText(getString(R.string.label_main));

        // Each creation replaces the static list with fresh songs, so no playing or repeat flags
        // carry over from an earlier instance.
        songs = loadSongs(this);

        audioRecycler.setHasFixedSize(true);
        audioAdapter = new AudioAdapter(this);
        audioRecycler.setAdapter(audioAdapter);
        audioAdapter.setListener(this);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        audioRecycler.setLayoutManager(layoutManager);
        ItemMoveCallback callback = new ItemMoveCallback(audioAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        // Attached at start; turning playlist mode on detaches it and turning it off reattaches
        // it.
        itemTouchHelper.attachToRecyclerView(audioRecycler);

        // Of the three seek-bar callbacks, only onStopTrackingTouch acts.
        seekBar.setOnSeekBarChangeListener(this);


        // Load ads only if they are enabled in the app config.
        if (AppConfig.adsEnabled) {

            // Google AdMob: Loading Google interstitial ad.
            if (!TextUtils.isEmpty(AppConfig.rewardedAdUnitId)) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(AppConfig.rewardedAdUnitId);
                // Request non-personalized ads when the consent status asks for them.
                if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    interstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                } else {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
                // Loading a new ad each time one closes keeps one ready for the next multiple of
                // six in onSongPlayed.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Request non-personalized ads when the consent status asks for them.
                        if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(MainActivity.this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            interstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                        } else {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            }

            // Google AdMob: Loading Google banner ad.
            if (!TextUtils.isEmpty(AppConfig.nativeAdUnitId)) {
                final RelativeLayout adsContainer = (RelativeLayout) findViewById(R.id.containerAds);
                adViewBanner = new AdView(this);
                adViewBanner.setAdUnitId(AppConfig.nativeAdUnitId);
                // Determine the screen width to use for the ad width.
                AdSize adSize = getAdSize();
                adViewBanner.setAdSize(adSize);
                adsContainer.addView(adViewBanner);
                // Request non-personalized ads when the consent status asks for them.
                if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adViewBanner.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                } else {
                    adViewBanner.loadAd(new AdRequest.Builder().build());
                }
                // The ad container is shown once an ad loads or opens, and hidden when loading
                // fails.
                adViewBanner.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        adsContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adsContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        adsContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        // Load the remote config (other apps, affiliates and header message) when ads are enabled and a config URL is set.
        if (!AppConfig.adsEnabled || AppConfig.configUrl.equals("")) {
            // The four remote-config views are hidden up front, and appList, affiliateList and
            // both adapters stay unset on this path.
            appsButton.setVisibility(View.GONE);
            appsContainer.setVisibility(View.GONE);
            affiliateRecycler.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
        } else {
            // Default the list arrays for the remote config.
            appList = new ArrayList<>();
            affiliateList = new ArrayList<>();
            appConfig = new LyricLine();

            // Initializing Apps recycler.
            appRecycler.setHasFixedSize(true);
            // The adapters receive the same list objects that fetchRemoteConfig fills, so a
            // notifyDataSetChanged after filling is enough to show them.
            appAdapter = new AppAdapter(appList, this);
            appRecycler.setAdapter(appAdapter);
            appAdapter.setListener(this);
            RecyclerView.LayoutManager appLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            appRecycler.setLayoutManager(appLayoutManager);

            // Initializing Affiliate recycler for sponsored apps.
            affiliateRecycler.setHasFixedSize(true);
            affiliateAdapter = new AffiliateAdapter(affiliateList, this);
            affiliateRecycler.setAdapter(affiliateAdapter);
            affiliateAdapter.setListener(this);
            // Affiliates scroll horizontally, while other apps scroll vertically.
            LinearLayoutManager affiliateManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            affiliateRecycler.setLayoutManager(affiliateManager);

            // Called last, after both adapters exist, because the response lambda refreshes them.
            fetchRemoteConfig();
        }

        // Initializing shake mode when it is enabled in the settings.
        if (settings.isShakeOnMode()) {
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // The detector reports to hearShake on this activity.
            new ShakeDetector(this).start(sensorManager);
        }
    }

    // Release media player and stop handler from repeats timely if app destroyed or forced to close.
    @Override
    public void onDestroy() {
        // With a current song this stops, releases and nulls the player and removes the pending
        // tick.
        stopPlayback();
        if (mediaPlayer != null) {
            // stopPlayback skips the player when no song is current: none was played yet, or the
            // last one finished outside playlist mode.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (adViewBanner != null) {
            // The banner is destroyed before super.onDestroy.
            adViewBanner.destroy();
        }
        super.onDestroy();
    }

    // Forwarding the lifecycle to the banner ad.
    @Override
    protected void onPause() {
        // The banner pauses before the activity pauses.
        if (adViewBanner != null) {
            adViewBanner.pause();
        }
        super.onPause();
    }

    // Forwarding the lifecycle to the banner ad.
    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes after the activity resumes.
        if (adViewBanner != null) {
            adViewBanner.resume();
        }
    }

    // Not used, required by the SeekBar listener.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    // Not used, required by the SeekBar listener.
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    // Seek to specific point, it is a part of the player controller.
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek happens on release and only while the player runs. While paused, the pause
        // button resumes from lastPosition, so a drag made during a pause is not used.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }
}

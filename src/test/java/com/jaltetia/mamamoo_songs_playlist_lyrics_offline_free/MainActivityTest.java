/*
 * Robolectric tests that drive MainActivity through its own views and check what the screen, the
 * player and the stored settings show afterwards. Each test resets TestSupport and writes
 * preferences through AppPreferences before launch(), so the activity reads them at creation. The
 * helpers then find list rows, click them and advance the main looper, so delayed progress updates
 * and posted UI work run before the asserts. Private and static activity state, such as the media
 * player, the current song, the affiliate list, MainActivity.songs and MainActivity.playlistMode,
 * is read through reflection or directly. The remote-config tests serve a JSON body, set the
 * network country, launch, and then wait for the answer, in that order.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model.PlaybackConfig;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.AppPreferences;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.ColorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Every test runs with TestSupport.ShadowPlayer as a shadow. In setUp the number passed to
 * TestSupport.reset is the length that played songs report, as the duration asserts show: 6000
 * gives "00:06".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ShadowPlayer.class)
public class MainActivityTest {

    /**
     * This app's own package id. The config test uses it for an apps entry that must not be
     * listed, and the update and vote tests expect it in the store link.
     */
    private static final String APP = "com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free";

    private Context context;
    private AppPreferences settings;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from six-second songs. longSongsShowHours
        // calls reset again to change that length.
        TestSupport.reset(6000);
        context = RuntimeEnvironment.getApplication();
        // Settings are built here, before any launch, so a test can change a preference first and
        // the activity starts with it.
        settings = new AppPreferences(context);
    }

    @After
    public void tearDown() {
        // Stops the server that serveConfig starts for the config tests.
        TestSupport.stopServer();
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume until it is visible. The
        // instance is kept in a field because every helper below reads it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs each delayed task that comes due,
        // such as the progress ticks or player completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View row(int position) {
        // The short idle lets the RecyclerView lay out pending adapter changes. Without it,
        // findViewHolderForAdapterPosition can return null and the next line throws.
        idleFor(20);
        RecyclerView list = activity.findViewById(R.id.rvAudios);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void tap(int position, int id) {
        // Clicks a child view of one row, then idles so the click's posted work has run before the
        // test asserts.
        row(position).findViewById(id).performClick();
        idleFor(20);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idleFor(20);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private MediaPlayer player() throws Exception {
        // Reads the activity's private mediaPlayer field. The stop, shake and Back tests expect it
        // to become null.
        return TestSupport.field(activity, "mediaPlayer");
    }

    private static String app(String title, String description, String pkg, String deny, String cond) {
        // Builds one entry of the config's "apps" array. Values are put in unescaped with %s, so
        // callers pass text with no quotes. deny_country and cond_package take comma-separated
        // lists, and "" leaves the filter empty.
        return String.format("{\"title\":\"%s\",\"description\":\"%s\",\"image\":\"http://127.0.0.1:1/a.png\","
            + "\"package\":\"%s\",\"deny_country\":\"%s\",\"cond_package\":\"%s\"}", title, description, pkg, deny, cond);
    }

    private static String affiliate(String title, String link, String allow) {
        // Builds one "affiliate" entry. Its description is always "About <title>", which the
        // affiliate dialog test reads back.
        return String.format("{\"title\":\"%s\",\"description\":\"About %s\",\"image\":\"http://127.0.0.1:1/b.png\","
            + "\"affiliate\":\"%s\",\"allow_country\":\"%s\"}", title, title, link, allow);
    }

    private static String config(int version, String alternative, String message, String apps, String affiliates) {
        // The apps and affiliates arguments are entries already joined with commas and are placed
        // inside the brackets, so "" gives an empty array. version_code is written as a bare
        // number.
        return String.format("{\"version_code\":%d,\"alternative_package\":\"%s\",\"url_website\":\"http://127.0.0.1/site\","
            + "\"name_website\":\"Studio\",\"message\":\"%s\",\"apps\":[%s],\"affiliate\":[%s]}",
            version, alternative, message, apps, affiliates);
    }

    private MainActivity launchWithConfig(String iso, String json) throws Exception {
        // The body is served and the country is set before launch, because the activity requests
        // the config and reads the country while starting. awaitConfig waits for the answer, and
        // the idle lets the posted list updates run.
        TestSupport.serveConfig(json);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso(iso);
        launch();
        TestSupport.awaitConfig();
        idleFor(20);
        return activity;
    }

    private List<String> titles(int listId) {
        // Reads tvTitle from every adapter row. This assumes all rows are laid out; a row off
        // screen would give a null holder.
        idleFor(20);
        RecyclerView list = activity.findViewById(listId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) item.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    private List<String> affiliateTitles() throws Exception {
        // affiliateList is static, hence get(null). Its items are SongItem objects, and only their
        // titles are compared.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("affiliateList");
        field.setAccessible(true);
        List<String> titles = new ArrayList<>();
        for (Object affiliate : (List<?>) field.get(null)) {
            titles.add(((com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model.SongItem) affiliate).getTitle());
        }
        return titles;
    }

    private static void installPackage(String pkg) throws Exception {
        // Registers the package together with a MAIN/LAUNCHER activity named pkg + ".Main". That
        // makes the package count as installed for cond_package, and lets the app dialog's Open
        // button start that activity.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    // 9. List

    @Test
    public void listShowsTheSongsFromTheArraysInTheThemeColour() {
        // The colour is stored before launch, and the row cards are expected to take it as their
        // background.
        settings.setColorApp("#ff4caf50");
        launch();
        assertEquals("Morning Light", rowText(0, R.id.tvTitle));
        assertEquals("Paper Boats", rowText(1, R.id.tvTitle));
        // The third song has no name, so its row shows the fallback string plus its one-based
        // number: position 2 gives " 3".
        assertEquals(context.getString(R.string.title_audio_if_null) + " 3", rowText(2, R.id.tvTitle));
        assertEquals("Studio Band", rowText(0, R.id.tvAuthor));
        assertEquals(Color.parseColor("#ff4caf50"), ((CardView) row(1)).getCardBackgroundColor().getDefaultColor());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ivAudio).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.containerLyrics).getVisibility());
        // Only the first song's row shows the translation container. The copy test below shows
        // that this song has a French translation.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.containerLyricsTranslation).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.containerLyricsTranslation).getVisibility());
        assertEquals(3, MainActivity.songs.size());
        assertEquals("morning_light.png", MainActivity.songs.get(0).getImage());
    }

    // 10. Play a row

    @Test
    public void playingARowShowsThePlayerAndTappingAgainStops() throws Exception {
        launch();
        // Starts the first song. The six-second reported length appears as "00:06", and the
        // playing row's card is darkened by 0.35: a channel of 76 becomes round(76 × 0.65) = 49.
        tap(0, R.id.ibPlay);
        assertTrue(player().isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.containerPlayerParent));
        assertEquals("Morning Light", text(R.id.tvTitle));
        assertEquals("00:06", text(R.id.tvDuration));
        int theme = Color.parseColor(settings.getColorApp());
        assertEquals(ColorUtils.darken(theme, 0.35f), ((CardView) row(0)).getCardBackgroundColor().getDefaultColor());
        assertEquals(theme, ((CardView) row(1)).getCardBackgroundColor().getDefaultColor());

        // A second tap on the same row's play button stops playback instead of restarting it. The
        // player is released, the panel hides, the title returns to the main label, and the row
        // gets the plain theme colour back.
        tap(0, R.id.ibPlay);
        assertNull(player());
        assertEquals(View.GONE, visibility(R.id.containerPlayerParent));
        assertEquals(context.getString(R.string.label_main), text(R.id.tvTitle));
        assertEquals(theme, ((CardView) row(0)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void everySixthPlayShowsALoadedInterstitial() throws Exception {
        launch();
        InterstitialAd interstitial = TestSupport.field(activity, "interstitialAd");
        // The ad object is marked as loaded, so only the click count decides whether it shows.
        // After two play taps it has not shown; after the third, the stored count is 6 and it has
        // shown once.
        interstitial.setLoaded(true);
        tap(0, R.id.ibPlay);
        tap(1, R.id.ibPlay);
        assertEquals(0, interstitial.getShowCount());
        tap(2, R.id.ibPlay);
        assertEquals(6, settings.getTotalItemClickInMain());
        assertEquals(1, interstitial.getShowCount());
    }

    // 11. Pause, resume, progress and seek

    @Test
    public void pauseResumeProgressAndSeek() throws Exception {
        launch();
        tap(0, R.id.ibPlay);
        // 2.1 s of playback shows as "00:02", so the progress text drops the part of a second.
        idleFor(2100);
        assertEquals("00:02", text(R.id.tvProgress));

        tap(R.id.btnPause);
        assertFalse(player().isPlaying());
        assertEquals(context.getString(R.string.play), text(R.id.btnPause));
        tap(R.id.btnPause);
        assertTrue(player().isPlaying());
        assertEquals(context.getString(R.string.pause), text(R.id.btnPause));

        SeekBar seekBar = activity.findViewById(R.id.sbTime);
        // No touch gesture happens in the test, so the progress is set and the stop callback is
        // called directly. That callback is what seeks the player, here to about 4000 ms.
        seekBar.setProgress(4000);
        activity.onStopTrackingTouch(seekBar);
        idleFor(20);
        assertEquals(4000, player().getCurrentPosition(), 50);
    }

    @Test
    public void countdownModeShowsTheRemainingTime() {
        // In countdown mode the progress text shows the time left. 6000 − 2500 leaves 3.5 s, which
        // shows as "00:03".
        settings.setCountdownOnMode(true);
        launch();
        tap(0, R.id.ibPlay);
        idleFor(2500);
        assertEquals("00:03", text(R.id.tvProgress));
    }

    @Test
    public void longSongsShowHours() throws Exception {
        // 3 725 000 ms is 1 h 2 min 5 s, so the duration reads "01:02:05". Once the length has
        // hours, progress uses three fields too: 61.1 s reads "00:01:01".
        TestSupport.reset(3725000);
        launch();
        tap(1, R.id.ibPlay);
        assertEquals("01:02:05", text(R.id.tvDuration));
        idleFor(61100);
        assertEquals("00:01:01", text(R.id.tvProgress));
    }

    // 12. Repeat and speed

    @Test
    public void repeatTogglesLoopingAndSpeedButtonsSetTheRate() throws Exception {
        launch();
        tap(0, R.id.ibPlay);
        // The repeat button toggles looping on each tap. Each speed button sets its rate (1.25 or
        // 0.75) on the first tap and returns to 1 on a second tap of the same button.
        tap(R.id.btnRepeat);
        assertTrue(player().isLooping());
        tap(R.id.btnRepeat);
        assertFalse(player().isLooping());

        tap(R.id.btnSpeedFast);
        assertEquals(1.25f, player().getPlaybackParams().getSpeed(), 0.001f);
        tap(R.id.btnSpeedFast);
        assertEquals(1f, player().getPlaybackParams().getSpeed(), 0.001f);
        tap(R.id.btnSpeedSlow);
        assertEquals(0.75f, player().getPlaybackParams().getSpeed(), 0.001f);
        tap(R.id.btnSpeedSlow);
        assertEquals(1f, player().getPlaybackParams().getSpeed(), 0.001f);
    }

    // 13. Stop, shake and Back

    @Test
    public void stopShakeAndBackWithLyricsOpenResetThePlayer() throws Exception {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist before launch, or the activity has no sensor to listen to,
        // and the shake part of this test could not work.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        launch();

        tap(0, R.id.ibPlay);
        // The stop button releases the player, hides the panel and clears the song's playing flag.
        tap(R.id.btnStop);
        assertNull(player());
        assertEquals(View.GONE, visibility(R.id.containerPlayerParent));
        assertFalse(MainActivity.songs.get(0).isPlaying());

        tap(1, R.id.ibPlay);
        SensorManager activitySensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Twelve readings of 20 on each axis, 40 ms apart (timestamps are in nanoseconds). This
        // sequence counts as a shake, and the shake stops the song the same way the stop button
        // does.
        for (int i = 0; i < 12; i++) {
            shadowOf(activitySensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {20f, 20f, 20f})
                .setTimestamp(i * 40_000_000L).build());
        }
        idleFor(20);
        assertNull(player());
        assertEquals(context.getString(R.string.label_main), text(R.id.tvTitle));

        tap(2, R.id.ibPlay);
        tap(R.id.btnLyrics);
        assertEquals(View.VISIBLE, visibility(R.id.containerLyricsViewer));
        // With the lyrics viewer open, Back closes the viewer and stops playback but does not
        // finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNull(player());
        assertEquals(View.GONE, visibility(R.id.containerLyricsViewer));
    }

    @Test
    public void backWithoutLyricsReturnsToTheSplash() {
        launch();
        // With nothing open, Back finishes the activity and starts SplashActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(SplashActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // 14. Lyrics viewer

    private String highlighted(TextView view) {
        // Joins the text under bold StyleSpans, which is how the viewer marks the current line. It
        // returns "" when no line is lit.
        Spanned lyrics = (Spanned) view.getText();
        StringBuilder bold = new StringBuilder();
        for (StyleSpan span : lyrics.getSpans(0, lyrics.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                bold.append(lyrics.subSequence(lyrics.getSpanStart(span), lyrics.getSpanEnd(span)));
            }
        }
        return bold.toString();
    }

    @Test
    public void lyricsViewerHighlightsTheCurrentLineAndSeeksOnTap() throws Exception {
        launch();
        tap(0, R.id.ibPlay);
        // At 2000 ms the second lyric line is the bold one. Each of the four lines carries a
        // ClickableSpan, and clicking the line that starts "Morning light" seeks the player to
        // about 2800 ms.
        idleFor(2000);
        tap(R.id.btnLyrics);
        TextView viewer = activity.findViewById(R.id.tvLyricsViewer);
        assertEquals("We wake up humming", highlighted(viewer));
        assertTrue(viewer.getText().toString().startsWith("The sun climbs over the roof\nWe wake up humming\n"));

        Spanned lyrics = (Spanned) viewer.getText();
        ClickableSpan[] lines = lyrics.getSpans(0, lyrics.length(), ClickableSpan.class);
        assertEquals(4, lines.length);
        for (ClickableSpan line : lines) {
            if (lyrics.subSequence(lyrics.getSpanStart(line), lyrics.getSpanEnd(line)).toString().startsWith("Morning light")) {
                line.onClick(viewer);
            }
        }
        idleFor(20);
        assertEquals(2800, player().getCurrentPosition(), 50);
    }

    @Test
    public void timedLinesLightUp200MsEarlyAndUntimedLinesStayPlain() throws Exception {
        launch();
        PlaybackConfig song = MainActivity.songs.get(1);
        // Lyric lines have the form text#startMs-endMs. The blank line, the untimed line and the
        // line with unparseable times are kept as text, but only the two well-formed lines become
        // clickable.
        song.setLyrics("first#1000-2000\n\nplain line\nbad#one-two\nlast#2000-3000");
        tap(1, R.id.ibPlay);
        TextView viewer = activity.findViewById(R.id.tvLyricsViewer);
        // Each tap on the lyrics button redraws the viewer against the song's saved position.
        int[] positions = {799, 800, 1799, 1800};
        String[] lit = {"", "First", "First", "Last"};
        for (int i = 0; i < positions.length; i++) {
            song.setLastPosition(positions[i]);
            activity.findViewById(R.id.btnLyrics).performClick();
            assertEquals(lit[i], highlighted(viewer));
        }

        Spanned lyrics = (Spanned) viewer.getText();
        // Valid timings are removed from the shown text, while the bad one stays. The first letter
        // of each line is made upper case.
        assertEquals("First\n\nPlain line\nBad#one-two\nLast", lyrics.toString());
        assertEquals(2, lyrics.getSpans(0, lyrics.length(), ClickableSpan.class).length);
    }

    // 15. Row lyrics

    @Test
    public void rowLyricsExpandSwitchResizeAndCopyWithoutTimings() {
        launch();
        // The row's lyrics button opens the lyrics in place. The translation and format buttons
        // change stored preferences, so the choice holds for every row.
        tap(0, R.id.ibLyrics);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.containerLyrics).getVisibility());
        assertTrue(rowText(0, R.id.tvLyrics).startsWith("The sun climbs over the roof\nWe wake up humming"));

        tap(0, R.id.btnLyricsTranslation);
        assertTrue(settings.isLyricsShowTranslation());
        assertTrue(rowText(0, R.id.tvLyrics).startsWith("Le soleil grimpe sur le toit\n"));

        float small = ((TextView) row(0).findViewById(R.id.tvLyrics)).getTextSize();
        // The large format applies the item_audio_lyrics_large_size dimension, which must be
        // bigger than the default size.
        tap(0, R.id.ibFormat);
        assertTrue(settings.isLyricsFormatLarge());
        assertEquals(context.getResources().getDimension(R.dimen.item_audio_lyrics_large_size),
            ((TextView) row(0).findViewById(R.id.tvLyrics)).getTextSize(), 0.01f);
        assertTrue(small < ((TextView) row(0).findViewById(R.id.tvLyrics)).getTextSize());

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is "author - title", a blank line, then the lyrics in the language
        // shown, with timings removed and each line capitalised.
        tap(0, R.id.btnCopy);
        assertEquals("Studio Band - Morning Light\n\nLe soleil grimpe sur le toit\nNous nous réveillons en fredonnant\n"
            + "Lumière du matin, reste un peu\nEt chante avec moi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Switching back to the original changes the stored choice, so the copy from row 1 takes
        // its original lyrics.
        tap(0, R.id.btnLyricsOriginal);
        assertFalse(settings.isLyricsShowTranslation());
        tap(1, R.id.btnCopy);
        assertEquals("Rain Trio - Paper Boats\n\nWe fold the news into boats\nAnd send them down the rain\nThey sail away",
            clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A blank line between verses is copied as a blank line.
        MainActivity.songs.get(1).setLyrics("we fold the news#0-2000\n\nthey sail away#4000-6000");
        tap(1, R.id.btnCopy);
        assertEquals("Rain Trio - Paper Boats\n\nWe fold the news\n\nThey sail away", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A second tap on the lyrics button collapses the row again.
        tap(0, R.id.ibLyrics);
        assertEquals(View.GONE, row(0).findViewById(R.id.containerLyrics).getVisibility());
    }

    // 16. Playlist mode and drag

    @Test
    public void playlistModeNumbersRowsAdvancesAtCompletionAndBackLeavesIt() throws Exception {
        launch();
        ItemTouchHelper touchHelper = TestSupport.field(activity, "itemTouchHelper");
        // Playlist mode detaches the ItemTouchHelper (its mRecyclerView becomes null), so rows
        // can't be dragged. Rows get "n. " numbers and a lock icon, and their lyrics buttons are
        // hidden.
        tap(R.id.ibPlaylist);
        assertTrue(MainActivity.playlistMode);
        assertNull(TestSupport.field(touchHelper, "mRecyclerView"));
        assertEquals("1. Morning Light", rowText(0, R.id.tvTitle));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.ibLyrics).getVisibility());

        tap(1, R.id.ibPlay);
        // 6100 ms passes the six-second end of the second song, so completion starts the next row
        // and moves the playing flag to it.
        idleFor(6100);
        assertEquals("Song 3", text(R.id.tvTitle));
        assertTrue(player().isPlaying());
        assertTrue(MainActivity.songs.get(2).isPlaying());
        assertFalse(MainActivity.songs.get(1).isPlaying());

        // The third song is the last row, so its completion starts nothing and clears currentSong.
        idleFor(6100);
        assertEquals("the last song ends the playlist", context.getString(R.string.label_main), text(R.id.tvTitle));
        assertNull(TestSupport.field(activity, "currentSong"));

        // Back leaves playlist mode. The touch helper is attached again and the numbers are
        // dropped.
        activity.onBackPressed();
        assertFalse(MainActivity.playlistMode);
        assertNotNull(TestSupport.field(touchHelper, "mRecyclerView"));
        assertEquals("Morning Light", rowText(0, R.id.tvTitle));
    }

    @Test
    public void dragReordersAndRenumbersOutsidePlaylistMode() throws Exception {
        launch();
        ItemTouchHelper touchHelper = TestSupport.field(activity, "itemTouchHelper");
        // onMove is called on the private callback directly, in place of a long-press drag. Drag
        // is enabled and swipe is not.
        ItemTouchHelper.Callback callback = TestSupport.field(touchHelper, "mCallback");
        RecyclerView list = activity.findViewById(R.id.rvAudios);
        idleFor(20);
        assertTrue(callback.isLongPressDragEnabled());
        assertFalse(callback.isItemViewSwipeEnabled());

        // Starting from Morning Light, Paper Boats, Song 3, moving 0 to 2 gives Paper Boats, Song
        // 3, Morning Light. Moving 2 to 1 then gives Paper Boats, Morning Light, Song 3, and the
        // indexes are renumbered 1 to 3 along the way.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        assertEquals("Paper Boats", MainActivity.songs.get(0).getName());
        assertEquals("Morning Light", MainActivity.songs.get(2).getName());
        callback.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1));
        assertEquals("Morning Light", MainActivity.songs.get(1).getName());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, MainActivity.songs.get(i).getIndex());
        }
        tap(R.id.ibPlaylist);
        // Playlist numbering follows the new order, so Morning Light, now second, reads "2. ".
        assertEquals("2. Morning Light", rowText(1, R.id.tvTitle));
    }

    // 17. Remote config

    @Test
    public void remoteConfigShowsMessageStoresWebsiteAndFiltersAppsAndAffiliates() throws Exception {
        // With country "us", the apps list keeps "Kept". "Denied" is dropped because us is in its
        // deny list, and "Needs other" because its one package is not installed. "Needs installed"
        // is kept because the second package in its list, after a comma and a space, is installed.
        // "Self" has this app's package and the untitled entry has no title, and neither is
        // listed.
        installPackage("com.example.installed");
        launchWithConfig("us", config(70, "com.example.next", "Hello fans",
            app("Kept", "Plain app", "com.example.kept", "", "")
                + "," + app("Denied", "Denied here", "com.example.denied", "gb,us", "")
                + "," + app("Needs other", "Needs a package", "com.example.needs", "", "com.example.missing")
                + "," + app("Needs installed", "Needs a package", "com.example.needs2", "", "com.example.missing, com.example.installed")
                + "," + app("Self", "This app", APP, "", "")
                + "," + app("", "No title", "com.example.untitled", "", ""),
            affiliate("Everywhere", "http://127.0.0.1/e", "")
                + "," + affiliate("Here", "http://127.0.0.1/h", "ca,us")
                + "," + affiliate("Elsewhere", "http://127.0.0.1/x", "kr")
                + "," + affiliate("", "http://127.0.0.1/n", "")));

        assertEquals(View.VISIBLE, visibility(R.id.containerMessage));
        assertEquals("Hello fans", text(R.id.tvMessage));
        assertEquals("http://127.0.0.1/site", settings.getUrlWebsite());
        assertEquals("Studio", settings.getNameWebsite());
        assertEquals(List.of("Kept", "Needs installed"), titles(R.id.rvApps));
        // Among the affiliates, an empty allow list or one containing us is kept. The "kr"-only
        // entry and the untitled entry are dropped.
        assertEquals(List.of("Everywhere", "Here"), affiliateTitles());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rvAffiliate)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(R.id.rvAffiliate));

        activity.findViewById(R.id.tvMessage).performClick();
        // The message opens the store page of the config's alternative package.
        assertEquals("market://details?id=com.example.next", shadowOf(activity).getNextStartedActivity().getDataString());
        // The message's close button hides only the message box.
        tap(R.id.ibMesssage);
        assertEquals(View.GONE, visibility(R.id.containerMessage));

        assertEquals(View.VISIBLE, visibility(R.id.containerApps));
        // The apps toggle hides or shows the apps container, and stores the choice as a
        // preference.
        tap(R.id.ibApps);
        assertEquals(View.GONE, visibility(R.id.containerApps));
        assertFalse(settings.isShowOtherApps());
        tap(R.id.ibApps);
        assertEquals(View.VISIBLE, visibility(R.id.containerApps));
    }

    @Test
    public void countryFiltersAreOffWithoutACountry() throws Exception {
        // With no network country, neither deny_country nor allow_country removes anything.
        // Version 70 with an empty message leaves the message box hidden, while 77 in the next
        // test shows it.
        launchWithConfig("", config(70, "", "",
            app("Denied", "Denied elsewhere", "com.example.denied", "gb,us", ""),
            affiliate("Elsewhere", "http://127.0.0.1/x", "kr")));
        assertEquals(List.of("Denied"), titles(R.id.rvApps));
        assertEquals(List.of("Elsewhere"), affiliateTitles());
        assertEquals(View.GONE, visibility(R.id.containerMessage));
    }

    @Test
    public void newerVersionWithoutMessageOffersTheUpdate() throws Exception {
        // A newer version_code with no message shows the update text, which links to this app's
        // own store page. The empty apps and affiliate arrays hide the apps button and the
        // affiliate list.
        launchWithConfig("us", config(77, "", "", "", ""));
        assertEquals(View.VISIBLE, visibility(R.id.containerMessage));
        assertEquals(context.getString(R.string.update_available), text(R.id.tvMessage));
        activity.findViewById(R.id.tvMessage).performClick();
        assertEquals("market://details?id=" + APP, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, visibility(R.id.ibApps));
        assertEquals(View.GONE, visibility(R.id.rvAffiliate));
    }

    @Test
    public void configErrorHidesEverything() throws Exception {
        // serveConfig gets null, which this test treats as a failed config request. After the
        // failure, the apps button, the apps container, the affiliates and the message box are all
        // hidden.
        launchWithConfig("us", null);
        assertEquals(View.GONE, visibility(R.id.ibApps));
        assertEquals(View.GONE, visibility(R.id.containerApps));
        assertEquals(View.GONE, visibility(R.id.rvAffiliate));
        assertEquals(View.GONE, visibility(R.id.containerMessage));
    }

    // 18. App row

    @Test
    public void appRowOffersInstallOrOpen() throws Exception {
        installPackage("com.example.installed");
        launchWithConfig("us", config(70, "", "",
            app("Missing", "Get it now", "com.example.missing", "", "")
                + "," + app("Installed", "Already here", "com.example.installed", "", ""), ""));
        RecyclerView apps = activity.findViewById(R.id.rvApps);
        // A package that is not installed gets a dialog with its description, a period, a line
        // break and the install text. Confirming opens the package's store page.
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Get it now.\n" + context.getString(R.string.install_app_message),
            ((TextView) dialog.findViewById(R.id.tvConfirm)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("market://details?id=com.example.missing", shadowOf(activity).getNextStartedActivity().getDataString());

        // An installed package gets the run text instead. Confirming starts the launcher activity
        // that installPackage registered.
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.run_app_message), ((TextView) dialog.findViewById(R.id.tvConfirm)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("com.example.installed", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    // 19. Affiliate

    @Test
    public void affiliateDialogShowsLogoAndDescriptionAndOpensTheLink() throws Exception {
        launchWithConfig("us", config(70, "", "", "", affiliate("Deal", "http://127.0.0.1/deal", "")));
        RecyclerView affiliates = activity.findViewById(R.id.rvAffiliate);
        idleFor(20);
        // The affiliate dialog shows the entry's description and logo. Confirming opens the
        // affiliate link and dismisses the dialog.
        affiliates.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("About Deal", ((TextView) dialog.findViewById(R.id.tvConfirm)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivLogo).getVisibility());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("http://127.0.0.1/deal", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    // 20. Vote

    @Test
    public void voteDialogRatesAndOpensTheStorePage() {
        launch();
        // The vote dialog opens on "excellent" and names the app. Each star sets its rating word,
        // from very bad for star 1 to excellent for star 5.
        tap(R.id.fab);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView result = dialog.findViewById(R.id.tvResult);
        assertEquals(context.getString(R.string.excellent), result.getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tvContent)).getText().toString().contains(context.getString(R.string.app_name)));
        int[] stars = {R.id.ibStar1, R.id.ibStar2, R.id.ibStar3, R.id.ibStar4, R.id.ibStar5};
        int[] texts = {R.string.very_bad, R.string.not_good, R.string.quite_ok, R.string.very_good, R.string.excellent};
        for (int i = 0; i < 5; i++) {
            dialog.findViewById(stars[i]).performClick();
            assertEquals(context.getString(texts[i]), result.getText().toString());
        }
        // After star 2 is tapped, star 2 shows the filled drawable and star 3 the outlined one.
        // Confirming opens this app's store page and closes the dialog.
        dialog.findViewById(R.id.ibStar2).performClick();
        assertEquals(R.drawable.ic_star_big, shadowOf(((ImageButton) dialog.findViewById(R.id.ibStar2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_star_border_big, shadowOf(((ImageButton) dialog.findViewById(R.id.ibStar3)).getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("market://details?id=" + APP, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    // 21. Settings at work

    @Test
    public void settingsKeepTheScreenOnVibrateOnTapsAndEnableShake() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Only vibration is switched on here. Keep-screen-on and the shake listener are on without
        // being set, and a tap on the fab vibrates for 5 ms.
        settings.setVibrateMode(true);
        launch();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        tap(R.id.fab);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(5, shadowOf(vibrator).getMilliseconds());
        assertFalse(shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
    }

    @Test
    public void settingsOffLeaveTheScreenVibrationAndShakeAlone() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Screen-on and shake are switched off and vibration is left unset. The window flag stays
        // clear, no sensor listener is registered, and the fab tap does not vibrate.
        settings.setScreenOnMode(false);
        settings.setShakeOnMode(false);
        launch();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tap(R.id.fab);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
    }
}

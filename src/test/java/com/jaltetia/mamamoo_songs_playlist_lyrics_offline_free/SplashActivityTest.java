/*
 * Drives SplashActivity under Robolectric and checks what the splash screen does. It paints the
 * stored palette colour with darker and lighter shades and asks for ads with the npa extra only
 * when consent reports the EEA or unknown. It also counts launches to decide when an interstitial
 * may show, and wires the palette, settings, share, privacy and website buttons. Each test starts
 * from TestSupport.reset, which clears static state that outlives one activity. Stored results are
 * read back through an AppPreferences built on the application context.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.application.StarterApplication;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.config.AppConfig;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.AppPreferences;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.ColorUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Context context;
    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // Every media source the activity prepares will report a 6000 ms duration; reset also
        // restores adFrequency 1 and consent outside the EEA with status UNKNOWN.
        TestSupport.reset(6000);
        context = RuntimeEnvironment.getApplication();
        preferences = new AppPreferences(context);
    }

    @After
    public void tearDown() {
        // Releases any config server a test started so it does not outlive the test.
        TestSupport.stopServer();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and
     * listeners are ready when this returns.
     */
    private SplashActivity launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static int color(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    @Test
    public void openPaintsStoredPaletteRequestsAdsAndFailsThePackageCheck() throws Exception {
        // The stored colour and the EEA, non-personalized consent are set before launch so the
        // activity finds them when it sets up.
        preferences.setColorApp("#ff2196f3");
        ConsentInformation.getInstance(context).setRequestLocationInEeaOrUnknown(true);
        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        SplashActivity activity = launch();
        // Idles the main looper one second past the splash duration so work the activity posts
        // with a delay up to that length has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.splashDurationMs + 1000));

        int blue = Color.parseColor("#ff2196f3");
        GradientDrawable gradient = (GradientDrawable) activity.findViewById(R.id.containerSplash).getBackground();
        assertEquals(blue, gradient.getColors()[0]);
        Button start = activity.findViewById(R.id.btnStart);
        // #ff2196f3 is rgb(33, 150, 243); scaling each channel by 0.55 gives 18.15, 82.5 and
        // 133.65, which round to 18, 83 and 134.
        assertEquals("45% towards black", Color.rgb(18, 83, 134), start.getCurrentTextColor());
        TextView copyright = activity.findViewById(R.id.tvCopyright);
        // Halving each channel's distance to 255 gives 33 + 111 = 144, 150 + 52.5 = 202.5 rounded
        // to 203, and 243 + 6 = 249.
        assertEquals("50% towards white", Color.rgb(144, 203, 249), copyright.getCurrentTextColor());
        assertEquals("20% alpha", Color.argb(51, 18, 83, 134), ((android.graphics.drawable.ColorDrawable) copyright.getBackground()).getColor());
        assertEquals("fonts/Avenir_Next.ttc", shadowOf(start.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("fonts/Mali-Bold.ttf", shadowOf(copyright.getTypeface()).getFontDescription().getFamilyName());

        AdView banner = (AdView) ((ViewGroup) activity.findViewById(R.id.containerAds)).getChildAt(0);
        // An npa value of "1" in the AdMobAdapter extras is how a request asks for
        // non-personalized ads; the banner and the interstitial must both carry it.
        assertEquals("1", banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        InterstitialAd interstitial = TestSupport.field(activity, "interstitialAd");
        assertEquals("1", interstitial.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        String fake = context.getString(R.string.fake_version);
        assertEquals(fake, ShadowToast.getTextOfLatestToast());
        assertTrue(copyright.getText().toString().endsWith(fake));
        assertEquals(context.getString(R.string.btn_wait), start.getText().toString());
        assertFalse(start.hasOnClickListeners());
    }

    @Test
    public void adRequestsArePersonalizedOutsideTheEea() throws Exception {
        SplashActivity activity = launch();
        InterstitialAd interstitial = TestSupport.field(activity, "interstitialAd");
        // Outside the EEA no AdMobAdapter bundle is added at all, so the lookup answers null
        // rather than a bundle without npa.
        assertNull(interstitial.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        AdView banner = (AdView) ((ViewGroup) activity.findViewById(R.id.containerAds)).getChildAt(0);
        assertNull(banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void startOpensMainCountsTheLaunchAndShowsALoadedInterstitial() throws Exception {
        SplashActivity activity = launch();
        InterstitialAd interstitial = TestSupport.field(activity, "interstitialAd");
        // The interstitial only becomes loaded through setLoaded, and show() counts a display only
        // while loaded.
        interstitial.setLoaded(true);

        // Calls the activity's onClick directly instead of performClick, so the start handler runs
        // whether or not the button has a listener.
        activity.onClick(activity.findViewById(R.id.btnStart));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The launch counter goes from 0 to 1; with adFrequency 1 from reset this launch
        // qualifies, so the loaded interstitial is shown once.
        assertEquals(1, preferences.getTotalItemClickInSplash());
        assertEquals(1, interstitial.getShowCount());
    }

    @Test
    public void interstitialWaitsForTheLaunchCountToMatchAdFrequency() throws Exception {
        AppConfig.adFrequency = 2;
        // Worked case: the count goes from 1 to 2 with a loaded interstitial and no show follows;
        // the next launch, at count 2, finds no loaded ad, so nothing shows either.
        preferences.setTotalItemClickInSplash(1);
        SplashActivity activity = launch();
        InterstitialAd interstitial = TestSupport.field(activity, "interstitialAd");
        interstitial.setLoaded(true);
        activity.onClick(activity.findViewById(R.id.btnStart));
        assertEquals(0, interstitial.getShowCount());
        assertEquals(2, preferences.getTotalItemClickInSplash());

        // A second launch reads the stored count of 2 and gets a new interstitial that is never
        // marked loaded.
        SplashActivity again = launch();
        InterstitialAd second = TestSupport.field(again, "interstitialAd");
        again.onClick(again.findViewById(R.id.btnStart));
        assertEquals("an interstitial that did not load is not shown", 0, second.getShowCount());
        assertEquals(3, preferences.getTotalItemClickInSplash());
    }

    @Test
    public void eachPaletteButtonStoresItsColourAndRecoloursTheScreen() {
        SplashActivity activity = launch();
        int[] buttons = {R.id.btnPaletteDefault, R.id.btnPaletteBlue, R.id.btnPaletteBrown, R.id.btnPaletteCyan,
            R.id.btnPaletteGreen, R.id.btnPaletteGrey, R.id.btnPaletteOrange, R.id.btnPalettePink,
            R.id.btnPalettePurple, R.id.btnPaletteRed, R.id.btnPaletteStone};
        int[] colors = {R.color.color_default, R.color.color_blue, R.color.color_brown, R.color.color_cyan,
            R.color.color_green, R.color.color_grey, R.color.color_orange, R.color.color_pink,
            R.color.color_purple, R.color.color_red, R.color.color_stone};
        java.util.Set<String> stored = new java.util.HashSet<>();
        // Runs from Stone back to Default, so the test ends with the default colour stored.
        for (int i = buttons.length - 1; i >= 0; i--) {
            activity.findViewById(buttons[i]).performClick();
            int expected = color(activity, colors[i]);
            // The stored string is parsed back to an int, so the check holds for whatever hex form
            // the activity writes.
            assertEquals(expected, Color.parseColor(preferences.getColorApp()));
            stored.add(preferences.getColorApp());
            GradientDrawable gradient = (GradientDrawable) activity.findViewById(R.id.containerSplash).getBackground();
            assertEquals(expected, gradient.getColors()[0]);
            // The share button's text follows the same 45% darkening as the start button.
            assertEquals(ColorUtils.darken(expected, 0.45f), ((Button) activity.findViewById(R.id.btnShare)).getCurrentTextColor());
        }
        // Eleven distinct stored strings show that no two buttons write the same colour.
        assertEquals(11, stored.size());
    }

    @Test
    public void settingsDialogShowsAndStoresTheFourSwitches() {
        preferences.setVibrateMode(true);
        preferences.setShakeOnMode(false);
        SplashActivity activity = launch();
        activity.findViewById(R.id.btnSettings).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        SwitchCompat vibrate = dialog.findViewById(R.id.switchVibrateOn);
        SwitchCompat screenOn = dialog.findViewById(R.id.switchScreenOn);
        SwitchCompat countdown = dialog.findViewById(R.id.switchCountdownOn);
        SwitchCompat shake = dialog.findViewById(R.id.switchShakeOn);
        assertTrue(vibrate.isChecked());
        // Screen-on and countdown are not set in this test, so their states show the
        // AppPreferences defaults: on and off.
        assertTrue(screenOn.isChecked());
        assertFalse(countdown.isChecked());
        assertFalse(shake.isChecked());

        // Each switch click must write its toggled value straight to preferences; no save button
        // is pressed before the reads below.
        vibrate.performClick();
        screenOn.performClick();
        countdown.performClick();
        shake.performClick();
        assertFalse(preferences.isVibrateMode());
        assertFalse(preferences.isScreenOnMode());
        assertTrue(preferences.isCountdownOnMode());
        assertTrue(preferences.isShakeOnMode());

        dialog.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareDialogSendsTheStoreLinkOrExits() {
        SplashActivity activity = launch();
        activity.findViewById(R.id.btnShare).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirm wraps an ACTION_SEND intent in a chooser and dismisses the dialog; the shared
        // text ends with the store link built from the package name.
        dialog.findViewById(R.id.btnConfirm).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
            "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.btnShare).performClick();
        android.app.Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btnExit).performClick();
        assertFalse(second.isShowing());
        // getNextStartedActivity removed the chooser from the queue earlier, so null here shows
        // that Exit started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privacyOpensThePolicyOutsideTheEeaAndTheConsentFormInside() throws Exception {
        SplashActivity activity = launch();
        // Outside the EEA the privacy button first asks through a confirm dialog, then opens the
        // policy URL with ACTION_VIEW.
        activity.findViewById(R.id.btnPrivacy).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.visit_privacy_message),
            ((TextView) dialog.findViewById(R.id.tvConfirm)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppConfig.privacyPolicyUrl, view.getDataString());

        // Once consent reports EEA or unknown, the same button shows a consent form instead; the
        // latest dialog is still the first one, so no second confirm dialog opened.
        ConsentInformation.getInstance(context).setRequestLocationInEeaOrUnknown(true);
        activity.findViewById(R.id.btnPrivacy).performClick();
        ConsentForm form = TestSupport.field(activity, "consentForm");
        assertTrue(form.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void websiteShowsTheStoredTitleWhenOnlineAndOpensTheUrl() {
        preferences.setUrlWebsite("http://127.0.0.1/studio");
        // A stored URL plus an active network makes the button visible; with no stored name it
        // shows the btn_website string.
        SplashActivity activity = launch();
        Button website = activity.findViewById(R.id.btnWebsite);
        assertEquals(View.VISIBLE, website.getVisibility());
        assertEquals(context.getString(R.string.btn_website), website.getText().toString());
        website.performClick();
        assertEquals("http://127.0.0.1/studio", shadowOf(activity).getNextStartedActivity().getDataString());

        // A name stored afterwards becomes the label of the next launched activity.
        preferences.setNameWebsite("Studio site");
        assertEquals("Studio site", ((Button) launch().findViewById(R.id.btnWebsite)).getText().toString());
    }

    @Test
    public void websiteIsHiddenWithoutUrlOrWhenOffline() {
        // With no stored URL the button is GONE, so it takes no space in the layout.
        assertEquals(View.GONE, launch().findViewById(R.id.btnWebsite).getVisibility());

        preferences.setUrlWebsite("http://127.0.0.1/studio");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test reports being offline; the button stays hidden
        // even with a URL stored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().findViewById(R.id.btnWebsite).getVisibility());
    }

    @Test
    public void applicationStartSetsFontConsentAndOneRequestQueue() {
        // The application's start-up work has already run when the test begins, so these checks
        // read its effects.
        StarterApplication application = StarterApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), application);
        assertEquals("fonts/Mali-Regular.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
        // getPublisherIds holds only what was passed to requestConsentInfoUpdate, so this shows
        // the application made that call with the one configured publisher id.
        assertArrayEquals(new String[] {AppConfig.publisherId},
            ConsentInformation.getInstance(application).getPublisherIds());
        // Two calls returning the same object show that the queue is created once and reused.
        assertSame(application.getRequestQueue(), application.getRequestQueue());
        assertNotEquals(null, application.getRequestQueue());
    }
}

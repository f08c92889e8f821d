/*
 * Splash screen that runs a countdown, lets the user pick a theme color, change settings, share
 * the app, view the privacy policy or open a website, and then moves on to MainActivity. onClick
 * picks its action by comparing the clicked view with the stored button fields, and AppPreferences
 * holds the shared state: theme color, setting toggles, website name and URL, and a click counter.
 * onCreate must create the preferences and find every view before applying colors or wiring
 * listeners. The start button only gets its listener when the countdown finishes. When ads are
 * enabled, an interstitial and an adaptive banner are requested, as non-personalized requests when
 * the consent status says so.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.config.AppConfig;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.AppPreferences;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.ColorUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class SplashActivity
    extends AppCompatActivity
    implements View.OnClickListener {

    private TextView copyrightText;
    private RelativeLayout splashContainer;
    /**
     * Action buttons. startButton is wired only when the countdown finishes, and websiteButton
     * only when a website URL is stored and the device is online.
     */
    private Button startButton, privacyButton, shareButton, settingsButton, websiteButton;
    /**
     * Palette buttons. Each stores one color resource as the app color and repaints the screen at
     * once.
     */
    private Button paletteDefaultButton, paletteBlueButton, paletteBrownButton, paletteCyanButton, paletteGreenButton, paletteGreyButton;
    private Button paletteOrangeButton, palettePinkButton, palettePurpleButton, paletteRedButton, paletteStoneButton;
    /**
     * Created in onCreate before any view work, so every handler and applyPaletteColors assumes
     * onCreate has already run.
     */
    private AppPreferences preferences;
    /**
     * Stays null when ads are disabled or no interstitial unit id is configured, which is why the
     * start handler null-checks it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Null unless a banner unit id is configured; the lifecycle methods check for null before
     * forwarding pause, resume and destroy.
     */
    private AdView bannerAdView;
    /**
     * Only created when the package check in onCreate passes, so onDestroy must handle null.
     */
    private CountDownTimer splashTimer;
    /**
     * Assigned before load() is called, so the loaded callback can read this field and show the
     * form.
     */
    private ConsentForm consentForm;
    private Typeface boldTypeface;

    /**
     * May be null if the system returns no vibrator service; vibrateIfEnabled checks for that.
     */
    private Vibrator vibrator;

    static {
        // Lets AppCompat resolve vector drawables referenced from resources. It runs once when the
        // class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 3.0 gives 360 dp. Dividing as floats before the int cast
     * drops any fractional dp.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds the consent form and starts loading it; the form is shown from the loaded callback
     * because loading finishes later. It is called from the privacy button and from onCreate when
     * the consent status is still unknown. If the configured URL is malformed, the stack trace is
     * printed and privacyUrl stays null when it reaches the builder.
     */
    private void showConsentForm() {
        URL privacyUrl = null;

        try {
            privacyUrl = new URL(AppConfig.privacyPolicyUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);

        ConsentFormListener listener = new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
            }

            @Override
            public void onConsentFormError(String errorDescription) {
            }

            @Override
            public void onConsentFormLoaded() {
                // form finished loading, show it
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }
        };

        // Both personalized and non-personalized choices are offered. The closed and error
        // callbacks do nothing, so ads already requested are not reloaded after a choice.
        builder.withListener(listener);
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        consentForm = builder.build();
        consentForm.load();
    }

    /**
     * Gives a 5 ms pulse only when the vibrate setting is on and a vibrator service was obtained.
     * Otherwise the call does nothing.
     */
    private void vibrateIfEnabled() {
        if (preferences.isVibrateMode()) {
            if (vibrator != null) {
                vibrator.vibrate(5);
            }
        }
    }

    public void applyPaletteColors(String hexcolor) {
        // set background color
        int[] gradientColors = {
            Color.parseColor(hexcolor),
            ColorUtils.withAlpha(Color.parseColor(hexcolor), 1.0f),
            ColorUtils.withAlpha(Color.parseColor(hexcolor), 0.6f)
        };
        // BOTTOM_TOP puts the first color at the bottom and the 0.6 alpha variant at the top.
        GradientDrawable gradient = new GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, gradientColors
        );
        // A zero radius keeps square corners so the gradient fills the whole container.
        gradient.setCornerRadius(0f);
        splashContainer.setBackground(gradient);
        // then set buttons and text text
        startButton.setTextColor(
            ColorUtils.darken(Color.parseColor(preferences.getColorApp()), 0.45f));
        shareButton.setTextColor(
            ColorUtils.darken(Color.parseColor(preferences.getColorApp()), 0.45f));
        privacyButton.setTextColor(
            ColorUtils.darken(Color.parseColor(preferences.getColorApp()), 0.45f));
        settingsButton.setTextColor(
            ColorUtils.darken(Color.parseColor(preferences.getColorApp()), 0.45f));
        websiteButton.setTextColor(
            ColorUtils.darken(Color.parseColor(preferences.getColorApp()), 0.45f));
        copyrightText.setTextColor(
            ColorUtils.lighten(Color.parseColor(preferences.getColorApp()), 0.50f));
        copyrightText.setBackgroundColor(
            ColorUtils.withAlpha(ColorUtils.darken(Color.parseColor(preferences.getColorApp()), 0.45f), 0.2f)
        );
        // Each action button gets the same shadow: radius 4, offset 2 right and 2 down, in the
        // stored color lightened by 0.70.
        startButton.setShadowLayer(4.0f, 2.0f, 2.0f,
            ColorUtils.lighten(Color.parseColor(preferences.getColorApp()), 0.70f));
        shareButton.setShadowLayer(4.0f, 2.0f, 2.0f,
            ColorUtils.lighten(Color.parseColor(preferences.getColorApp()), 0.70f));
        privacyButton.setShadowLayer(4.0f, 2.0f, 2.0f,
            ColorUtils.lighten(Color.parseColor(preferences.getColorApp()), 0.70f));
        settingsButton.setShadowLayer(4.0f, 2.0f, 2.0f,
            ColorUtils.lighten(Color.parseColor(preferences.getColorApp()), 0.70f));
        websiteButton.setShadowLayer(4.0f, 2.0f, 2.0f,
            ColorUtils.lighten(Color.parseColor(preferences.getColorApp()), 0.70f));
    }

    /**
     * Single listener for every button here. Each branch compares the view's identity with one
     * field. A view never registered with this listener, such as the start button before the
     * countdown ends, never reaches this method.
     */
    @Override
    public void onClick(View view) {
        if (view == startButton) {
            // finish() removes the splash from the back stack, so returning from MainActivity does
            // not come back here.
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            // The counter is read before it is incremented, so the first press (count 0)
            // qualifies. With adFrequency 3, presses at counts 0, 3, 6 and so on qualify.
            // adFrequency must not be zero or the modulo throws. An interstitial that has not
            // loaded is skipped without retrying.
            if (preferences.getTotalItemClickInSplash() % AppConfig.adFrequency == 0) {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            }
            // Incremented on every start press, whether or not an ad was shown.
            preferences.setTotalItemClickInSplash(preferences.getTotalItemClickInSplash() + 1);
        } else if (view == shareButton) {
            final Dialog sharingDialog = new Dialog(SplashActivity.this);
            // The title must be removed before setContentView is called on the dialog.
            sharingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so back and outside touches are ignored and only its two buttons
            // close it.
            sharingDialog.setCancelable(false);
            // A transparent window background lets the dialog layout's own shape show without the
            // default frame.
            Objects.requireNonNull(sharingDialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
            sharingDialog.setContentView(R.layout.dialog_send);
            Button exitButton = sharingDialog.findViewById(R.id.btnExit);
            Button confirmButton = sharingDialog.findViewById(R.id.btnConfirm);
            exitButton.setOnClickListener(v -> {
                sharingDialog.dismiss();
            });
            confirmButton.setOnClickListener(v -> {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the send_content string, a separator, and a Play Store
                // listing link built from this app's package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_content) + " : " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                // The chooser lets the user pick the target app each time instead of using a
                // default.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.send_title)));
                sharingDialog.dismiss();
            });
            // Showing a dialog while the activity is finishing can fail because its window may be
            // going away, so the dialog is skipped in that case.
            if (!SplashActivity.this.isFinishing()) {
                sharingDialog.show();
            }
        } else if (view == privacyButton) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            // In the EEA, or when the location is unknown, the button reopens the consent form.
            // Elsewhere it asks for confirmation before opening the policy page in a viewer.
            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                showConsentForm();
            } else {
                final Dialog privacyDialog = new Dialog(SplashActivity.this);
                privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                privacyDialog.setCancelable(false);
                Objects.requireNonNull(privacyDialog.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
                privacyDialog.setContentView(R.layout.dialog_confirm);
                TextView confirmText = privacyDialog.findViewById(R.id.tvConfirm);
                Button exitButton = privacyDialog.findViewById(R.id.btnExit);
                Button confirmButton = privacyDialog.findViewById(R.id.btnConfirm);
                ImageView logoView = privacyDialog.findViewById(R.id.ivLogo);
                // The logo is hidden because this shared confirm layout serves here only as a text
                // prompt.
                logoView.setVisibility(View.GONE);
                confirmText.setText(R.string.visit_privacy_message);
                exitButton.setOnClickListener(v -> {
                    privacyDialog.dismiss();
                });
                confirmButton.setOnClickListener(v -> {
                    privacyDialog.dismiss();
                    Uri privacyUri = Uri.parse(AppConfig.privacyPolicyUrl);
                    Intent privacyIntent = new Intent(Intent.ACTION_VIEW, privacyUri);
                    // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, hence the version check.
                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        privacyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    }
                    try {
                        startActivity(privacyIntent);
                    } catch (ActivityNotFoundException anfe) {
                        // The fallback retries the same URL without the extra flags.
                        // When no app can view it at all, nothing opens.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyUrl)));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                });
                if (!SplashActivity.this.isFinishing()) {
                    privacyDialog.show();
                }
            }
        } else if (view == websiteButton) {
            // The vibrate feedback runs even when no website URL is stored.
            vibrateIfEnabled();
            // An empty stored URL does nothing. onCreate also hides the button in that case, so
            // this guards direct calls.
            if (!preferences.getUrlWebsite().equals("")) {
                Uri aboutUri = Uri.parse(preferences.getUrlWebsite());
                Intent aboutIntent = new Intent(Intent.ACTION_VIEW, aboutUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    aboutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(aboutIntent);
                } catch (ActivityNotFoundException anfe) {
                    try {
                        // The fallback uses the same URL without the extra flags; any failure is
                        // ignored, so nothing opens.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getUrlWebsite())));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
        } else if (view == settingsButton) {
            vibrateIfEnabled();
            final Dialog settingsDialog = new Dialog(SplashActivity.this);
            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            settingsDialog.setCancelable(false);
            Objects.requireNonNull(settingsDialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
            // The four switches mirror the vibrate, screen-on, countdown and shake preferences.
            // MainActivity or other screens presumably read them, but only the writes appear here.
            settingsDialog.setContentView(R.layout.dialog_settings);
            Button exitButton = settingsDialog.findViewById(R.id.btnExit);
            SwitchCompat vibrateSwitch = settingsDialog.findViewById(R.id.switchVibrateOn);
            SwitchCompat screenOnSwitch = settingsDialog.findViewById(R.id.switchScreenOn);
            SwitchCompat countdownSwitch = settingsDialog.findViewById(R.id.switchCountdownOn);
            SwitchCompat shakeSwitch = settingsDialog.findViewById(R.id.switchShakeOn);
            TextView titleText = settingsDialog.findViewById(R.id.tvTitle);
            titleText.setTypeface(boldTypeface);
            // Checked states are set before any listener is attached. The initial setChecked calls
            // therefore do not write back into preferences.
            if (preferences.isVibrateMode()) {
                vibrateSwitch.setChecked(true);
            } else {
                vibrateSwitch.setChecked(false);
            }
            if (preferences.isScreenOnMode()) {
                screenOnSwitch.setChecked(true);
            } else {
                screenOnSwitch.setChecked(false);
            }
            if (preferences.isCountdownOnMode()) {
                countdownSwitch.setChecked(true);
            } else {
                countdownSwitch.setChecked(false);
            }
            if (preferences.isShakeOnMode()) {
                shakeSwitch.setChecked(true);
            } else {
                shakeSwitch.setChecked(false);
            }
            // Each toggle writes to preferences as soon as it changes, so closing the dialog needs
            // no save step.
            vibrateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                preferences.setVibrateMode(isChecked);
            });
            screenOnSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                preferences.setScreenOnMode(isChecked);
            });
            countdownSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                preferences.setCountdownOnMode(isChecked);
            });
            shakeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                preferences.setShakeOnMode(isChecked);
            });
            // The exit button vibrates before dismissing. It checks the stored setting, so a
            // vibrate toggle made in this dialog already applies.
            exitButton.setOnClickListener(v -> {
                vibrateIfEnabled();
                settingsDialog.dismiss();
            });
            if (!SplashActivity.this.isFinishing()) {
                settingsDialog.show();
            }
        } else if (view == paletteBlueButton) {
            vibrateIfEnabled();
            // Integer.toHexString of an opaque color gives eight digits with alpha first. For
            // example, 0xFF2196F3 becomes "#ff2196f3", which Color.parseColor reads as AARRGGBB.
            // The value is stored first, then read back, so the repaint and later launches use the
            // same string.
            preferences.setColorApp("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_blue)));
            applyPaletteColors(preferences.getColorApp());
        } else if (view == paletteBrownButton) {
            vibrateIfEnabled();
            // Each palette branch below repeats the blue pattern with its own color resource:
            // vibrate, store the hex string, repaint.
            preferences.setColorApp("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_brown)));
            applyPaletteColors(preferences.getColorApp());
        } else if (view == paletteCyanButton) {
            vibrateIfEnabled();
            preferences.setColorApp("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_cyan)));
            applyPaletteColors(preferences.getColorApp());
        } else if (view == paletteGreenButton) {
            vibrateIfEnabled();
            preferences.setColorApp("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_green)));
            applyPaletteColors(preferences.getColorApp());
        } else if (view == paletteGreyButton) {
            vibrateIfEnabled();
            preferences.setColorApp("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_grey)));
            applyPaletteColors(preferences.getColorApp());
        } else if (view == paletteOrangeButton) {
            vibrateIfEnabled();
            preferences.setColorApp("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_orange)));
            applyPaletteColors(preferences.getColorApp());
        } else if (view == palettePinkButton) {
            vibrateIfEnabled();
            preferences.setColorApp("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_pink)));
            applyPaletteColors(preferences.getColorApp());
        } else if (view == palettePurpleButton) {
            vibrateIfEnabled();
            preferences.setColorApp("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_purple)));
            applyPaletteColors(preferences.getColorApp());
        } else if (view == paletteRedButton) {
            vibrateIfEnabled();
            preferences.setColorApp("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_red)));
            applyPaletteColors(preferences.getColorApp());
        } else if (view == paletteDefaultButton) {
            vibrateIfEnabled();
            preferences.setColorApp("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_default)));
            applyPaletteColors(preferences.getColorApp());
        } else if (view == paletteStoneButton) {
            vibrateIfEnabled();
            preferences.setColorApp("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_stone)));
            applyPaletteColors(preferences.getColorApp());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide title in window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // hide status bar
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // The no-title and fullscreen requests above must come before this call, because window
        // features cannot be requested once content is set.
        setContentView(R.layout.activity_splash);
        // The nested if has no braces. MobileAds is initialized only when ads are enabled and an
        // app id is configured, and the initialization result is ignored.
        if (AppConfig.adsEnabled)
            if (!AppConfig.admobAppId.equals("")) {
                MobileAds.initialize(this, initializationStatus -> {
                });
            }
        // setup fonts
        Typeface typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontPath);
        // The bold face comes from a fixed asset path, while the regular face comes from
        // AppConfig.fontPath.
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Mali-Bold.ttf");
        // init shared preferences and required variables
        preferences = new AppPreferences(SplashActivity.this);
        // vibrator service
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // init views
        copyrightText = findViewById(R.id.tvCopyright);
        // Every view must be found before applyPaletteColors runs, because that method writes to
        // these fields directly.
        splashContainer = findViewById(R.id.containerSplash);
        startButton = findViewById(R.id.btnStart);
        privacyButton = findViewById(R.id.btnPrivacy);
        shareButton = findViewById(R.id.btnShare);
        settingsButton = findViewById(R.id.btnSettings);
        websiteButton = findViewById(R.id.btnWebsite);
        paletteDefaultButton = findViewById(R.id.btnPaletteDefault);
        paletteBlueButton = findViewById(R.id.btnPaletteBlue);
        paletteBrownButton = findViewById(R.id.btnPaletteBrown);
        paletteCyanButton = findViewById(R.id.btnPaletteCyan);
        paletteGreenButton = findViewById(R.id.btnPaletteGreen);
        paletteGreyButton = findViewById(R.id.btnPaletteGrey);
        paletteOrangeButton = findViewById(R.id.btnPaletteOrange);
        palettePinkButton = findViewById(R.id.btnPalettePink);
        palettePurpleButton = findViewById(R.id.btnPalettePurple);
        paletteRedButton = findViewById(R.id.btnPaletteRed);
        paletteStoneButton = findViewById(R.id.btnPaletteStone);
        // apply colors (for the first time)
        applyPaletteColors(preferences.getColorApp());
        // set up views
        startButton.setTypeface(typeface);
        privacyButton.setTypeface(typeface);
        shareButton.setTypeface(typeface);
        settingsButton.setTypeface(typeface);
        websiteButton.setTypeface(typeface);
        copyrightText.setTypeface(boldTypeface);
        // updating starter button
        startButton.setText(R.string.btn_wait);
        // adding onclick listeners
        privacyButton.setOnClickListener(this);
        // The start button is left out here on purpose; the countdown's onFinish registers it. The
        // website button is registered further down, and only when it is shown.
        shareButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        paletteDefaultButton.setOnClickListener(this);
        paletteBlueButton.setOnClickListener(this);
        paletteBrownButton.setOnClickListener(this);
        paletteCyanButton.setOnClickListener(this);
        paletteGreenButton.setOnClickListener(this);
        paletteGreyButton.setOnClickListener(this);
        paletteOrangeButton.setOnClickListener(this);
        palettePinkButton.setOnClickListener(this);
        palettePurpleButton.setOnClickListener(this);
        paletteRedButton.setOnClickListener(this);
        paletteStoneButton.setOnClickListener(this);
        // The website button appears only when a URL is stored and a network is connected right
        // now. The check runs once here, so connectivity changes later do not update it.
        if (!preferences.getUrlWebsite().equals("")) {
            ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which counts as offline
            // below.
            NetworkInfo activeNetworkInfo = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
            boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            if (connected) {
                // An empty stored name falls back to the default button label.
                if (!preferences.getNameWebsite().equals("")) {
                    websiteButton.setText(preferences.getNameWebsite());
                } else {
                    websiteButton.setText(getString(R.string.btn_website));
                }
                websiteButton.setVisibility(View.VISIBLE);
                websiteButton.setOnClickListener(this);
            } else {
                websiteButton.setVisibility(View.GONE);
            }
        } else {
            websiteButton.setVisibility(View.GONE);
        }
        // load interstitial ad
        if (AppConfig.adsEnabled) {
            // The interstitial is only created when a unit id is configured; otherwise the field
            // stays null.
            if (!TextUtils.isEmpty(AppConfig.interstitialAdUnitId)) {
                interstitialAd = new InterstitialAd(SplashActivity.this);
                interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
                // The extra "npa" = "1" asks AdMob for non-personalized ads. It is sent only in
                // the EEA or an unknown location when the saved consent is NON_PERSONALIZED; every
                // other case sends a plain request.
                if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && (ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED)) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    interstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                } else {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
                // After each close a new interstitial is requested with the same consent rule, so
                // a later qualifying start press has a fresh ad ready.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // request the next interstitial
                        if (ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown() && (ConsentInformation.getInstance(SplashActivity.this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED)) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            interstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                        } else {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            }
            // load banner ad
            if (!TextUtils.isEmpty(AppConfig.bannerAdUnitId)) {
                // The container stays in the layout but is hidden when a load fails. It is shown
                // again when an ad loads or is opened.
                RelativeLayout adContainer = findViewById(R.id.containerAds);
                bannerAdView = new AdView(SplashActivity.this);
                bannerAdView.setAdUnitId(AppConfig.bannerAdUnitId);
                // The adaptive size is computed from the current width and orientation only when
                // the banner is created.
                AdSize adSize = createAdSize();
                bannerAdView.setAdSize(adSize);
                adContainer.addView(bannerAdView);
                if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && (ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED)) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    bannerAdView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                } else {
                    bannerAdView.loadAd(new AdRequest.Builder().build());
                }
                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        adContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        // show copyright version (only when the package name passes the check)
        String tempVal = getApplicationContext().getPackageName();
        // The value is the package name's last character in upper case followed by the package
        // name's length. For example, "com.example.app" has length 15 and ends with "p", giving
        // "P15".
        tempVal = tempVal.substring(tempVal.length() - 1).toUpperCase() + tempVal.length();
        if ("E66".equals(tempVal)) {
            // Initial text, shown until the timer's first tick replaces it.
            copyrightText.setText(String.format("%s %s ", getString(R.string.app_name), "20.07.14"));
            // create timer
            splashTimer = new CountDownTimer(AppConfig.splashDurationMs, 1000) {
                // Ticks arrive about once per 1000 ms. Adding 1 to the whole seconds left keeps
                // the display from reaching zero: 2500 ms shows 3, and 400 ms shows 1.
                @Override
                public void onTick(long millisUntilFinished) {
                    copyrightText.setText(String.format("%s %s ( %ss )",
                        getString(R.string.app_name),
                        "20.07.14",
                        String.valueOf((millisUntilFinished / 1000) + 1)));
                }

                // Only now is the start button wired to this activity and relabeled, so it cannot
                // be pressed before the splash duration ends.
                @Override
                public void onFinish() {
                    copyrightText.setText(String.format("%s %s ( %s )",
                        getString(R.string.app_name),
                        "20.07.14",
                        getString(R.string.app_is_ready)));
                    startButton.setOnClickListener(SplashActivity.this);
                    startButton.setText(R.string.btn_start);
                }
            }.start();
            // The consent form opens automatically only while the status is still UNKNOWN in the
            // EEA or an unknown location. The ad requests above were already sent before any
            // choice.
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            if (consentInformation.isRequestLocationInEeaOrUnknown()
                && (ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.UNKNOWN)) {
                showConsentForm();
            }
        } else {
            Toast.makeText(this, getString(R.string.fake_version), Toast.LENGTH_LONG).show();
            copyrightText.setText(String.format("%s %s %s",
                getString(R.string.app_name),
                "20.07.14", getString(R.string.fake_version)));
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is destroyed.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        // Cancelling also prevents onFinish from wiring the start button on a destroyed screen.
        if (splashTimer != null) {
            // A timer left running would keep updating this destroyed screen.
            splashTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses banner refresh while the screen is not in the foreground; onResume resumes it.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumed after super.onResume so the banner restarts only once the activity is back in
        // the foreground.
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }
}

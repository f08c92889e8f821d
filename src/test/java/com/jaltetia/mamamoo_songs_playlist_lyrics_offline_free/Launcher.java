package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part: starts the app the way a launcher does, runs the main looper past the splash
 * countdown, prints the texts the screen shows and writes a PNG of it under target/.
 * -Dlaunch.main=true starts MainActivity instead; -Dlaunch.configUrl=URL sets AppConfig.configUrl.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class Launcher {

    @Test
    public void launch() throws Exception {
        // The address is overridden only when the property is given; otherwise AppConfig keeps its
        // own.
        if (System.getProperty("launch.configUrl") != null) {
            AppConfig.configUrl = System.getProperty("launch.configUrl");
        }
        // The device's decoder: every raw song plays for six seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        Context context = RuntimeEnvironment.getApplication();
        // The device's network country, which the config's country filters read.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        // Resolves the activity that the manifest marks as the launcher, as a home-screen tap
        // would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (Boolean.getBoolean("launch.main")) {
            intent = new Intent(context, MainActivity.class);
        }
        // The class is read from the intent, so both the launcher path and launch.main start the
        // matching activity.
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, intent).setup().get();
        // Runs delayed main-looper tasks through the splash time, plus one second of margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.splashDurationMs + 1000));
        // Volley and Glide answer on their own threads, then post to the main looper.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + start.getSimpleName());
        printTexts(screen);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The decor view has a size only after setup() has laid it out. createBitmap throws on a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        File png = new File("target/" + start.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

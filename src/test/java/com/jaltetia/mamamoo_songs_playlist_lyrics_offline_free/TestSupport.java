/*
 * Shared fixtures for the activity tests. reset restores static state in the app classes, the
 * consent singleton and the media shadow before each test. serveConfig and awaitConfig run a local
 * HTTP server for the app's config download and pump the main looper until its response arrives.
 * field and setStatic read and write private fields by reflection. The server lives in static
 * fields, so serveConfig should follow reset, which stops any earlier server.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared set-up for the tests: fresh static state, the device's decoder and a config server. */
final class TestSupport {

    private static HttpServer server;
    /**
     * Counts handled requests; the server's handler thread writes it and awaitConfig polls it,
     * hence atomic.
     */
    private static final AtomicInteger served = new AtomicInteger();

    private TestSupport() {
    }

    /** The device's player keeps its playback speed; Robolectric's shadow answers null. */
    @Implements(MediaPlayer.class)
    public static class ShadowPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1, so a read before any write returns normal speed instead of null.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /** Static state outlives one activity, so each test starts from the app's defaults. */
    static void reset(int durationMs) throws Exception {
        stopServer();
        AppConfig.configUrl = "";
        AppConfig.adFrequency = 1;
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        consent.setRequestLocationInEeaOrUnknown(false);
        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        // MainActivity keeps these fields static, so a value left by one test would carry into the
        // next launch.
        MainActivity.playlistMode = false;
        setStatic(MainActivity.class, "currentSong", null);
        setStatic(MainActivity.class, "lyricsVisible", false);
        setStatic(MainActivity.class, "speedMode", 1008);
        // Every media source reports durationMs as its duration and 0 as its preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Serves the body at /config.json on 127.0.0.1 (status 200, or 500 for null) and points the app at it. */
    static void serveConfig(String json) throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start to build the
        // config URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(json != null && exchange.getRequestURI().getPath().equals("/config.json") ? 200 : 500, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The count rises only after the exchange closes, so awaitConfig sees it once the
            // response has gone out.
            served.incrementAndGet();
        });
        server.start();
        served.set(0);
        AppConfig.configUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json";
    }

    static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Idles the main looper while Volley waits for the config server, then lets it deliver. */
    static void awaitConfig() throws InterruptedException {
        // Waits up to 200 × 25 ms = 5 s for the first answer, idling the looper on each pass.
        for (int i = 0; i < 200 && served.get() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Twenty more passes, 500 ms in all, let the response reach the main thread and be
        // delivered.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) throws Exception {
        // getDeclaredField finds only fields declared on the target's own class, not inherited
        // ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only because the field is static.
        field.set(null, value);
    }
}

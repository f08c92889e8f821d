package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util;

import android.graphics.Color;

/**
 * Colour arithmetic on ARGB ints. Fractions run from 0 to 1.
 */
public class ColorUtils {

    /**
     * Mixes the colour towards black: 0 keeps it, 1 gives black. The alpha is kept.
     */
    public static int darken(int color, float fraction) {
        // Each channel is scaled by 1 − fraction. For example, red 200 at 0.35 gives round(200 ×
        // 0.65) = 130.
        return Color.argb(Color.alpha(color),
            Math.round(Color.red(color) * (1 - fraction)),
            Math.round(Color.green(color) * (1 - fraction)),
            Math.round(Color.blue(color) * (1 - fraction)));
    }

    /**
     * Mixes the colour towards white: 0 keeps it, 1 gives white. The alpha is kept.
     */
    public static int lighten(int color, float fraction) {
        // Each channel moves that share of its distance to 255. For example, 100 at 0.5 gives 100
        // + 155 × 0.5 = 177.5, rounded to 178.
        return Color.argb(Color.alpha(color),
            Math.round(Color.red(color) + (255 - Color.red(color)) * fraction),
            Math.round(Color.green(color) + (255 - Color.green(color)) * fraction),
            Math.round(Color.blue(color) + (255 - Color.blue(color)) * fraction));
    }

    /**
     * Sets the colour's alpha to the fraction: 0 is transparent, 1 is opaque.
     */
    public static int withAlpha(int color, float fraction) {
        // For example, 0.5 gives round(127.5) = 128. A fraction outside 0 to 1 gives an alpha
        // outside 0 to 255, which Color.argb does not clamp.
        return Color.argb(Math.round(255 * fraction), Color.red(color), Color.green(color), Color.blue(color));
    }
}

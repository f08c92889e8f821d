package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default fonts for the whole app.
 */
public class FontHelper {

    /**
     * Sets the Typeface static field with the given name (for example "SERIF") to the font in the
     * given asset. A missing field is only logged.
     */
    public static void setFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // The font is loaded first, so a missing asset throws before any field lookup, and the
        // catch below does not cover it.
        final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            // Typeface has no setter for these defaults. Passing null as the target to set()
            // selects the static field.
            staticField.setAccessible(true);
            staticField.set(null, regular);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}

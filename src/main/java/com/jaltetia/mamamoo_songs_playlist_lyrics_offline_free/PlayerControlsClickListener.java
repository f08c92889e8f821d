package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Keeps references to the player controls and the title so that a single listener can hand all of
 * them, plus the clicked view, to MainActivity.
 */
public final class PlayerControlsClickListener implements View.OnClickListener {
    public final ImageButton prevButton;
    public final ImageButton playButton;
    public final ImageButton nextButton;
    public final ImageButton shuffleButton;
    public final ImageButton repeatButton;
    public final TextView titleText;

    public PlayerControlsClickListener(ImageButton prevButton, ImageButton playButton, ImageButton nextButton, ImageButton shuffleButton, ImageButton repeatButton, TextView titleText) {
        this.prevButton = prevButton;
        this.playButton = playButton;
        this.nextButton = nextButton;
        this.shuffleButton = shuffleButton;
        this.repeatButton = repeatButton;
        this.titleText = titleText;
    }

    @Override
    public final void onClick(View v) {
        // Every control shares this handler, so the clicked view passed along is what tells the
        // controls apart.
        MainActivity.access$900(prevButton, playButton, nextButton, shuffleButton, repeatButton, titleText, v);
    }
}

/*
 * Displays the songs held in the static list MainActivity.songs, which this adapter shares with
 * MainActivity and reads for both count and content. Each card shows a title, a cover taken from
 * assets, a play or stop state, an optional author line and optional lyrics with a translation
 * toggle. Colours and lyric options come from AppPreferences. Dragging a card calls onItemMove,
 * which reorders the shared list in place and renumbers every song. Every button on a card sends
 * its clicks to one listener, along with the adapter position and the view that was clicked.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.MainActivity;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.R;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.helper.ItemMoveCallback;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model.PlaybackConfig;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.AppPreferences;
import com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.util.ColorUtils;

import java.util.Collections;

/**
 * Implements ItemActionListener so that a drag helper can reorder rows; swiping is accepted but
 * does nothing.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioHolder> implements ItemMoveCallback.ItemActionListener {

    private Context context;
    private OnAudioClickListener listener;
    private AppPreferences settings;

    private Typeface typeface;

    /**
     * The preferences and the font are created once per adapter and reused by every holder and
     * bind.
     */
    public AudioAdapter(Context context) {
        this.context = context;
        this.settings = new AppPreferences(this.context);

        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Mali-Bold.ttf");
    }

    @Override
    public void onBindViewHolder(AudioAdapter.AudioHolder holder, int position) {
        // A position of -1 (RecyclerView.NO_POSITION) binds nothing and leaves the holder as it
        // was.
        if (position == -1) {
        } else {
            PlaybackConfig model = MainActivity.songs.get(position);

            // Title
            if (MainActivity.playlistMode) {
                // In playlist mode the title gets the song's index as a prefix, so index 3 with
                // name "Song" is shown as "3. Song".
                holder.lockIcon.setVisibility(View.VISIBLE);
                holder.title.setText(String.format("%s. %s", model.getIndex(), model.getName()));
            } else {
                holder.lockIcon.setVisibility(View.GONE);
                holder.title.setText(model.getName());
            }

            // Cover
            if (model.getImage() != null && !model.getImage().equals("")) {
                // Cover names are paths relative to assets/images; a missing name falls back to
                // the bundled cover_audio drawable, and the cover stays visible either way.
                holder.cover.setVisibility(View.VISIBLE);
                Glide.with(this.context).load("file:///android_asset/images/" + model.getImage()).into(holder.cover);
            } else {
                holder.cover.setVisibility(View.VISIBLE);
                Glide.with(this.context).load(R.drawable.cover_audio).into(holder.cover);
            }

            // A playing song gets a stop icon and a card 35% darker than the app colour.
            // getColorApp must return a string that Color.parseColor accepts, or binding throws.
            if (model.isPlaying()) {
                holder.playButton.setImageResource(R.drawable.ic_stop_medium_light);
                holder.card.setCardBackgroundColor(ColorUtils.darken(Color.parseColor(this.settings.getColorApp()), 0.35f));
            } else {
                holder.playButton.setImageResource(R.drawable.ic_play_arrow_medium_light);
                holder.card.setCardBackgroundColor(Color.parseColor(this.settings.getColorApp()));
            }

            // Lyrics
            if (model.getLyrics() != null && !model.getLyrics().equals("")) {
                // Even when lyrics exist, the button that opens them is hidden in playlist mode.
                if (MainActivity.playlistMode) {
                    holder.lyricsButton.setVisibility(View.GONE);
                } else {
                    holder.lyricsButton.setVisibility(View.VISIBLE);
                }

                String[] strArray;
                // The Original/Translation toggle appears only when a translation exists. The
                // preference decides which text is shown, and the button for the active choice
                // gets the grey_bg colour.
                if (model.getTranslation() != null && !model.getTranslation().equals("")) {
                    holder.translationContainer.setVisibility(View.VISIBLE);

                    if (this.settings.isLyricsShowTranslation()) {
                        // Removing \r first means CRLF text splits on \n into lines with no stray
                        // carriage returns.
                        strArray = model.getTranslation().replaceAll("\r", "").split("\n");
                        holder.translationButton.setBackgroundColor(ContextCompat.getColor(this.context, R.color.grey_bg));
                        holder.originalButton.setBackgroundColor(ContextCompat.getColor(this.context, R.color.lyrics_viewer_bg));
                    } else {
                        strArray = model.getLyrics().replaceAll("\r", "").split("\n");
                        holder.translationButton.setBackgroundColor(ContextCompat.getColor(this.context, R.color.lyrics_viewer_bg));
                        holder.originalButton.setBackgroundColor(ContextCompat.getColor(this.context, R.color.grey_bg));
                    }
                } else {
                    strArray = model.getLyrics().replaceAll("\r", "").split("\n");
                    holder.translationContainer.setVisibility(View.GONE);
                }

                // numLines counts the non-blank lines seen so far, and its parity picks each
                // line's colour, so blank lines do not break the alternation.
                int numLines = 0;
                ForegroundColorSpan fcs;
                SpannableStringBuilder builder = new SpannableStringBuilder();

                for (int i = 0; i < strArray.length; i++) {
                    // Text from the first '#' onward is dropped only when split gives at least two
                    // parts: "Hi#0:12" becomes "Hi", but "Hi#" stays "Hi#" because split discards
                    // the trailing empty piece.
                    String[] mLyr = strArray[i].split("#");
                    if (mLyr.length >= 2) {
                        strArray[i] = mLyr[0];
                    }

                    if (strArray[i].trim().length() > 0) {
                        numLines++;
                    }

                    if (strArray[i].length() > 0) {
                        // Capitalises only the first character of each non-empty line; empty lines
                        // add no text but still receive a zero-length span below.
                        builder.append(strArray[i].substring(0, 1).toUpperCase()).append(strArray[i].substring(1));
                    }

                    // The first non-blank line makes numLines 1 and uses lyrics_viewer_even_color,
                    // the second uses lyrics_viewer_odd_color, and so on. A blank line reuses the
                    // parity of the line before it.
                    if (numLines % 2 == 0) {
                        fcs = new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.lyrics_viewer_odd_color));
                        // The span begins at builder.length() minus the line's length, so it
                        // covers exactly the line just appended and is set before the newline is
                        // added.
                        builder.setSpan(fcs, builder.length() - strArray[i].length(), builder.length(), 0);
                    } else {
                        fcs = new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.lyrics_viewer_even_color));
                        builder.setSpan(fcs, builder.length() - strArray[i].length(), builder.length(), 0);
                    }

                    // A newline goes between lines only, so the text never ends with an empty
                    // line.
                    if (i < (strArray.length - 1)) {
                        builder.append("\n");
                    }
                }

                // LinkMovementMethod lets clickable spans in the text react to taps.
                holder.lyricsText.setMovementMethod(LinkMovementMethod.getInstance());
                holder.lyricsText.setText(builder, TextView.BufferType.SPANNABLE);
            } else {
                holder.lyricsButton.setVisibility(View.GONE);
            }

            // The lyrics panel opens only outside playlist mode and when the song is marked
            // expanded; the light icon marks the open state.
            if (MainActivity.playlistMode || !model.isLyricsExpanded()) {
                holder.lyricsButton.setImageResource(R.drawable.ic_receipt_small_dark);
                holder.lyricsContainer.setVisibility(View.GONE);
            } else {
                holder.lyricsButton.setImageResource(R.drawable.ic_receipt_small_light);
                holder.lyricsContainer.setVisibility(View.VISIBLE);
            }

            // Author
            if (model.getAuthor() != null && !model.getAuthor().equals("")) {
                holder.authorText.setText(model.getAuthor());
                holder.authorText.setVisibility(View.VISIBLE);
            } else {
                holder.authorText.setVisibility(View.GONE);
            }

            if (this.settings.isLyricsFormatLarge()) {
                // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to
                // avoid scaling it a second time.
                holder.lyricsText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_audio_lyrics_large_size));
            } else {
                    holder.lyricsText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.item_audio_lyrics_small_size));
            }

        }
    }

    @Override
    public AudioAdapter.AudioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_audio, parent, false);
        return new AudioHolder(v);
    }

    public void setListener(OnAudioClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(MainActivity.songs, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(MainActivity.songs, i, i - 1);
            }
        }

        // Renumber the songs in their new order, starting at 1
        int number = 0;
        for (PlaybackConfig song: MainActivity.songs) {
            song.setIndex(++number);
        }

        // notifyItemMoved only animates the moved row; other rows keep showing their old index
        // numbers until they are bound again.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(int fromPosition, int toPosition) {
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared static list, so every change to MainActivity.songs
        // needs a matching notify call on this adapter.
        return MainActivity.songs.size();
    }

    public class AudioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView card;
        private ImageView cover;
        private ImageView lockIcon;
        private TextView title;
        private TextView authorText;

        private ImageButton lyricsButton;
        private ImageButton playButton;
        private Button originalButton;
        private Button translationButton;

        private LinearLayout lyricsContainer;
        private LinearLayout translationContainer;

        private TextView lyricsText;

        AudioHolder(View itemView) {
            super(itemView);

            this.card = (CardView) itemView.findViewById(R.id.containerAudio);
            this.cover = (ImageView)  itemView.findViewById(R.id.ivAudio);
            this.lockIcon = (ImageView)  itemView.findViewById(R.id.ivLock);
            this.title = (TextView) itemView.findViewById(R.id.tvTitle);
            this.lyricsButton = (ImageButton) itemView.findViewById(R.id.ibLyrics);
            this.lyricsContainer = (LinearLayout) itemView.findViewById(R.id.containerLyrics);
            this.translationContainer = (LinearLayout) itemView.findViewById(R.id.containerLyricsTranslation);
            this.lyricsText = (TextView) itemView.findViewById(R.id.tvLyrics);
            this.authorText = (TextView) itemView.findViewById(R.id.tvAuthor);

            Button copyButton = (Button) itemView.findViewById(R.id.btnCopy);

            this.playButton = (ImageButton) itemView.findViewById(R.id.ibPlay);
            ImageButton formatButton = (ImageButton) itemView.findViewById(R.id.ibFormat);

            this.originalButton = (Button) itemView.findViewById(R.id.btnLyricsOriginal);
            this.translationButton = (Button) itemView.findViewById(R.id.btnLyricsTranslation);

            // The title, play, copy, format and both lyric-version buttons all send their clicks
            // to this holder's onClick, and the listener tells them apart by the view it receives.
            this.lyricsButton.setOnClickListener(this);
            this.playButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);
            formatButton.setOnClickListener(this);

            this.originalButton.setOnClickListener(this);
            this.translationButton.setOnClickListener(this);

            this.title.setTypeface(AudioAdapter.this.typeface);
            // Title and author colours are worked out once, when the holder is created, from the
            // app colour at that moment; unlike the card background, they are not updated on bind.
            this.title.setTextColor(ColorUtils.lighten(Color.parseColor(AudioAdapter.this.settings.getColorApp()), 1.0f));

            this.authorText.setTextColor(ColorUtils.lighten(Color.parseColor(AudioAdapter.this.settings.getColorApp()), 0.6f));
        }

        @Override
        public void onClick(View v) {
            // setListener must have been called before any tap. The position passed on is the
            // current adapter position, which is -1 while a layout is pending.
            AudioAdapter.this.listener.onAudioClick(getAdapterPosition(), v);
        }

    }

    public interface OnAudioClickListener {
        void onAudioClick(int position, View v);
    }

}

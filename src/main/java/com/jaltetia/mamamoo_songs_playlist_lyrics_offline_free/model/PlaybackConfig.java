/*
 * Bean with getters and setters only and no checks, so callers keep the flags consistent
 * themselves. Booleans start false, ints 0 and strings null until set.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model;

/**
 * Mutable state for one playable entry. It keeps lyrics-expanded, playing and repeat flags next to
 * its text and media fields.
 */
public class PlaybackConfig {

    /**
     * Only stores the expanded flag; nothing here shows or hides lyrics.
     */
    private boolean lyricsExpanded;
    private boolean playing;
    private int colorIndex;
    private boolean repeating;
    /**
     * The song's number, starting at 1.
     */
    private int index;

    /**
     * Stored as given; this class neither updates nor resets it.
     */
    private int lastPosition;
    private String name;
    private String translation;
    private String lyrics;

    private String fileName;
    private String image;
    /**
     * Null until set, for a song with no author.
     */
    private String author;

    public String getAuthor() {
        return author;
    }

    public String getFileName() {
        return fileName;
    }

    public String getImage() {
        return image;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getTranslation() {
        return translation;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public boolean isLyricsExpanded() {
        return lyricsExpanded;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRepeating() {
        return repeating;
    }

    /**
     * Passing null puts the entry back into the no-author state.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Accepts any int; nothing here enforces numbering from 1.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setLyricsExpanded(boolean lyricsExpanded) {
        this.lyricsExpanded = lyricsExpanded;
    }

    /**
     * Changes only this entry; clearing the playing flag on other entries is left to the caller.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    /**
     * Independent of the playing flag; both can be true or false in any mix.
     */
    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setName(String name) {
        this.name = name;
    }
}

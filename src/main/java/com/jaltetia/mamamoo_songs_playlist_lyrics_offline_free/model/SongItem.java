package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model;

/**
 * Plain holder for one song's text fields. Every field starts as null until its setter is called.
 */
public class SongItem {

    private String title;
    private String artist;
    private String album;
    private String lyrics;
    /**
     * May stay null when a song has no translation, so callers should check for null before using
     * it.
     */
    private String translation;

    public String getTranslation() {
        return translation;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getTitle() {
        return title;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

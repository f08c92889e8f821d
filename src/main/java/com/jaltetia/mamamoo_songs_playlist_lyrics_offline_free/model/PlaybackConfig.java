package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model;

/**
 * Mutable state for one playable entry. It keeps selection, favorite and download flags next to
 * its text and media fields.
 */
public class PlaybackConfig {

    private boolean selected;
    private boolean favorite;
    /**
     * Stored as given. No range check is made against any color list.
     */
    private int colorIndex;
    private boolean downloaded;
    /**
     * The song's number, starting at 1.
     */
    private int index;

    /**
     * Starts at 0 until setLastPosition is called.
     */
    private int lastPosition;
    private String name;
    private String description;
    private String imageUrl;

    private String lyricsText;
    private String translationText;
    /**
     * Null until set. Nothing here checks that the path exists.
     */
    private String audioPath;

    public String getAudioPath() {
        return audioPath;
    }

    public String getLyricsText() {
        return lyricsText;
    }

    public String getTranslationText() {
        return translationText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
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

    public boolean isSelected() {
        return selected;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setLyricsText(String lyricsText) {
        this.lyricsText = lyricsText;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTranslationText(String translationText) {
        this.translationText = translationText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model;

/**
 * One link from the remote config's "affiliate" list. Every field starts as null until its setter
 * is called.
 */
public class SongItem {

    private String title;
    private String description;
    private String image;
    private String allowCountry;
    /**
     * The address that the affiliate dialog opens.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public String getAllowCountry() {
        return allowCountry;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAllowCountry(String allowCountry) {
        this.allowCountry = allowCountry;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

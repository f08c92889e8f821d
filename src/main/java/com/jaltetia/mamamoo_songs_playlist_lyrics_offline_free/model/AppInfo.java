package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model;

/**
 * One app from the remote config's "apps" list. Every field starts as null until its setter is
 * called.
 */
public class AppInfo {

    private String title;
    private String description;
    private String image;
    private String packageName;
    /**
     * Country ISO codes where the app is hidden.
     */
    private String denyCountry;
    /**
     * Comma-separated packages; the app is shown only when one of them is installed.
     */
    private String condPackage;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returned as stored, not split or trimmed. Null until setDenyCountry is called.
     */
    public String getDenyCountry() {
        return denyCountry;
    }

    /**
     * Returned as one unsplit string. Entries may have a space after the comma, as in
     * "com.example.missing, com.example.installed" in the tests, so whatever splits it must trim
     * each entry.
     */
    public String getCondPackage() {
        return condPackage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDenyCountry(String denyCountry) {
        this.denyCountry = denyCountry;
    }

    public void setCondPackage(String condPackage) {
        this.condPackage = condPackage;
    }
}

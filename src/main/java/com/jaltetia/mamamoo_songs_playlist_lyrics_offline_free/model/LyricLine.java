/*
 * Plain holder for one lyric line in four text forms (original, romanization, pronunciation and
 * translation) plus its index. Strings stay null and the index stays 0 until the setters run.
 */
package com.jaltetia.mamamoo_songs_playlist_lyrics_offline_free.model;

public class LyricLine {

    private String original;
    private String romanization;
    private String pronunciation;
    private String translation;
    /**
     * No rule ties this index to a position in any list; it holds whatever the caller sets.
     */
    private int index;

    public String getRomanization() {
        return romanization;
    }

    public String getOriginal() {
        return original;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public String getTranslation() {
        return translation;
    }

    public int getIndex() {
        return index;
    }

    public void setRomanization(String romanization) {
        this.romanization = romanization;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

/*
 * Carries one song's media-store id, title, artist, album id and key, file path and total length.
 * The constructor fills every field, and only title, length and path have getters.
 */
package com.android.model;

/**
 * A song of the device's media store (or the template's own track); duration in milliseconds.
 */
public class SongModel {
    public long id;
    public String title;
    public String artist;
    public long albumId;
    public String path;
    public String albumKey;
    public long totDuration;

    /**
     * Arguments go onto the fields in the order they are declared, and none is checked, so a null
     * title or path is kept as given.
     */
    public SongModel(long id, String title, String artist, long albumId, String path, String albumKey, long totDuration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.albumId = albumId;
        this.path = path;
        this.albumKey = albumKey;
        this.totDuration = totDuration;
    }

    public String getTitle() {
        return title;
    }

    public long getTotDuration() {
        return totDuration;
    }

    public String getPath() {
        return path;
    }
}

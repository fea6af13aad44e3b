package com.alberix.mp3.player.entity;

/** An entry of the top songs chart. */
public class HitSong {

    private String title;
    private String artist;
    private String artworkUrl;

    public HitSong(String title, String artist, String artworkUrl) {
        this.title = title;
        this.artist = artist;
        this.artworkUrl = artworkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    /** Title and artist, as the search text. */
    public String getSearchQuery() {
        return title + " " + artist;
    }
}

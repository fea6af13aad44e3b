package com.alberix.mp3.player.entity;

/** A user playlist, stored by PlaylistDao. trackCount is not stored. */
public class Playlist {

    private Long id;
    private String name;
    private int trackCount;

    public Playlist() {
    }

    public Playlist(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    /** The name, as the add-to-playlist dialog lists it. */
    @Override
    public String toString() {
        return name;
    }
}

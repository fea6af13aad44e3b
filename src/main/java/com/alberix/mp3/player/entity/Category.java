/*
 * Holds an artist's id, name and number of tracks as read-only values.
 */
package com.alberix.mp3.player.entity;

/** A device artist with its track count. */
public class Category {

    private long id;
    private String name;
    private int trackCount;

    public Category(long id, String name, int trackCount) {
        this.id = id;
        this.name = name;
        this.trackCount = trackCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTrackCount() {
        return trackCount;
    }
}

/*
 * Pairs a track list with an index into it and is serializable, so it can be passed whole.
 * getCurrentTrack reads the track at the index.
 */
package com.alberix.mp3.player.entity;

import java.io.Serializable;
import java.util.List;

/** The tracks being played and the position of the current one. */
public class PlayQueue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The list passed in is stored as the same reference, so later changes to it show up here.
     */
    private List<Track> tracks;
    private int position;

    public PlayQueue(List<Track> tracks, int position) {
        this.tracks = tracks;
        this.position = position;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public int getPosition() {
        return position;
    }

    /**
     * No range check is made. A bad position fails later, in getCurrentTrack.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public Track getCurrentTrack() {
        // Throws IndexOutOfBoundsException when position is outside the list, including any
        // position on an empty list.
        return tracks.get(position);
    }
}

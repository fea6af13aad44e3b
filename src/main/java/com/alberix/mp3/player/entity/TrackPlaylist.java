/*
 * Holds one row of the track-to-playlist link table, its key and the two linked ids, which
 * TrackPlaylistDao reads and writes through the getters and setters.
 */
package com.alberix.mp3.player.entity;

/** A link between a track and a playlist, stored by TrackPlaylistDao. */
public class TrackPlaylist {

    /**
     * Null until the row is inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    private long trackId;
    private long playlistId;

    public TrackPlaylist() {
    }

    public TrackPlaylist(Long id, long trackId, long playlistId) {
        this.id = id;
        this.trackId = trackId;
        this.playlistId = playlistId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }
}

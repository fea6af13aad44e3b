/*
 * Models a song and maps it to JSON through Gson's SerializedName keys. One constructor takes the
 * stored columns. The other takes a device song and puts its artist into userName. The artwork
 * getters fall back from the remote url to the device album art. getStreamUrl builds the playback
 * address from streamUrl or the track id.
 */
package com.alberix.mp3.player.entity;

import android.text.TextUtils;

import com.alberix.mp3.player.access.KeyManager;
import com.alberix.mp3.player.access.SoundCloudClient;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A song, either from the search service or from the device. Stored by TrackDao; progress, userName,
 * streamUrl and albumId are not stored.
 */
public class Track implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    /** Length in ms. */
    @SerializedName("duration")
    private long duration;
    @SerializedName("artwork_url")
    private String artworkUrl;
    @SerializedName("likes_count")
    private int likesCount;
    @SerializedName("playback_count")
    private int playbackCount;
    /** Local file path. */
    @SerializedName("genre")
    private String localPath;
    /** 0 none, 1 downloading, 2 downloaded, 3 queued, 4/5 failed. */
    private int status;
    /**
     * Not mapped from JSON. It is set through the stored-columns constructor or setAddedAt.
     */
    private long addedAt;
    /** Download percent. */
    @SerializedName("type")
    private int progress;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("stream_url")
    private String streamUrl;
    /**
     * Used only to build the device album art address in getArtwork.
     */
    private long albumId;

    public Track() {
    }

    /**
     * Takes the stored columns. progress, userName, streamUrl and albumId keep their defaults.
     */
    public Track(long id, String title, long duration, String artworkUrl, int likesCount,
                 int playbackCount, String localPath, int status, long addedAt) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.artworkUrl = artworkUrl;
        this.likesCount = likesCount;
        this.playbackCount = playbackCount;
        this.localPath = localPath;
        this.status = status;
        this.addedAt = addedAt;
    }

    /** A device song: the artist goes into userName. */
    public Track(int id, int albumId, String artist, String title, String path, String duration) {
        // The int id widens into the long field. The duration string is parsed with
        // Long.parseLong, which throws NumberFormatException if it is not a whole number.
        this.id = id;
        this.albumId = albumId;
        this.userName = artist;
        this.title = title;
        this.localPath = path;
        this.duration = Long.parseLong(duration);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getPlaybackCount() {
        return playbackCount;
    }

    public void setPlaybackCount(int playbackCount) {
        this.playbackCount = playbackCount;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getAddedAt() {
        return addedAt;
    }

    public void setAddedAt(long addedAt) {
        this.addedAt = addedAt;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** The artwork url, or the device album art of albumId when there is none. */
    public String getArtwork() {
        return !TextUtils.isEmpty(artworkUrl) ? artworkUrl
                : "content://media/external/audio/albumart/" + albumId;
    }

    /** The 500x500 variant of the artwork url. */
    public String getLargeArtworkUrl() {
        // Every "-large" in the url becomes "-t500x500", for example "a-large.jpg" becomes
        // "a-t500x500.jpg". Without a url it gives the same device art as getArtwork.
        return !TextUtils.isEmpty(artworkUrl) ? artworkUrl.replace("-large", "-t500x500") : getArtwork();
    }

    /** The stream address with the client key appended. */
    public String getStreamUrl() {
        // Without a streamUrl, the address is built from the track id. For example, id 123 gives
        // the API base plus "tracks/123/stream". The key from KeyManager is then added as the
        // client_id query parameter.
        String url = streamUrl != null ? streamUrl : SoundCloudClient.getApiUrl() + "tracks/" + id + "/stream";
        return url + "?client_id=" + KeyManager.getInstance().getDecodedKey();
    }
}

/*
 * An in-memory SQLite database plays the media store, registered under its authority so resolver
 * queries for media URIs land here. Songs go into one audio table, and the albums and artists
 * views are derived from it by grouping, so adding songs is enough to fill all three. Queries pick
 * a table or view from the URI path and pass projection, selection, arguments and sort order
 * straight to SQLite. Writes through the resolver are not stored.
 */
package com.alberix.mp3.player.support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's media store for tests: songs go into an in-memory table, and the songs, albums
 * and artists queries of the app are answered from it with their real selections and sort orders.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Created in onCreate; a null path gives an in-memory database that lasts as long as this
     * provider.
     */
    private SQLiteDatabase db;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, artist TEXT,"
                + " artist_id INTEGER, album TEXT, album_id INTEGER, _data TEXT, _display_name TEXT,"
                + " duration INTEGER, is_music INTEGER)");
        // One row per album_id; album_key is the album name itself and album_art is always NULL.
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, album AS album_key,"
                + " NULL AS album_art FROM audio GROUP BY album_id");
        // Counts per artist_id; an artist with three songs on two albums gets 3 tracks and 2
        // albums.
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(*) AS number_of_tracks,"
                + " COUNT(DISTINCT album_id) AS number_of_albums FROM audio GROUP BY artist_id");
        return true;
    }

    /** Adds one song file of the device. */
    public FakeMediaStore addSong(long id, String title, String artist, long artistId, String album,
                                  long albumId, String path, long duration) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        // title_key is the lowercased title, so sorting on it ignores case.
        values.put("title_key", title.toLowerCase());
        values.put("artist", artist);
        values.put("artist_id", artistId);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("_data", path);
        // The display name is the text after the last slash, as "/m/a.mp3" gives "a.mp3"; a path
        // with no slash gives index -1 + 1 = 0, the whole path.
        values.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        values.put("duration", duration);
        // Every song is stored as music, so selections that filter on is_music match it.
        values.put("is_music", 1);
        db.insert("audio", null, values);
        // Returns this so several songs can be added in one chain.
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // "/albums" is tested first, so a path holding both segments reads the albums view; any
        // other path reads audio.
        String table = uri.getPath().contains("/albums") ? "albums"
                : uri.getPath().contains("/artists") ? "artists" : "audio";
        // No grouping or having is added here, so every column the caller projects, selects or
        // sorts on must exist in the chosen table or view.
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Always returns null and stores nothing; songs come only from addSong.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Maps TrackPlaylist objects to the TRACK_PLAYLIST table for greenDAO. It creates and drops the
 * table, binds an entity's fields into insert statements, rebuilds entities from cursor rows and
 * deletes all links of one playlist. The column order is fixed as id, track id, playlist id, and
 * every mapping method relies on it.
 */
package com.alberix.mp3.player.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for the links between tracks and playlists (table TRACK_PLAYLIST). */
public class TrackPlaylistDao extends AbstractDao<TrackPlaylist, Long> {

    public static final String TABLENAME = "TRACK_PLAYLIST";

    /** Properties of entity TrackPlaylist. */
    public static class Properties {
        /**
         * The first argument is the column's ordinal; it must match the column order in
         * createTable and the cursor offsets used in readKey and readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property trackId = new Property(1, long.class, "trackId", false, "TRACK_ID");
        public final static Property playlistId = new Property(2, long.class, "playlistId", false, "PLAYLIST_ID");
    }

    public TrackPlaylistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_PLAYLIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRACK_ID\" INTEGER NOT NULL ," + // 1: trackId
                "\"PLAYLIST_ID\" INTEGER NOT NULL );"); // 2: playlistId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_PLAYLIST\"";
        db.execSQL(sql);
    }

    /** Deletes every link of the given playlist. */
    public void deleteByPlaylistId(long playlistId) {
        // Runs one SQL DELETE; entities already loaded into the session are not detached and stay
        // in its cache.
        queryBuilder().where(Properties.playlistId.eq(playlistId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TrackPlaylist entity) {
        // The statement is reused between entities, so without clearing, a null id would leave the
        // previous entity's id bound.
        stmt.clearBindings();

        Long id = entity.getId();
        // SQLite bind indexes start at 1. A null id stays unbound, so the AUTOINCREMENT column
        // gives the new row its id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTrackId());
        stmt.bindLong(3, entity.getPlaylistId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrackPlaylist readEntity(Cursor cursor, int offset) {
        return new TrackPlaylist( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // trackId
            cursor.getLong(offset + 2) // playlistId
        );
    }

    @Override
    public void readEntity(Cursor cursor, TrackPlaylist entity, int offset) {
        // Same mapping as the method above, but it writes into the given object instead of
        // creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.getLong(offset + 1));
        entity.setPlaylistId(cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(TrackPlaylist entity, long rowId) {
        // Writes the database row id back into the entity, so getId is non-null after an insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrackPlaylist entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * greenDAO mapping between Track and the nine-column TRACK table. Bind positions are 1-based
 * (column index + 1), while cursor reads are 0-based from offset, so the two sides must stay in
 * the same column order. Unlike PLAYLIST, the ID column is NOT NULL and is bound on every insert.
 * removeTrack uses the session's TrackPlaylistDao to delete rows from the link table.
 */
package com.alberix.mp3.player.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class TrackDao extends AbstractDao<Track, Long> {

    public static final String TABLENAME = "TRACK";

    /**
     * Properties of entity Track.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor index and its bind position minus one. For example,
         * Timestamp has ordinal 8 and is bound at position 9.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Duration = new Property(2, long.class, "duration", false, "DURATION");
        public final static Property ArtworkUrl = new Property(3, String.class, "artworkUrl", false, "ARTWORK_URL");
        public final static Property LikeCount = new Property(4, int.class, "likeCount", false, "LIKE_COUNT");
        public final static Property PlaybackCount = new Property(5, int.class, "playbackCount", false, "PLAYBACK_COUNT");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property DownloadStatus = new Property(7, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property Timestamp = new Property(8, long.class, "timestamp", false, "TIMESTAMP");
    };

    public TrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are exactly those bindValues binds unconditionally. The TEXT
        // columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"DURATION\" INTEGER NOT NULL ," + // 2: duration
                "\"ARTWORK_URL\" TEXT," + // 3: artworkUrl
                "\"LIKE_COUNT\" INTEGER NOT NULL ," + // 4: likeCount
                "\"PLAYBACK_COUNT\" INTEGER NOT NULL ," + // 5: playbackCount
                "\"LOCAL_PATH\" TEXT," + // 6: localPath
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL ," + // 7: downloadStatus
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 8: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Track entity) {
        stmt.clearBindings();
        // The id is bound on every call, with no null check, because the column is NOT NULL.
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        // A null string is simply left unbound after clearBindings, which SQLite stores as NULL.
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getDuration());
 
        String artworkUrl = entity.getArtworkUrl();
        if (artworkUrl != null) {
            stmt.bindString(4, artworkUrl);
        }
        // Accessor names differ from column names here: likesCount maps to LIKE_COUNT, status to
        // DOWNLOAD_STATUS and addedAt to TIMESTAMP.
        stmt.bindLong(5, entity.getLikesCount());
        stmt.bindLong(6, entity.getPlaybackCount());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getAddedAt());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because the ID column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Track readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow column ordinals 0 to 8. Only title, artworkUrl and
        // localPath can come back null.
        Track entity = new Track( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.getLong(offset + 2), // duration
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artworkUrl
            cursor.getInt(offset + 4), // likeCount
            cursor.getInt(offset + 5), // playbackCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
            cursor.getInt(offset + 7), // downloadStatus
            cursor.getLong(offset + 8) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Track entity, int offset) {
        // Refreshes an existing entity in place, using the same column mapping as the constructor
        // form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDuration(cursor.getLong(offset + 2));
        entity.setArtworkUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLikesCount(cursor.getInt(offset + 4));
        entity.setPlaybackCount(cursor.getInt(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setAddedAt(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Track entity, long rowId) {
        // Copies the SQLite row id into the entity so it carries its key after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Track entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * With a playlist id, removes only this track's link to that playlist; with 0, deletes the
     * track's row and all its playlist links.
     */
    public void removeTrack(long trackId, long playlistId) {
        // The inherited session is cast to DaoSession to reach the link table's DAO.
        TrackPlaylistDao trackPlaylistDao = ((DaoSession) session).getTrackPlaylistDao();
        if (playlistId != 0) {
            // This runs as a single SQL DELETE. Because entities are not detached, any
            // TrackPlaylist objects already loaded stay in greenDAO's identity scope.
            trackPlaylistDao.queryBuilder()
                    .where(TrackPlaylistDao.Properties.trackId.eq(trackId),
                            TrackPlaylistDao.Properties.playlistId.eq(playlistId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        } else {
            // The track row and its links are removed by two separate statements, with no
            // transaction around them in this method.
            deleteByKey(trackId);
            trackPlaylistDao.queryBuilder()
                    .where(TrackPlaylistDao.Properties.trackId.eq(trackId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

}

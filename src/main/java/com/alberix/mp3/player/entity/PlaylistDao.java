/*
 * greenDAO mapping between Playlist and the PLAYLIST table, whose column 0 is the id and column 1
 * is the name. bindValues writes those fields at bind positions 1 and 2, and both readEntity
 * overloads read them back from cursor indexes offset and offset + 1. loadPlaylistsWithTrackCount
 * adds a raw join against TRACK_PLAYLIST to count the tracks in each playlist. It reuses
 * readEntity for the first two columns and sets the count separately.
 */
package com.alberix.mp3.player.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.norledor.base.util.Logger;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDao extends AbstractDao<Playlist, Long> {
  public static final String TABLENAME = "PLAYLIST";

  public PlaylistDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // With ifNotExists set, the statement does nothing when the table already exists instead of
    // failing.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "\"PLAYLIST\" (" + //
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"PLAYLIST_NAME\" TEXT);"); // 1: playlistName
  }

  public static void dropTable(SQLiteDatabase db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYLIST\"";
    db.execSQL(sql);
  }

  @Override
  protected void bindValues(SQLiteStatement stmt, Playlist entity) {
    stmt.clearBindings();

    Long id = entity.getId();
    // A null id is left unbound, so SQLite assigns the next AUTOINCREMENT value.
    // updateKeyAfterInsert then copies that row id back into the entity.
    if (id != null) {
      stmt.bindLong(1, id);
    }

    String playlistName = entity.getName();
    if (playlistName != null) {
      stmt.bindString(2, playlistName);
    }
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // offset lets a caller read a row whose playlist columns do not start at index 0.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

  @Override
  public Playlist readEntity(Cursor cursor, int offset) {
    Playlist entity = new Playlist( //
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // playlistName
    );
    return entity;
  }

  @Override
  public void readEntity(Cursor cursor, Playlist entity, int offset) {
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
  }

  @Override
  protected Long updateKeyAfterInsert(Playlist entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public Long getKey(Playlist entity) {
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

  public static class Properties {
    /**
     * Each ordinal must match the column's cursor index, and bind positions are ordinal + 1.
     */
    public static final Property id = new Property(0, Long.class, "id", true, "_id");
    public static final Property playlistName = new Property(1, String.class, "playlistName",
        false, "PLAYLIST_NAME"
    );
  }

  public List<Playlist> loadPlaylistsWithTrackCount() {
    // LEFT JOIN keeps playlists that have no tracks. COUNT(tp.PLAYLIST_ID) counts only matched
    // links, so a playlist with 3 links gets 3 and an empty one gets 0.
    String sql = "SELECT p._ID, p.PLAYLIST_NAME, COUNT(tp.PLAYLIST_ID) TRACK_NUMBER " +
        " FROM PLAYLIST p LEFT JOIN TRACK_PLAYLIST tp " +
        "   ON p._ID = tp.PLAYLIST_ID GROUP BY p._ID";
    Logger.debug(sql);
    List<Playlist> playlists = new ArrayList<>();
    Cursor cursor = session.getDatabase().rawQuery(sql, null);
    try {
      if (cursor.moveToFirst()) {
        do {
          // The SELECT puts id and name in columns 0 and 1, the layout readEntity expects at
          // offset 0. TRACK_NUMBER is column 2.
          Playlist p = readEntity(cursor, 0);
          p.setTrackCount(cursor.isNull(2) ? 0 : cursor.getInt(2));
          playlists.add(p);
        } while (cursor.moveToNext());
      }
    } finally {
      // Closing in finally releases the cursor even if reading a row throws.
      cursor.close();
    }
    return playlists;
  }
}

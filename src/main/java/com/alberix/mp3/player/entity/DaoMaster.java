/*
 * Defines the schema for the Track, Playlist and TrackPlaylist tables and opens sessions over one
 * database. The constructor registers each DAO class, which fills the config map that newSession
 * hands to DaoSession. OpenHelper creates the tables for a new database. DevOpenHelper rebuilds
 * them when the stored version differs from SCHEMA_VERSION.
 */
package com.alberix.mp3.player.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Master of the database schema: creates the tables and opens sessions. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to SQLiteOpenHelper. Raising it makes an existing database go through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates all tables. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO creates its own table. The flag adds IF NOT EXISTS so repeated calls do not
        // fail.
        TrackDao.createTable(db, ifNotExists);
        PlaylistDao.createTable(db, ifNotExists);
        TrackPlaylistDao.createTable(db, ifNotExists);
    }

    /** Drops all tables. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TrackDao.dropTable(db, ifExists);
        PlaylistDao.dropTable(db, ifExists);
        TrackPlaylistDao.dropTable(db, ifExists);
    }

    /** Creates the tables when the database is new. */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // The helper compares this version with the one stored in the database to choose
            // between onCreate and onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only for a database that has no tables yet, so no existence check is needed.
            createAllTables(db, false);
        }
    }

    /** Drops and recreates all tables on a schema upgrade. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every stored track and playlist is lost here. The tables come back empty through
            // onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a config to daoConfigMap. DaoSession looks these up by DAO class,
        // so the three must match.
        registerDaoClass(TrackDao.class);
        registerDaoClass(PlaylistDao.class);
        registerDaoClass(TrackPlaylistDao.class);
    }

    public DaoSession newSession() {
        // Session scope means entities loaded in one session are the same objects for the same
        // key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}

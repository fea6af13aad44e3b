/*
 * Builds one DAO for each of the three entities over a shared database and exposes them through
 * getters. Each DAO gets its own copy of the master's config with a fresh identity scope of the
 * requested type. Each DAO is also registered under its entity class, so the session's generic
 * entity methods find it.
 */
package com.alberix.mp3.player.entity;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** Holds one DAO per entity, all sharing one database and identity scope type. */
public class DaoSession extends AbstractDaoSession {

    private final TrackDao trackDao;
    private final PlaylistDao playlistDao;
    private final TrackPlaylistDao trackPlaylistDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps identity scopes per session. Without the clone, all sessions from the same
        // master would share one cache.
        DaoConfig trackDaoConfig = daoConfigMap.get(TrackDao.class).clone();
        trackDaoConfig.initIdentityScope(type);
        DaoConfig playlistDaoConfig = daoConfigMap.get(PlaylistDao.class).clone();
        playlistDaoConfig.initIdentityScope(type);
        DaoConfig trackPlaylistDaoConfig = daoConfigMap.get(TrackPlaylistDao.class).clone();
        trackPlaylistDaoConfig.initIdentityScope(type);

        trackDao = new TrackDao(trackDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);
        trackPlaylistDao = new TrackPlaylistDao(trackPlaylistDaoConfig, this);

        // Maps each entity class to its DAO, so a session-level insert, update or load of a Track,
        // Playlist or TrackPlaylist reaches the right table.
        registerDao(Track.class, trackDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(TrackPlaylist.class, trackPlaylistDao);
    }

    public TrackDao getTrackDao() {
        return trackDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public TrackPlaylistDao getTrackPlaylistDao() {
        return trackPlaylistDao;
    }
}

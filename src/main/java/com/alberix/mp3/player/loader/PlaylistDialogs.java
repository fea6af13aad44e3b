/*
 * Offers dialogs for adding a track to an existing or new playlist, plus a query for a playlist's
 * tracks, all backed by the DAO session from DatabaseManager. showAddToPlaylistDialog lists the
 * stored playlists plus a trailing "New Playlist" entry that opens showCreatePlaylistDialog. That
 * dialog's input leads to createPlaylistWithTrack, which runs on a background thread. Both paths
 * first store the track if its id is not yet in the track table. They then link it through a
 * TrackPlaylist row and send the local "ACTION_RELOAD_PLAYLIST" broadcast.
 */
package com.alberix.mp3.player.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norledor.base.util.ListUtils;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.entity.Playlist;
import com.alberix.mp3.player.entity.PlaylistDao;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.entity.TrackDao;
import com.alberix.mp3.player.entity.TrackPlaylist;
import com.alberix.mp3.player.entity.TrackPlaylistDao;
import com.alberix.mp3.player.media.DatabaseManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDialogs {
    public static void showAddToPlaylistDialog(final Activity activity, final Track track) {
        List<Playlist> playlists = DatabaseManager.getInstance(activity).getDaoSession().getPlaylistDao().loadAll();
        // A fresh list is used when ListUtils reports the loaded one empty, so the sentinel can
        // always be appended.
        if (ListUtils.isEmpty(playlists)) playlists = new ArrayList<>();
        // The sentinel's id -1 is never saved; it only marks the last row as the create entry.
        playlists.add(new Playlist(-1L, "New Playlist"));
        final TrackPlaylistDao trackPlaylistDao = DatabaseManager.getInstance(activity).getDaoSession().getTrackPlaylistDao();
        final TrackDao trackDao = DatabaseManager.getInstance(activity).getDaoSession().getTrackDao();
        final List<Playlist> items = playlists;
        new MaterialDialog.Builder(activity)
                .title(R.string.add_to_playlist)
                .items(playlists)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The last entry is the "New Playlist" item
                        if (position == items.size() - 1) {
                            dialog.dismiss();

                            PlaylistDialogs.showCreatePlaylistDialog(activity, track);
                        } else {
                            // -1 means no row is selected; returning false reports the selection
                            // as not accepted.
                            if (position == -1) {
                                return false;
                            }
                            // The database work here runs synchronously on the thread that
                            // delivers the dialog callback.
                            Track check = trackDao.loadByRowId(track.getId());
                            if (check == null) {
                                trackDao.insert(track);
                            }
                            Playlist playlist = items.get(position);
                            TrackPlaylist trackPlaylist = new TrackPlaylist();
                            trackPlaylist.setPlaylistId(playlist.getId());
                            trackPlaylist.setTrackId(track.getId());
                            // A link is inserted only when no row already pairs this playlist and
                            // track, so choosing the same playlist twice adds nothing. The
                            // broadcast is sent only for a new link, but the success toast shows
                            // in both cases.
                            if (trackPlaylistDao.queryBuilder()
                                    .where(TrackPlaylistDao.Properties.playlistId.eq(trackPlaylist.getPlaylistId()),
                                            TrackPlaylistDao.Properties.trackId.eq(track.getId()))
                                    .count() == 0) {
                                trackPlaylistDao.insert(trackPlaylist);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_RELOAD_PLAYLIST"));
                            }

                            Toast.makeText(activity, activity.getString(R.string.add_to_playlist_successful), Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show();
    }


    public static void showCreatePlaylistDialog(final Activity activity, final Track track) {
        new MaterialDialog.Builder(activity)
                .title(R.string.add_new_playlist)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .inputRange(1, 50, ContextCompat.getColor(activity, R.color.accent_color))
                .input(R.string.add_new_playlist_hint, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        // Whitespace-only input passes the length check but trims to empty, so no
                        // playlist is created.
                        String result = input.toString().trim();

                        if (!TextUtils.isEmpty(result)) {
                            createPlaylistWithTrack(activity, result, track);
                        }
                    }
                }).positiveText(R.string.ok).negativeText(android.R.string.cancel).build()
                .show();
    }

    /**
     * The playlist must be inserted before the link, because insert returns the new playlist's row
     * id, which the TrackPlaylist row needs.
     */
    private static void createPlaylistWithTrack(final Activity activity, final String playlistName, final Track track) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                final PlaylistDao playlistDao = DatabaseManager.getInstance(activity).getDaoSession().getPlaylistDao();
                final TrackPlaylistDao trackPlaylistDao = DatabaseManager.getInstance(activity).getDaoSession().getTrackPlaylistDao();
                final TrackDao trackDao = DatabaseManager.getInstance(activity).getDaoSession().getTrackDao();
                Track check = trackDao.loadByRowId(track.getId());
                if (check == null) {
                    trackDao.insert(track);
                }
                Playlist playlist = new Playlist();
                playlist.setName(playlistName);
                long id = playlistDao.insert(playlist);

                TrackPlaylist trackPlaylist = new TrackPlaylist();
                trackPlaylist.setTrackId(track.getId());
                trackPlaylist.setPlaylistId(id);
                trackPlaylistDao.insert(trackPlaylist);

                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_RELOAD_PLAYLIST"));
                // The toast is posted to the UI thread because this work runs on a plain
                // background thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getString(R.string.add_to_playlist_successful), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Joins TrackPlaylist rows whose trackId matches the Track key and keeps those with the given
     * playlistId. It runs synchronously on the caller's thread and sets no ordering.
     */
    public static List<Track> loadPlaylistTracks(Context context, long playlistId) {
        QueryBuilder<Track> queryBuilder = DatabaseManager.getInstance(context).getDaoSession().getTrackDao().queryBuilder();
        queryBuilder.join(TrackPlaylist.class, TrackPlaylistDao.Properties.trackId)
                .where(TrackPlaylistDao.Properties.playlistId.eq(playlistId));

        return queryBuilder.list();
    }
}

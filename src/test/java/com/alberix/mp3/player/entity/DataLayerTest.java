/*
 * Checks the database layer: links made through the add-to-playlist dialog, removing a track from
 * one playlist or altogether, and the order DownloadManager works through queued tracks. setUp
 * takes the DaoSession from DatabaseManager, which every test then uses directly. The helpers
 * build tracks, drive the dialog through ShadowDialog, count tracks per playlist in a sorted map
 * and turn query results into sorted id strings, so no check depends on row order.
 */
package com.alberix.mp3.player.entity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alberix.mp3.player.loader.DownloadManager;
import com.alberix.mp3.player.loader.PlaylistDialogs;
import com.alberix.mp3.player.media.DatabaseManager;
import com.alberix.mp3.player.media.Preferences;
import com.alberix.mp3.player.support.AppTestBase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

import standin.ServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DataLayerTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DaoSession dao;

    @Before
    public void setUp() {
        dao = DatabaseManager.getInstance(app).getDaoSession();
    }

    @Test
    public void addToPlaylistDialogLinksOnceAndCreatesNewPlaylist() throws Exception {
        // With these two playlists, dialog index 1 picks Mix and index 2, past the last playlist,
        // opens the create dialog.
        dao.getPlaylistDao().insert(new Playlist(null, "Empty"));
        dao.getPlaylistDao().insert(new Playlist(null, "Mix"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Track track = track(101, "Rain", 0, 0);
        // Choosing Mix twice must link the track only once.
        for (int i = 0; i < 2; i++) {
            choose(activity, track, 1);
        }
        assertEquals("{Empty=0, Mix=1}", counts().toString());

        // Index 2 opens a second dialog asking for the new playlist's name.
        choose(activity, track, 2);
        MaterialDialog create = (MaterialDialog) ShadowDialog.getLatestDialog();
        create.getInputEditText().setText("Road");
        create.getActionButton(DialogAction.POSITIVE).performClick();
        // The new playlist appears asynchronously, so the test waits for a third name.
        waitFor(() -> counts().size() == 3);
        assertEquals("{Empty=0, Mix=1, Road=1}", counts().toString());
        // The track row is stored once, however many playlists it is linked to.
        assertEquals(1, dao.getTrackDao().count());
    }

    @Test
    public void removeTrackDropsOneLinkOrTheTrackAndLoadPlaylistTracksFilters() {
        // insert returns the new row id, which the links below use as the playlist id.
        long p1 = dao.getPlaylistDao().insert(new Playlist(null, "One"));
        long p2 = dao.getPlaylistDao().insert(new Playlist(null, "Two"));
        dao.getTrackDao().insert(track(1, "A", 0, 0));
        dao.getTrackDao().insert(track(2, "B", 0, 0));
        // Track 1 is in both playlists, track 2 only in One.
        link(1, p1);
        link(1, p2);
        link(2, p1);
        assertEquals("[1, 2]", ids(PlaylistDialogs.loadPlaylistTracks(app, p1)));
        assertEquals("[1]", ids(PlaylistDialogs.loadPlaylistTracks(app, p2)));

        // With a real playlist id, removeTrack drops just that link and keeps the track row.
        dao.getTrackDao().removeTrack(1, p1);
        assertNotNull(dao.getTrackDao().load(1L));
        assertEquals("[2]", ids(PlaylistDialogs.loadPlaylistTracks(app, p1)));
        assertEquals("[1]", ids(PlaylistDialogs.loadPlaylistTracks(app, p2)));

        // With playlist id 0 it deletes the track itself, and its remaining link to Two goes with
        // it.
        dao.getTrackDao().removeTrack(1, 0);
        assertNull(dao.getTrackDao().load(1L));
        assertEquals("[]", ids(PlaylistDialogs.loadPlaylistTracks(app, p2)));
        assertEquals("[2]", ids(PlaylistDialogs.loadPlaylistTracks(app, p1)));
    }

    @Test
    public void downloadsTakeOldestQueuedTrackFirst() throws Exception {
        ServiceStandIn server = ServiceStandIn.start(0);
        try {
            server.applySettings();
            Preferences.setDownloadFolder(tmp.getRoot().getAbsolutePath());
            // Insert order differs from the last field, addedAt. The expected order follows it
            // upward: 102 at 1000, 103 at 2000, 101 at 3000. Status 3 is the state the tracks are
            // in before their downloads start.
            dao.getTrackDao().insert(track(103, "C", 3, 2000));
            dao.getTrackDao().insert(track(101, "A", 3, 3000));
            dao.getTrackDao().insert(track(102, "B", 3, 1000));
            List<Long> order = new ArrayList<>();
            // Records an id only on the first broadcast naming it, so repeated progress broadcasts
            // for the same track add nothing.
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long id = ((Track) intent.getSerializableExtra("KEY_TRACK")).getId();
                    if (!order.contains(id)) {
                        order.add(id);
                    }
                }
            }, new IntentFilter("ACTION_DOWNLOAD_UPDATE_STATUS"));

            DownloadManager.startDownloads(app);
            waitFor(() -> order.size() == 3);
            assertEquals("[102, 103, 101]", order.toString());
            for (Track t : dao.getTrackDao().loadAll()) {
                // Status 2 marks a finished download; the file is named after the title in the
                // chosen folder, and that path is stored on the track.
                assertEquals(2, t.getStatus());
                assertTrue(new File(tmp.getRoot(), t.getTitle() + ".mp3").length() > 0);
                assertEquals(new File(tmp.getRoot(), t.getTitle() + ".mp3").getPath(), t.getLocalPath());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Only id, title, status and the final addedAt value vary; the other constructor arguments are
     * the same for every test track, with no local path.
     */
    private static Track track(long id, String title, int status, long addedAt) {
        return new Track(id, title, 1000, null, 0, 0, null, status, addedAt);
    }

    /**
     * Shows the dialog, selects by index and confirms; the latest ShadowDialog is the one just
     * opened.
     */
    private void choose(Activity activity, Track track, int index) {
        PlaylistDialogs.showAddToPlaylistDialog(activity, track);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(index);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private Map<String, Integer> counts() {
        // TreeMap keeps names sorted, so toString gives a fixed order such as {Empty=0, Mix=1}.
        Map<String, Integer> counts = new TreeMap<>();
        for (Playlist p : dao.getPlaylistDao().loadPlaylistsWithTrackCount()) {
            counts.put(p.getName(), p.getTrackCount());
        }
        return counts;
    }

    private void link(long trackId, long playlistId) {
        TrackPlaylist link = new TrackPlaylist();
        link.setTrackId(trackId);
        link.setPlaylistId(playlistId);
        dao.getTrackPlaylistDao().insert(link);
    }

    /**
     * Sorting the ids makes the string independent of query order; an empty list gives "[]".
     */
    private static String ids(List<Track> tracks) {
        List<Long> ids = new ArrayList<>();
        for (Track t : tracks) {
            ids.add(t.getId());
        }
        ids.sort(null);
        return ids.toString();
    }
}

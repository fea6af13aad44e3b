/*
 * Runs the local music pages of MainActivity against a FakeMediaStore holding four songs in two
 * folders, and checks the lists, the playback hand-off and the playlist and folder actions. setUp
 * stores the songs. tab builds one MainActivity per test on first use and returns a page's list,
 * while row, texts and menu lay out rows, read them and tap them. Playing anything ends in a
 * started service Intent with action ACTION_SEND_TRACK_LIST; sentQueue picks it up and queue
 * unpacks its PlayQueue. Dialogs are answered through answer, which always acts on the latest
 * dialog.
 */
package com.alberix.mp3.player.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.activity.AlbumAndArtistDetailsActivity;
import com.alberix.mp3.player.activity.MainActivity;
import com.alberix.mp3.player.entity.PlayQueue;
import com.alberix.mp3.player.entity.Playlist;
import com.alberix.mp3.player.entity.PlaylistDao;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.media.DatabaseManager;
import com.alberix.mp3.player.mediacontroller.MusicPlayerService;
import com.alberix.mp3.player.support.AppTestBase;
import com.alberix.mp3.player.support.FakeMediaStore;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalMusicTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Built by tab on first use and reused by the same test's later tab calls; JUnit makes a fresh
     * test object for each test, so it starts out null.
     */
    private MainActivity main;
    private File dirA;
    private File dirB;

    @Before
    public void setUp() throws Exception {
        dirA = tmp.newFolder("a");
        dirB = tmp.newFolder("b");
        new File(dirA, "cover.jpg").createNewFile();
        FakeMediaStore store = FakeMediaStore.install();
        song(store, 1, "Beta", 10, dirA, 180000);
        song(store, 2, "Alpha", 10, dirA, 200000);
        // Blip runs only 5000 ms; the Songs tab lists just Alpha, Beta and Gamma, and folder b
        // counts one song.
        song(store, 3, "Blip", 20, dirB, 5000);
        song(store, 4, "Gamma", 20, dirB, 240000);
    }

    /**
     * Creates an empty file named after the lowercased title and registers it with artist and
     * album names built from the album id; id 10, for example, gives Artist10 and Album10.
     */
    private static void song(FakeMediaStore store, long id, String title, long album, File dir, long ms) throws Exception {
        File file = new File(dir, title.toLowerCase() + ".mp3");
        file.createNewFile();
        store.addSong(id, title, "Artist" + album, album, "Album" + album, album, file.getPath(), ms);
        // Folder play-all checks durations such as 200000 for alpha, so each file's length is also
        // registered with the metadata retriever.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
    }

    private RecyclerView tab(int index, int listId) {
        // Reuses the activity, so several tabs in one test share it.
        main = main != null ? main : Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(index).select();
        // Idling the main looper lets the selected page create its fragment and view before the
        // list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(listId);
    }

    /**
     * Lays the list out in a 1000 by 5000 box so its rows get bound;
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads each row's text by adapter position, laying the list out again for every row.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Waits first so the row is fully set up, opens the popup from its menu button, then clicks
     * each entry whose id matches.
     */
    private void menu(View row, int itemId) throws Exception {
        waitFor(() -> true);
        row.findViewById(R.id.menuBtn).performClick();
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
            }
        }
    }

    /** Robolectric draws no frames by itself; the panel's slide runs in draw (computeScroll). */
    private void drawFrames() {
        View decor = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty steps of 20 ms advance the clock 800 ms, with a draw after each step so the slide
        // can move.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A null text confirms without typing, as used for delete prompts and list choices.
     */
    private static void answer(String text) {
        if (text != null) {
            dialog().getInputEditText().setText(text);
        }
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Drains the queue of started services until the track list intent appears; any other started
     * service is taken and dropped. The one-slot array carries the result out of the lambda.
     */
    private Intent sentQueue() throws Exception {
        Intent[] sent = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                if ("ACTION_SEND_TRACK_LIST".equals(i.getAction())) {
                    sent[0] = i;
                    return true;
                }
            }
            return false;
        });
        return sent[0];
    }

    private static List<String> titles(PlayQueue queue) {
        List<String> titles = new ArrayList<>();
        for (Track track : queue.getTracks()) {
            titles.add(track.getTitle());
        }
        return titles;
    }

    private static PlayQueue queue(Intent intent) {
        return (PlayQueue) intent.getSerializableExtra("KEY_PLAY_QUEUE");
    }

    /**
     * Takes the activity that MainActivity asked to start, checks that it is the details screen,
     * and builds it with that same intent.
     */
    private RecyclerView details() throws Exception {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumAndArtistDetailsActivity.class.getName(), intent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(AlbumAndArtistDetailsActivity.class, intent).setup().get();
        return details.findViewById(R.id.recyclerView);
    }

    @Test
    public void songsTabListsLongSongsAndTapPlaysOne() throws Exception {
        RecyclerView list = tab(0, R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Sorted by title even though Beta was stored first; Blip is left out.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), texts(list, R.id.songName));
        assertEquals(PanelState.HIDDEN, main.getSlidingPanel().getPanelState());

        // Tapping row 1, Beta, sends the whole list with position 1.
        row(list, 1).performClick();
        Intent intent = sentQueue();
        assertEquals(1, queue(intent).getPosition());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(queue(intent)));
        // Artwork is the album art URI for album id 10.
        assertEquals("content://media/external/audio/albumart/10", queue(intent).getTracks().get(1).getArtwork());
        // The panel leaves HIDDEN only once frames are drawn, hence drawFrames before the check.
        drawFrames();
        assertNotEquals(PanelState.HIDDEN, main.getSlidingPanel().getPanelState());

        String path = new File(dirA, "beta.mp3").getPath();
        // Registers Beta's file with a 180000 ms duration so the player has media info for this
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // The service started with the sent intent must load the track at the queue position,
        // Beta, into its mediaPlayer field.
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class, intent).create().startCommand(0, 1).get();
        MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
    }

    @Test
    public void albumDetailListsItsTracksAndPlaysAll() throws Exception {
        RecyclerView albums = tab(1, R.id.recyclerView);
        // Albums 10 and 20, so two rows.
        waitFor(() -> albums.getAdapter().getItemCount() == 2);
        List<String> names = texts(albums, R.id.line1);
        // Album order is not asserted, so the row is found by its name.
        row(albums, names.indexOf("Album10")).performClick();

        RecyclerView tracks = details();
        waitFor(() -> tracks.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Alpha", "Beta"), texts(tracks, R.id.songName));
        ((View) tracks.getRootView().findViewById(R.id.fab_button)).performClick();
        PlayQueue queue = queue(sentQueue());
        assertEquals(0, queue.getPosition());
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(queue));
    }

    @Test
    public void folderListPlaysAndDeletesFolders() throws Exception {
        // Folders is tab 3, and its list has its own id, folderList.
        RecyclerView folders = tab(3, R.id.folderList);
        waitFor(() -> folders.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("a", "b"), texts(folders, R.id.folderName));
        // Folder b counts only Gamma, matching the Songs tab that leaves Blip out.
        assertEquals(Arrays.asList("2 songs", "1 song"), texts(folders, R.id.songNumber));

        menu(row(folders, 0), R.id.item_play_all);
        PlayQueue queue = queue(sentQueue());
        assertEquals(0, queue.getPosition());
        List<String> titles = titles(queue);
        // Titles in the folder queue are lowercase like the file names, and their order is not
        // asserted, so they are sorted first.
        titles.sort(null);
        assertEquals(Arrays.asList("alpha", "beta"), titles);
        for (Track track : queue.getTracks()) {
            // Durations come from the retriever metadata set in song: 200000 for alpha and 180000
            // for beta.
            assertEquals(track.getTitle().equals("alpha") ? 200000 : 180000, track.getDuration());
        }

        // Deleting b's folder removes the directory on disk, while a stays.
        menu(row(folders, 1), R.id.item_delete);
        answer(null);
        waitFor(() -> !dirB.exists());
        assertTrue(dirA.exists());
    }

    @Test
    public void playlistsAreCreatedRenamedAndDeleted() throws Exception {
        PlaylistDao dao = DatabaseManager.getInstance(app).getDaoSession().getPlaylistDao();
        RecyclerView list = tab(4, R.id.recyclerView);
        View create = main.findViewById(R.id.btnCreate);
        create.performClick();
        // A name of only spaces is refused; the single-playlist count below shows that nothing was
        // created for it.
        answer("   ");
        waitFor(() -> true);
        create.performClick();
        answer("Road trip");
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Road trip"), texts(list, R.id.playlistName));
        // A new playlist shows "0 song" in its count text.
        assertEquals(Arrays.asList("0 song"), texts(list, R.id.songNumber));
        assertEquals(1, dao.count());

        // Keeps the current dialog so the wait below can tell when the rename dialog has opened.
        MaterialDialog created = dialog();
        menu(row(list, 0), R.id.item_rename);
        waitFor(() -> dialog() != created);
        answer("Beach trip");
        // The new name appears both in the list and in the stored row.
        assertEquals(Arrays.asList("Beach trip"), texts(list, R.id.playlistName));
        assertEquals("Beach trip", dao.loadAll().get(0).getName());

        menu(row(list, 0), R.id.item_delete);
        // With no text, this confirms the delete prompt.
        answer(null);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, dao.count());
    }

    @Test
    public void songAddedToPlaylistShowsInItsDetail() throws Exception {
        // Favourites is the only playlist, so index 0 in the add dialog picks it.
        long id = DatabaseManager.getInstance(app).getDaoSession().getPlaylistDao().insert(new Playlist(null, "Favourites"));
        RecyclerView songs = tab(0, R.id.recyclerView);
        waitFor(() -> songs.getAdapter().getItemCount() == 3);
        // Row 2 of the sorted Songs list is Gamma.
        menu(row(songs, 2), R.id.item_add_playlist);
        dialog().setSelectedIndex(0);
        answer(null);

        RecyclerView playlists = tab(4, R.id.recyclerView);
        waitFor(() -> playlists.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("1 song"), texts(playlists, R.id.songNumber));
        row(playlists, 0).performClick();
        // The playlist row starts details with the playlist id as an extra; peek leaves the intent
        // in place for details to take.
        assertEquals(id, shadowOf(main).peekNextStartedActivity().getLongExtra("KEY_PLAYLIST_ID", -1));
        RecyclerView tracks = details();
        waitFor(() -> tracks.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Gamma"), texts(tracks, R.id.songName));
    }
}

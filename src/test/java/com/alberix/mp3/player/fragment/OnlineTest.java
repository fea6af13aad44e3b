/*
 * Drives the online pages of MainActivity (Top Hits, Search and Downloads) against a
 * ServiceStandIn server, with an allowed SIM country set first. setUp installs a JVM-wide
 * ResponseCache whose hooks block on the gate semaphore, once before a stream request connects and
 * once when 60000 bytes of it have been copied, so a test sees each download state before it
 * releases a permit. A local broadcast receiver appends every download status to statuses.
 * tearDown removes the cache, frees any download still blocked and stops the server; the fragment,
 * search and chooseMenu helpers do the screen work.
 */
package com.alberix.mp3.player.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.activity.MainActivity;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.entity.TrackDao;
import com.alberix.mp3.player.media.DatabaseManager;
import com.alberix.mp3.player.media.Preferences;
import com.alberix.mp3.player.support.AppTestBase;
import com.alberix.mp3.player.support.FakeMediaStore;
import com.norledor.base.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import standin.ServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnlineTest extends AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ServiceStandIn server;
    private ActivityController<MainActivity> controller;
    private ViewPager pager;
    private File folder;
    /**
     * Statuses in broadcast order: the tests expect 3 before the transfer, 1 while it runs, 2 when
     * done, 0 after a delete, and 4 or higher after a failure.
     */
    private final List<Integer> statuses = new ArrayList<>();
    /**
     * Starts with no permits, so every acquire in the cache hooks blocks until a test calls
     * release.
     */
    private final Semaphore gate = new Semaphore(0);
    /** Set when the downloader closes the stream before its end. */
    private volatile boolean streamAborted;

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.install();
        server = ServiceStandIn.start(0);
        server.applySettings();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        PreferenceStore.requireInstance().putString("KEY_LIST_CODE", "{\"isAllowAll\":false,\"countryList\":[\"us\"]}");
        PreferenceStore.requireInstance().putLong("CTPERMISSION_HELPER_TIME_STAMP", System.currentTimeMillis());
        folder = tmp.newFolder();
        // Downloads are written to a fresh temporary folder.
        Preferences.setDownloadFolder(folder.getPath());
        // Each status broadcast carries the downloader's live Track, read only when the main looper runs, so the
        // stream is held before it connects and a third of the way in until the test has seen that state.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                // Only paths ending in /stream wait; other requests pass straight through.
                if (uri.getPath().endsWith("/stream")) {
                    gate.acquireUninterruptibly();
                }
                // Null means no cached answer, so every request still goes to the server.
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                // The body keeps nothing; it only counts the bytes the connection copies through
                // it.
                return new CacheRequest() {
                    int bytes;

                    @Override
                    public OutputStream getBody() {
                        return new OutputStream() {
                            @Override
                            public void write(int b) {
                            }

                            @Override
                            public void write(byte[] b, int off, int len) {
                                // Blocks once, on the write that brings the count to 60000 or
                                // beyond; later writes skip the check because bytes is no longer
                                // under 60000. Of the 180224-byte file that is about 33%.
                                if (bytes < 60000 && (bytes += len) >= 60000) {
                                    gate.acquireUninterruptibly();
                                }
                            }
                        };
                    }

                    @Override
                    public void abort() {
                        streamAborted = true;
                    }
                };
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tabLayout);
        // Eight tabs means the country check passed and the online pages exist.
        waitFor(() -> tabs.getTabCount() == 8);
        pager = controller.get().findViewById(R.id.viewPager);
        // Index 6 is Search; with it showing, the pager also creates its neighbour Downloads,
        // which the wait below needs.
        pager.setCurrentItem(6, false);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(((Track) intent.getSerializableExtra("KEY_TRACK")).getStatus());
            }
        }, new IntentFilter("ACTION_DOWNLOAD_UPDATE_STATUS"));
        // The receiver is registered before this wait, so it catches every status of a later
        // download.
        waitFor(() -> fragment(DownloadFragment.class) != null);
    }

    @After
    public void tearDown() {
        ResponseCache.setDefault(null);
        // Two permits cover both blocking points of a download a test left waiting.
        gate.release(2);
        server.stop();
    }

    @Test
    public void searchPagesTwentyAtATimeUntilAShortPage() throws Exception {
        // The first page holds 20 rows plus a loading row at the end. Scrolling to that row
        // fetches the next page of 5, giving 25 rows and no loading row.
        SearchFragment search = search("rain");
        waitFor(() -> rows(search.recyclerView) == 20);
        assertTrue(loadingRow(search.recyclerView));
        search.recyclerView.scrollToPosition(20);
        waitFor(() -> rows(search.recyclerView) == 25);
        assertFalse(loadingRow(search.recyclerView));
        assertEquals(View.GONE, search.progressBar.getVisibility());
    }

    @Test
    public void aNewQueryReplacesTheRowsAndNoMatchOrServerErrorShowsTheNoResultText() throws Exception {
        SearchFragment search = search("rain");
        waitFor(() -> rows(search.recyclerView) == 20);
        search("harbor");
        waitFor(() -> search.progressBar.getVisibility() == View.GONE);
        // The pause and idle let any response still arriving be shown before the rows are counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, rows(search.recyclerView));
        waitFor(() -> songName(search, 0) != null);
        assertEquals("Rainy Season", songName(search, 0).getText().toString());
        // A query with no match leaves no rows and shows the no-result text.
        search("zzqx");
        waitFor(() -> search.noResultText.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(search.recyclerView));
        // With the server stopped the request fails: the progress bar shows at once, and the
        // failure ends with the same no-result text as an empty match.
        server.stop();
        search("rain");
        assertEquals(View.VISIBLE, search.progressBar.getVisibility());
        waitFor(() -> search.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.noResultText.getVisibility());
        assertEquals(0, rows(search.recyclerView));
    }

    @Test
    public void typingShowsAtMostSixSuggestions() throws Exception {
        // Typing two characters without pressing search brings suggestions, capped at six.
        SearchFragment search = fragment(SearchFragment.class);
        ((EditText) search.searchView.findViewById(R.id.searchEditText)).setText("ra");
        RecyclerView suggestions = search.searchView.findViewById(R.id.suggestionRecyclerView);
        waitFor(() -> suggestions.getAdapter().getItemCount() > 0);
        assertEquals(6, suggestions.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, suggestions.getVisibility());
    }

    @Test
    public void topHitOpensSearchWithItsQuery() throws Exception {
        // Index 5 is Top Hits.
        pager.setCurrentItem(5, false);
        RecyclerView hits = fragment(TopHitFragment.class).recyclerView;
        // The SIM's country chart ("us" in the catalog), not the whole catalog.
        waitFor(() -> hits.getAdapter().getItemCount() == 35);
        // The adapter can report rows before the first one is laid out, hence the second wait.
        waitFor(() -> hits.findViewHolderForAdapterPosition(0) != null);
        hits.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a hit switches to Search with a query that starts with the song's title and
        // finds that one song.
        assertEquals(6, pager.getCurrentItem());
        SearchFragment search = fragment(SearchFragment.class);
        assertEquals("Rain on the Roof Meadow Lane", search.searchView.getQuery());
        waitFor(() -> rows(search.recyclerView) == 1 && songName(search, 0) != null);
        assertEquals("Rain on the Roof", songName(search, 0).getText().toString());
    }

    @Test
    public void downloadGoesFromQueuedThroughPercentToDone() throws Exception {
        RecyclerView downloads = fragment(DownloadFragment.class).recyclerView;
        download();
        // Before any permit the download is held at connect, and its row shows the loading text.
        waitFor(() -> app.getString(R.string.loading).equals(rowText(downloads)));
        gate.release();
        // The first permit lets it connect; it stops again at the 60000-byte mark, so the row
        // shows a percent between 1 and 99.
        waitFor(() -> statuses.contains(1) && rowText(downloads).endsWith("%"));
        int percent = Integer.parseInt(rowText(downloads).replace("%", ""));
        assertTrue(percent > 0 && percent < 100);
        // The second permit lets it finish; the percent text is then hidden, which rowText reports
        // as "".
        gate.release();
        waitFor(() -> statuses.contains(2) && "".equals(rowText(downloads)));
        File file = new File(folder, "Rain on the Roof.mp3");
        // The whole body, 180224 bytes, is saved under the song's title.
        assertEquals(180224, file.length());
        assertEquals(2, dao().load(101L).getStatus());
        // LinkedHashSet drops repeats but keeps first-seen order, so many progress broadcasts
        // collapse to 3, 1, 2.
        assertEquals(List.of(3, 1, 2), new ArrayList<>(new LinkedHashSet<>(statuses)));
        // The finished download stays as one row.
        assertEquals(1, downloads.getAdapter().getItemCount());
    }

    @Test
    public void downloadFromAStoppedServerFails() throws Exception {
        RecyclerView downloads = fragment(DownloadFragment.class).recyclerView;
        download();
        // Status 3 comes while the download waits at connect; stopping the server before the
        // release makes that connection fail.
        waitFor(() -> statuses.contains(3));
        server.stop();
        gate.release();
        waitFor(() -> app.getString(R.string.failed).equals(rowText(downloads)));
        // A failure leaves a status of 4 or more and no file.
        assertTrue(dao().load(101L).getStatus() >= 4);
        assertEquals(4, (int) statuses.get(statuses.size() - 1));
        assertFalse(new File(folder, "Rain on the Roof.mp3").exists());
    }

    @Test
    public void deletingARunningDownloadStopsItAndClosesItsStream() throws Exception {
        RecyclerView downloads = fragment(DownloadFragment.class).recyclerView;
        download();
        waitFor(() -> statuses.contains(3));
        gate.release();
        waitFor(() -> statuses.contains(1) && rowText(downloads).endsWith("%"));
        // Deleted while held at the 60000-byte mark.
        chooseMenu(downloads.findViewHolderForAdapterPosition(0).itemView, R.id.item_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the delete broadcasts status 0.
        waitFor(() -> statuses.get(statuses.size() - 1) == 0);
        // The release lets the blocked write return; the download then closes the stream before
        // its end, which the cache reports through abort.
        gate.release();
        waitFor(() -> streamAborted);
        // The stored status goes back to 0 and no partial file is left.
        assertEquals(0, dao().load(101L).getStatus());
        assertFalse(new File(folder, "Rain on the Roof.mp3").exists());
    }

    @Test
    public void deleteRemovesFileAndRowAndMissingFilesAreDropped() throws Exception {
        File kept = tmp.newFile("Kept.mp3");
        // Both are finished (status 2), but only Kept's file exists; Gone points to a file that
        // was never created.
        dao().insert(new Track(7, "Kept", 200000, null, 0, 0, kept.getPath(), 2, 2));
        dao().insert(new Track(8, "Gone", 200000, null, 0, 0, new File(folder, "Gone.mp3").getPath(), 2, 1));
        // Pausing and resuming reloads the Downloads page, and that reload removes from the
        // database any track whose file is missing.
        controller.pause().resume();
        RecyclerView downloads = fragment(DownloadFragment.class).recyclerView;
        waitFor(() -> downloads.getAdapter().getItemCount() == 1);
        assertNull(dao().load(8L));
        waitFor(() -> downloads.findViewHolderForAdapterPosition(0) != null);
        chooseMenu(downloads.findViewHolderForAdapterPosition(0).itemView, R.id.item_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> downloads.getAdapter().getItemCount() == 0);
        assertFalse(kept.exists());
        // Deleting a finished download deletes its file and resets its stored status to 0, while
        // the row itself stays in the database.
        assertEquals(0, dao().load(7L).getStatus());
    }

    /**
     * Returns the first attached fragment of that type, or null, which the waits in setUp and the
     * tests poll for.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Types the query and presses the search button, then returns at once without waiting for
     * results.
     */
    private SearchFragment search(String query) {
        SearchFragment search = fragment(SearchFragment.class);
        ((EditText) search.searchView.findViewById(R.id.searchEditText)).setText(query);
        search.searchView.findViewById(R.id.searchButton).performClick();
        return search;
    }

    /**
     * Searches "rain" and chooses Download on the first result, the track the later checks load as
     * 101.
     */
    private void download() throws Exception {
        RecyclerView results = search("rain").recyclerView;
        waitFor(() -> rows(results) == 20 && results.findViewHolderForAdapterPosition(0) != null);
        chooseMenu(results.findViewHolderForAdapterPosition(0).itemView, R.id.item_download);
    }

    /** Opens the row's popup menu and picks the item from the popup window's list. */
    private static void chooseMenu(View row, int itemId) {
        row.findViewById(R.id.menuBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is the newest window, so its ListView is searched for in the last window view.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Depth-first and in child order: returns the view itself if it matches, else the first match
     * among its descendants, else null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // For a view that is not a ViewGroup the condition fails at once, so leaves end the
        // search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first Downloads row's status text, "" while it is hidden, null with no row. */
    private static String rowText(RecyclerView downloads) {
        RecyclerView.ViewHolder holder = downloads.findViewHolderForAdapterPosition(0);
        TextView text = holder == null ? null : holder.itemView.findViewById(R.id.percentText);
        // Null when no row or text exists, "" when the text is hidden, otherwise the shown text
        // such as "42%".
        return text == null ? null : text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /** The loading row is the last one, and of its own view type. */
    private static boolean loadingRow(RecyclerView list) {
        int n = list.getAdapter().getItemCount();
        // Integer.MAX_VALUE is the view type the test expects for the loading row.
        return n > 0 && list.getAdapter().getItemViewType(n - 1) == Integer.MAX_VALUE;
    }

    private static TextView songName(SearchFragment search, int position) {
        RecyclerView.ViewHolder holder = search.recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.songName);
    }

    private static int rows(RecyclerView list) {
        // Counts only real rows; 21 items with a loading row at the end give 20.
        return list.getAdapter().getItemCount() - (loadingRow(list) ? 1 : 0);
    }

    private TrackDao dao() {
        return DatabaseManager.getInstance(app).getDaoSession().getTrackDao();
    }
}

/*
 * Drives MainActivity, SettingActivity, CountryChecker and CrashHandler under Robolectric and
 * checks what the user gets. Each country case first sets the SIM country, the stored country list
 * and its timestamp through country; start then builds the activity and joins the threads it
 * spawned, so the tab set is settled before anything is read. The online cases start a
 * ServiceStandIn server and wait for eight tabs, while the refused and missing country cases
 * expect only the five local tabs. The server field is shared with stopServer, which shuts down
 * whatever a test started.
 */
package com.alberix.mp3.player.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.alberix.mp3.player.R;
import com.alberix.mp3.player.access.CountryChecker;
import com.alberix.mp3.player.customview.searchview.SearchView;
import com.alberix.mp3.player.loader.CrashHandler;
import com.alberix.mp3.player.media.Preferences;
import com.alberix.mp3.player.media.StoragePaths;
import com.alberix.mp3.player.support.AppTestBase;
import com.alberix.mp3.player.support.FakeMediaStore;
import com.norledor.base.util.PreferenceStore;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.ServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    /**
     * The allow-all flag is false, so only listed codes can pass; even so, countryCheckRules
     * expects "aq" to be refused, so being in this list alone does not grant access.
     */
    private static final String US_LIST = "{\"isAllowAll\":false,\"countryList\":[\"us\",\"aq\"]}";
    /**
     * Only startOnline assigns it; in every other test it stays null, which is why stopServer
     * checks before stopping.
     */
    private ServiceStandIn server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Sets each input the check reads: the SIM country, an empty network country, the stored list
     * and the time it was stored under the helper's timestamp key.
     */
    private void country(String sim, String list, long stamp) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(sim);
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("");
        PreferenceStore.requireInstance().putString("KEY_LIST_CODE", list);
        PreferenceStore.requireInstance().putLong("CTPERMISSION_HELPER_TIME_STAMP", stamp);
    }

    /** Starts the screen and lets its background country check (a plain new Thread) finish. */
    private MainActivity start() throws Exception {
        FakeMediaStore.install();
        // Snapshot of the live threads, so that afterwards only the threads the activity started
        // are joined.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only threads with the default "Thread-" name prefix are joined, each for at most ten
            // seconds; one still running after that is left alone and the test goes on.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
        }
        waitFor(() -> true);
        return activity;
    }

    /**
     * String.valueOf turns a tab with no text into "null" instead of failing.
     */
    private static List<String> titles(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    /**
     * Order matters: server first, then an allowed country with a fresh timestamp, then the
     * activity. It waits until the tab count reaches eight rather than reading the tabs as soon as
     * start returns.
     */
    private MainActivity startOnline() throws Exception {
        server = ServiceStandIn.start(0);
        server.applySettings();
        country("us", US_LIST, System.currentTimeMillis());
        MainActivity activity = start();
        waitFor(() -> ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount() == 8);
        return activity;
    }

    @Test
    public void allowedCountryAddsOnlineTabsUnderHiddenPlayer() throws Exception {
        MainActivity activity = startOnline();
        // The online tabs follow the five local ones, with Top Hits at index 5 and Search at 6;
        // openSearchShowsSearchTabWithQuery relies on that index.
        assertEquals(List.of("Songs", "Albums", "Artists", "Folders", "Playlists", "Top Hits", "Search", "Downloads"),
                titles(activity));
        // Nothing has been played yet, so the player panel is still hidden even with the online
        // tabs present.
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN,
                ((SlidingUpPanelLayout) activity.findViewById(R.id.slidingLayout)).getPanelState());
    }

    @Test
    public void refusedOrMissingCountryKeepsLocalTabsOnly() throws Exception {
        List<String> local = List.of("Songs", "Albums", "Artists", "Folders", "Playlists");
        // No server runs here; a listed but refused code and an empty SIM country both leave the
        // local tabs alone.
        country("aq", US_LIST, System.currentTimeMillis());
        assertEquals(local, titles(start()));
        // A second MainActivity is built for the empty SIM case; the first one is not reused.
        country("", US_LIST, System.currentTimeMillis());
        assertEquals(local, titles(start()));
    }

    @Test
    public void openSearchShowsSearchTabWithQuery() throws Exception {
        MainActivity activity = startOnline();
        // openSearch moves the pager to the Search page and puts the query into its search view.
        activity.openSearch("rain");
        waitFor(() -> true);
        assertEquals(6, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("rain", ((SearchView) activity.findViewById(R.id.searchView)).getQuery());
    }

    @Test
    public void countryCheckRules() {
        long now = System.currentTimeMillis();
        String all = "{\"isAllowAll\":true}";
        // Each row holds the SIM country, the stored list, the timestamp and the expected answer.
        // An empty SIM fails even with allow-all, "fr" passes only with allow-all, and a zero
        // timestamp gives "us" and "fr" the same answers as a fresh one.
        Object[][] cases = {
                {"", all, now, false}, {"aq", US_LIST, now, false}, {"us", US_LIST, now, true},
                {"fr", US_LIST, now, false}, {"fr", all, now, true}, {"us", US_LIST, 0L, true}, {"fr", US_LIST, 0L, false},
        };
        for (Object[] c : cases) {
            country((String) c[0], (String) c[1], (Long) c[2]);
            // The message joins the row's inputs, so a failure shows which row broke.
            assertEquals(c[0] + " " + c[1] + " " + c[2], c[3], CountryChecker.isAllowed(app));
        }
    }

    @Test
    public void settingScreenSavesChosenFolder() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView path = activity.findViewById(R.id.downloadPathTextView);
        String base = StoragePaths.getBaseDir(activity);
        // Before anything is chosen, the screen shows StoragePaths' base directory.
        assertEquals(base, path.getText().toString());
        File mine = new File(base, "Mine");
        // mkdirs returns false when the folder already exists, so this also checks that it is new.
        assertTrue(mine.mkdirs());

        activity.findViewById(R.id.browseBtn).performClick();
        // The chooser arrives as a fragment; the test waits until one is added and takes the
        // first.
        waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        FolderChooserDialog chooser = (FolderChooserDialog) activity.getSupportFragmentManager().getFragments().get(0);
        MaterialDialog dialog = (MaterialDialog) chooser.getDialog();
        // Selects "Mine" by its position in the dialog's item list, as a tap would, before
        // confirming.
        chooser.onSelection(dialog, null, dialog.getItems().indexOf("Mine"), "Mine");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> true);

        // The choice is saved in Preferences and also shown in the path text.
        assertEquals(mine.getAbsolutePath(), Preferences.getDownloadFolder());
        assertEquals(mine.getAbsolutePath(), path.getText().toString());
    }

    @Test
    public void crashCancelsNotificationsThenGoesToPreviousHandler() {
        // The JVM-wide default handler is swapped for a recorder and put back in finally, so later
        // tests get the original.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            // Built after the recorder is installed, which the test needs for the crash to end up
            // in seen.
            CrashHandler handler = new CrashHandler(app);
            NotificationManager manager = app.getSystemService(NotificationManager.class);
            manager.notify(1, new Notification());
            RuntimeException crash = new RuntimeException("crash");
            handler.uncaughtException(Thread.currentThread(), crash);
            // All notifications are gone, and the crash was passed on exactly once.
            assertEquals(0, shadowOf(manager).size());
            assertEquals(List.of(crash), seen);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}

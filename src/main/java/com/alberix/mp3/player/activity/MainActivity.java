/*
 * Builds the main screen and keeps it in step with the player panel and the online features.
 * onCreate adds the player fragment to the sliding panel and fills the pager with five local tabs.
 * It registers a local receiver for panel commands and asks for storage permission. It then starts
 * the country check and the ad banner. Both finish later: the check appends three online tabs and
 * sets the search fields that openSearch relies on, and the banner is shown only after the ad
 * config callback completes.
 */
package com.alberix.mp3.player.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.access.CountryChecker;
import com.alberix.mp3.player.adapter.TabPagerAdapter;
import com.alberix.mp3.player.fragment.AlbumFragment;
import com.alberix.mp3.player.fragment.AllSongFragment;
import com.alberix.mp3.player.fragment.ArtistFragment;
import com.alberix.mp3.player.fragment.DownloadFragment;
import com.alberix.mp3.player.fragment.FolderListFragment;
import com.alberix.mp3.player.fragment.PlayingTrackListFragment;
import com.alberix.mp3.player.fragment.PlaylistFragment;
import com.alberix.mp3.player.fragment.SearchFragment;
import com.alberix.mp3.player.fragment.TopHitFragment;
import com.alberix.mp3.player.mediacontroller.MusicPlayerFragment;
import com.norledor.base.ads.AdManager;
import com.norledor.base.net.FragmentLoader;
import com.norledor.base.util.KeyboardUtils;
import com.norledor.base.util.PermissionUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Tabs of local music (and, where the country check allows it, of online music) over the sliding
 * player panel, with an ad banner under the content.
 */
public class MainActivity extends AppCompatActivity implements PlayingTrackListFragment.SlidingLayoutScrollViewInterface {
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private SlidingUpPanelLayout slidingLayout;
    private MusicPlayerFragment musicPlayerFragment;
    /**
     * Set only when the country check allows the online tabs. Until then this stays null and
     * searchPosition stays 0.
     */
    private SearchFragment searchFragment;
    /**
     * Pager index of the search tab, taken when that tab is appended.
     */
    private int searchPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        slidingLayout = findViewById(R.id.slidingLayout);
        // Maps the panel's offset to the player fragment's own scale. That is why
        // musicPlayerFragment must exist before the panel first slides.
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The fragment counts from the expanded end: 1 shows the collapsed bar, 0 the full player.
                musicPlayerFragment.onPanelSlide(1f - slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });
        // Kept in a field so the slide listener above can forward offsets to this same instance.
        musicPlayerFragment = new MusicPlayerFragment();
        new FragmentLoader(this, R.id.playerContainer).replaceFragment(musicPlayerFragment, false);

        // Tabs appear in the order they are added, so the five local tabs always take indexes 0 to
        // 4.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(AllSongFragment.newInstance(), getString(R.string.tab_songs));
        pagerAdapter.addFragment(AlbumFragment.newInstance(), getString(R.string.tab_albums));
        pagerAdapter.addFragment(ArtistFragment.newInstance(), getString(R.string.tab_artists));
        pagerAdapter.addFragment(FolderListFragment.newInstance(), getString(R.string.tab_folders));
        pagerAdapter.addFragment(PlaylistFragment.newInstance(), getString(R.string.tab_playlists));
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);

        // Local broadcasts from the player side move the panel through panelReceiver. The receiver
        // is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SHOW_PLAYER");
        filter.addAction("ACTION_SET_PANEL_STATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(panelReceiver, filter);

        // Request code 1 is the code the fragments react to when the result is forwarded in
        // onRequestPermissionsResult.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.storagePermissions)) {
            ActivityCompat.requestPermissions(this, PermissionUtils.storagePermissions, 1);
        }
        checkCountry();
        showBanner();
    }

    /**
     * The check may download the country list, so it runs off the main thread; the online tabs
     * are added only when it allows them.
     */
    private void checkCountry() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread. Only the boolean result is carried back to the UI
                // thread, where the adapter may be touched.
                final boolean allowed = CountryChecker.isAllowed(MainActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check can finish after the activity has closed, so tabs are added
                        // only while it is not finishing. For example, Top hits becomes index 5.
                        // getCount then returns 6, so searchPosition is 6, Search is 6 and
                        // Downloads is 7.
                        if (allowed && !isFinishing()) {
                            searchFragment = SearchFragment.newInstance();
                            pagerAdapter.addFragment(TopHitFragment.newInstance(), getString(R.string.tab_top_hits));
                            searchPosition = pagerAdapter.getCount();
                            pagerAdapter.addFragment(searchFragment, getString(R.string.tab_search));
                            pagerAdapter.addFragment(DownloadFragment.newInstance(), getString(R.string.tab_downloads));
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    private void showBanner() {
        // The banner is built inside the completion callback, so it uses the fetched config rather
        // than a stale one.
        AdManager.fetchConfigIfExpired(this, System.getProperty("ads.config", ""), new AdManager.AdLoadListener() {
            @Override
            public void onComplete() {
                AdManager adManager = new AdManager.AdManagerBuilder(MainActivity.this)
                        .withStartAppId(getString(R.string.start_app_id))
                        .withAdMobBannerId(getString(R.string.admob_banner_id))
                        .withAdMobInterstitialId(getString(R.string.admob_interstitial_id))
                        .withFacebookBannerId(getString(R.string.facebook_banner_id))
                        .withFacebookInterstitialId(getString(R.string.facebook_interstitial_id))
                        .withDeviceId(getString(R.string.ad_test_device_id))
                        .build();
                adManager.showBanner(findViewById(R.id.adContainer));
            }
        });
    }

    /**
     * Shows the search tab and runs the query there.
     */
    public void openSearch(String query) {
        // Passing false jumps straight to the tab without the swipe animation. The query is then
        // handed to the fragment, which runs it.
        viewPager.setCurrentItem(searchPosition, false);
        searchFragment.setQuery(query);
    }

    /**
     * Only hides the keyboard. The current tab is left as it is.
     */
    public void closeSearch() {
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public SlidingUpPanelLayout getSlidingPanel() {
        return slidingLayout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request was made by this activity, so its fragments are told here; they load on code 1.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded or anchored panel. Only a press with the panel
        // collapsed or hidden goes on to the default back handling.
        if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(panelReceiver);
        super.onDestroy();
    }

    /**
     * Carries out PlayerCommands.showPlayer and setPanelState.
     */
    private BroadcastReceiver panelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_SHOW_PLAYER".equals(intent.getAction())) {
                // Brings a hidden panel up to the collapsed bar. Any other state is left
                // unchanged, so a panel that is already open is not shrunk.
                if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            } else {
                // Any action other than ACTION_SHOW_PLAYER is read as a state change. The
                // KEY_PANEL_STATE extra must name a PanelState constant exactly, because valueOf
                // throws on any other name.
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.valueOf(intent.getStringExtra("KEY_PANEL_STATE")));
            }
        }
    };
}

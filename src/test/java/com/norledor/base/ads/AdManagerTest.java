/*
 * Checks which banner view AdManager shows for each stored ad type, and how fetchConfigIfExpired
 * downloads the ad config from a local server. Each test gets a fresh server and a fully set-up
 * activity, and the server is stopped after each test. The listener counts its calls and fails if
 * run off the main thread. After a successful fetch the timestamp is set and calls made while it
 * is fresh skip the download. A failed download still calls the listener and leaves the timestamp
 * at 0.
 */
package com.norledor.base.ads;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alberix.mp3.player.support.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

import standin.ServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdManagerTest extends AppTestBase {
    /**
     * Replaced with a newly started server in the failure test, and stopped in tearDown.
     */
    private ServiceStandIn server;
    private Activity activity;
    private final AtomicInteger calls = new AtomicInteger();
    private final AdManager.AdLoadListener listener = () -> {
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        calls.incrementAndGet();
    };

    @Before
    public void setUp() throws Exception {
        server = ServiceStandIn.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AdConfig config() {
        return AdConfig.getInstance(activity);
    }

    /**
     * The class of the single view put into a new container identifies the provider chosen.
     */
    private Class<?> bannerClass() {
        FrameLayout container = new FrameLayout(activity);
        new AdManager.AdManagerBuilder(activity).withStartAppId("s").withAdMobBannerId("a")
                .withFacebookBannerId("f").withDeviceId("d").build().showBanner(container);
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0).getClass();
    }

    /**
     * commit writes synchronously, so the next AdConfig read sees the value.
     */
    private void store(int value) {
        activity.getSharedPreferences("ads_config", 0).edit().putInt("ads_value", value).commit();
    }

    @Test
    public void storedTypePicksProvider() {
        store(0);
        assertEquals(com.startapp.android.publish.banner.Banner.class, bannerClass());
        store(1);
        assertEquals(com.google.android.gms.ads.AdView.class, bannerClass());
        store(2);
        assertEquals(com.facebook.ads.AdView.class, bannerClass());
        // Type 7 is expected to fall back to the AdMob banner, and -3 set through AdConfig to
        // StartApp.
        store(7);
        assertEquals(com.google.android.gms.ads.AdView.class, bannerClass());
        config().setAdType(-3);
        assertEquals(com.startapp.android.publish.banner.Banner.class, bannerClass());
    }

    @Test
    public void fetchStoresTypeAndSkipsDownloadWhileFresh() throws Exception {
        store(0);
        AdManager.fetchConfigIfExpired(activity, server.baseUrl() + "ads_config.json", listener);
        // The download runs in the background, so the test waits for the listener.
        waitFor(() -> calls.get() == 1);
        assertEquals(AdManager.AdType.ADMOB, config().getAdType());
        assertTrue(config().getTimeStamp() > 0);

        // calls is checked with no wait and the address given serves nothing, so while the
        // timestamp is fresh the listener is called at once and no download takes place.
        AdManager.fetchConfigIfExpired(activity, "http://127.0.0.1:1/", listener);
        assertEquals(2, calls.get());
        assertEquals(AdManager.AdType.ADMOB, config().getAdType());
    }

    @Test
    public void failedDownloadStillCallsListenerAndRetriesNextTime() throws Exception {
        // Taken before the stop, so it points at a server no longer running.
        String url = server.baseUrl() + "ads_config.json";
        server.stop();
        store(0);
        AdManager.fetchConfigIfExpired(activity, url, listener);
        waitFor(() -> calls.get() == 1);
        AdManager.fetchConfigIfExpired(activity, "", listener);
        waitFor(() -> calls.get() == 2);
        // The timestamp is still 0 after two failed fetches and the stored type is kept, so the
        // next call downloads again.
        assertEquals(0, config().getTimeStamp());
        assertEquals(AdManager.AdType.START_APP, config().getAdType());

        // Restarted so the retry can succeed; its URL is read afresh from the new server.
        server = ServiceStandIn.start(0);
        AdManager.fetchConfigIfExpired(activity, server.baseUrl() + "ads_config.json", listener);
        waitFor(() -> calls.get() == 3);
        assertEquals(AdManager.AdType.ADMOB, config().getAdType());
    }
}

/*
 * Gives each test the Robolectric application with external storage read and write granted. After
 * each test it destroys the image loader, nulls a fixed list of static fields by reflection and
 * resets two running flags. JUnit runs a superclass's @After methods after those of its subclass,
 * so subclass teardown still sees the singletons. waitFor lets tests wait for background threads
 * while the main looper stays paused.
 */
package com.alberix.mp3.player.support;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. Robolectric keeps one class loader for many tests, so the app's
 * process-wide singletons are cleared after each test and the next test's application makes
 * them anew, as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before the test body, so code checking storage permission takes its granted
        // path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void clearSingletons() throws Exception {
        // Destroyed before the fields below are nulled.
        ImageLoader.getInstance().destroy();
        // Each pair is a class name and one of its static fields; Class.forName fails the teardown
        // if a class cannot be loaded.
        String[][] fields = {
                {"com.norledor.base.util.PreferenceStore", "instance"},
                {"com.norledor.base.ads.AdConfig", "instance"},
                {"com.alberix.mp3.player.media.DatabaseManager", "instance"},
                {"com.alberix.mp3.player.loader.DownloadManager", "instance"},
                {"com.alberix.mp3.player.access.KeyManager", "instance"},
                {"com.alberix.mp3.player.access.SoundCloudClient", "service"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
                {"android.support.v4.content.LocalBroadcastManager", "mInstance"},
        };
        for (String[] f : fields) {
            setStatic(f[0], f[1], null);
        }
        // These flags are booleans, so they are reset to false rather than null.
        setStatic("com.alberix.mp3.player.loader.DownloadManager", "running", false);
        setStatic("com.alberix.mp3.player.mediacontroller.MusicPlayerService", "running", false);
    }

    /**
     * setAccessible lets private fields be written; the null receiver works because the fields are
     * static, and a Boolean value is unboxed for a primitive boolean field.
     */
    private static void setStatic(String className, String name, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, for work that background threads finish. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline of 10 s; with a 20 ms sleep between checks that is at most about
        // 500 polls before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-thread tasks that background threads have posted so far, then checks
            // the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}

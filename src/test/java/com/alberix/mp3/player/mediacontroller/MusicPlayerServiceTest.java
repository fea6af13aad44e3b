/*
 * Drives the music player service through the same start intents the app's PlayerCommands helpers
 * send, with a paused main looper and Robolectric's media player shadow standing in for playback
 * time. The send helper runs one command, takes the service intent it started and hands it to one
 * lazily built service controller, so every command in a test reaches the same service instance.
 * Tests then read the service's private media player by reflection and check its data source and
 * state. They also check the EventBus posts the test receives, which it records in order as short
 * strings.
 */
package com.alberix.mp3.player.mediacontroller;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.customview.PlayPauseView;
import com.alberix.mp3.player.entity.PlayQueue;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.mediacontroller.holder.PlayQueueHolder;
import com.alberix.mp3.player.mediacontroller.holder.PlaybackStateHolder;
import com.alberix.mp3.player.mediacontroller.holder.ProgressHolder;
import com.alberix.mp3.player.playback.PlayerEnums.PlayMode;
import com.alberix.mp3.player.support.AppTestBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicPlayerServiceTest extends AppTestBase {
    /**
     * Receives one string per post, in arrival order: "track " plus the current track id, a
     * playback state name, or "progress".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Null until the first send, which builds and creates the service; later sends reuse it.
     */
    private ServiceController<MusicPlayerService> controller;
    private Track first;
    private Track second;

    @Before
    public void setUp() {
        // Set before the tracks are built and the service starts, and cleared in tearDown so it
        // doesn't reach other tests in the same JVM.
        System.setProperty("soundcloud.api", "http://127.0.0.1:1/");
        first = track(1, null);
        second = track(2, null);
        // The default bus is nulled by AppTestBase after each test, so this registers on the bus
        // that this test's code will use.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The notification's art loads use the ImageLoader, which the base class destroys next.
        finishArtLoads();
        System.clearProperty("soundcloud.api");
    }

    /**
     * The serial executor runs its tasks one at a time in queue order, so this empty task finishes
     * only after every task queued before it; get() blocks until then.
     */
    private static void finishArtLoads() throws Exception {
        FutureTask<Void> artLoaded = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(artLoaded);
        artLoaded.get();
    }

    @Subscribe
    public void onTrack(PlayQueueHolder e) {
        events.add("track " + e.getQueue().getCurrentTrack().getId());
    }

    @Subscribe
    public void onMode(PlaybackStateHolder e) {
        events.add(e.getState().name());
    }

    @Subscribe
    public void onProgress(ProgressHolder e) {
        events.add("progress");
    }

    @Test
    public void playsQueueAndMovesToNext() throws Exception {
        play(0, first, second);
        assertPlaying(first);
        // Polled rather than idled, since the notification is posted only after background work
        // finishes.
        waitFor(() -> shadowOf(app.getSystemService(NotificationManager.class)).size() == 1);
        // containsAll checks which events arrived, not their order.
        assertTrue(events.containsAll(Arrays.asList("track 1", "STARTED", "progress")));
        // Cleared so the check after next sees only events caused by that command.
        events.clear();
        send(() -> PlayerCommands.next(app));
        idle(200);
        assertPlaying(second);
        assertTrue(events.contains("track 2"));
    }

    @Test
    public void endOfLastTrackFollowsPlayMode() throws Exception {
        // The same service plays the second, last, track again on each pass, and only then is the
        // mode set.
        for (PlayMode mode : new PlayMode[]{PlayMode.NORMAL, PlayMode.REPEAT_ALL, PlayMode.REPEAT_ONE}) {
            play(1, first, second);
            send(() -> PlayerCommands.setPlayMode(app, mode));
            events.clear();
            // The tracks are registered as 1000 ms long with a 100 ms preparation delay, so 1300
            // ms of looper time carries playback past the track's end.
            idle(1300);
            if (mode == PlayMode.NORMAL) {
                // In NORMAL mode playback stops on the last track, paused, and PAUSED is the last
                // event posted.
                assertEquals(State.PAUSED, player().getState());
                assertEquals(source(second), player().getDataSource());
                assertEquals("PAUSED", events.get(events.size() - 1));
            } else {
                // REPEAT_ALL wraps to the first track, while REPEAT_ONE restarts the second.
                assertPlaying(mode == PlayMode.REPEAT_ALL ? first : second);
                assertTrue(mode.name(), events.contains(mode == PlayMode.REPEAT_ALL ? "track 1" : "track 2"));
            }
        }
    }

    @Test
    public void pausePostsPaused() throws Exception {
        play(0, first, second);
        send(() -> PlayerCommands.pause(app));
        // The idle inside send has already run the posts the pause caused.
        assertEquals("PAUSED", events.get(events.size() - 1));
        assertEquals(State.PAUSED, player().getState());
    }

    @Test
    public void downloadedTrackPlaysFromItsFile() throws Exception {
        File file = new File(app.getExternalFilesDir(null), "song.mp3");
        assertTrue(file.createNewFile());
        // The file itself gets media info too, so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 100));
        // This track's local path names a file that is never created.
        Track missing = track(4, file.getPath() + ".gone");
        play(0, track(3, file.getPath()), missing);
        assertEquals(DataSource.toDataSource(file.getPath()), player().getDataSource());
        send(() -> PlayerCommands.next(app));
        // The track whose file is absent plays from its stream URL.
        assertEquals(source(missing), player().getDataSource());
    }

    @Test
    public void closeStopsEverything() throws Exception {
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("ACTION_CLOSE_PLAYER"));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification's art loads are held until the player has closed.
        CountDownLatch artHeld = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                artHeld.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        play(0, first, second);
        // Kept before close so its state can be read after the service has shut down.
        MediaPlayer player = mediaPlayer();
        send(() -> PlayerCommands.close(app));
        // Releasing the held loads and waiting for them, then running their main-thread results,
        // makes the checks below cover work that art loads finish after close.
        artHeld.countDown();
        finishArtLoads();
        idle(0);
        assertEquals(Arrays.asList("ACTION_CLOSE_PLAYER"), received);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // END is the state the shadow enters after release.
        assertEquals(State.END, shadowOf(player).getState());
    }

    @Test
    public void playPauseButtonTurnsToItsPlayOrPauseColour() {
        // Red is set as the play colour and blue as the pause colour.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.pp_color, "#ff0000")
                .addAttribute(R.attr.pp_pause_color, "#0000ff").build();
        PlayPauseView button = new PlayPauseView(app, attrs);
        // Each animation gets 300 ms of looper time to reach its end colour, read from the view's
        // private field.
        button.pauseAnimation();
        idle(300);
        assertEquals(Color.BLUE, (int) ReflectionHelpers.getField(button, "color"));
        button.playAnimation();
        idle(300);
        assertEquals(Color.RED, (int) ReflectionHelpers.getField(button, "color"));
    }

    /**
     * Registers 1000 ms duration and 100 ms preparation delay for the track's stream URL in the
     * media player shadow.
     */
    private Track track(long id, String localPath) {
        Track track = new Track(id, "Song " + id, 1000, null, 0, 0, localPath, 0, 0);
        ShadowMediaPlayer.addMediaInfo(source(track), new ShadowMediaPlayer.MediaInfo(1000, 100));
        return track;
    }

    private static DataSource source(Track track) {
        return DataSource.toDataSource(track.getStreamUrl());
    }

    /**
     * 200 ms outlasts the 100 ms preparation delay, so the player has reached STARTED when this
     * returns.
     */
    private void play(int position, Track... tracks) {
        send(() -> PlayerCommands.sendTrackList(app, new PlayQueue(Arrays.asList(tracks), position)));
        idle(200);
    }

    /**
     * Robolectric only records started services, so the intent is popped here and delivered to the
     * controller with flags 0 and start id 1.
     */
    private void send(Runnable command) {
        command.run();
        Intent intent = shadowOf(app).getNextStartedService();
        if (controller == null) {
            controller = Robolectric.buildService(MusicPlayerService.class, intent).create();
        }
        controller.withIntent(intent).startCommand(0, 1);
        idle(0);
    }

    /**
     * In paused looper mode, time only moves here; tasks due within the given milliseconds run,
     * and 0 runs only those due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertPlaying(Track track) throws Exception {
        assertEquals(source(track), player().getDataSource());
        assertEquals(State.STARTED, player().getState());
    }

    private ShadowMediaPlayer player() throws Exception {
        return shadowOf(mediaPlayer());
    }

    private MediaPlayer mediaPlayer() throws Exception {
        Field field = MusicPlayerService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(controller.get());
    }
}

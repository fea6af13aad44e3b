package com.alberix.mp3.player.mediacontroller;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alberix.mp3.player.entity.PlayQueue;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.media.Preferences;
import com.alberix.mp3.player.media.StoragePaths;
import com.alberix.mp3.player.mediacontroller.holder.BufferingHolder;
import com.alberix.mp3.player.mediacontroller.holder.PlayQueueHolder;
import com.alberix.mp3.player.mediacontroller.holder.PlaybackStateHolder;
import com.alberix.mp3.player.mediacontroller.holder.ProgressHolder;
import com.alberix.mp3.player.playback.PlayerEnums.PlayMode;
import com.alberix.mp3.player.playback.PlayerEnums.PlaybackState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays a PlayQueue with one MediaPlayer and reports to the screens on EventBus. Commands come from
 * PlayerCommands (start intents) and from the notification's buttons (broadcasts with the same
 * actions). Everything runs on the main thread, so the events are posted there.
 */
public class MusicPlayerService extends Service {
    private static boolean running;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private MediaPlayer mediaPlayer;
    private MediaNotificationManager notificationManager;
    private PlayQueue playQueue;
    private PlayMode playMode;
    /** True once the current track is prepared, until the next reset or an error. */
    private boolean prepared;
    /** True while playing, or while preparing a track that starts when ready. */
    private boolean playing;

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (playing && prepared) {
                EventBus.getDefault().post(new ProgressHolder(mediaPlayer.getCurrentPosition()));
                handler.postDelayed(this, 1000);
            }
        }
    };

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCommand(intent);
        }
    };

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        playMode = Preferences.getMediaMode();
        notificationManager = new MediaNotificationManager(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playing) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onTrackCompleted();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                EventBus.getDefault().post(new BufferingHolder(percent));
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Handled here, so no completion follows: the player stays paused on this track.
                prepared = false;
                pause();
                return true;
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(PlayerCommands.ACTION_PREVIOUS);
        filter.addAction(PlayerCommands.ACTION_NEXT);
        filter.addAction(PlayerCommands.ACTION_PAUSE);
        filter.addAction(PlayerCommands.ACTION_PLAY);
        filter.addAction(PlayerCommands.ACTION_CLOSE);
        registerReceiver(notificationReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // A service that has nothing to play does not stay running, so isRunning() means a
        // queue is loaded.
        if (playQueue == null) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void handleCommand(Intent intent) {
        String action = intent.getAction();
        if (PlayerCommands.ACTION_SEND_TRACK_LIST.equals(action)) {
            PlayQueue queue = (PlayQueue) intent.getSerializableExtra(PlayerCommands.KEY_PLAY_QUEUE);
            // The service keeps its own list: the sender's list may be an adapter's, which changes.
            playQueue = new PlayQueue(new ArrayList<Track>(queue.getTracks()), queue.getPosition());
            playCurrentTrack();
        } else if (PlayerCommands.ACTION_SET_PLAY_MODE.equals(action)) {
            playMode = (PlayMode) intent.getSerializableExtra(PlayerCommands.KEY_PLAY_MODE);
        } else if (PlayerCommands.ACTION_CLOSE.equals(action)) {
            close();
        } else if (playQueue == null) {
            // The remaining commands act on a queue.
            return;
        } else if (PlayerCommands.ACTION_PLAY.equals(action)) {
            play();
        } else if (PlayerCommands.ACTION_PAUSE.equals(action)) {
            pause();
        } else if (PlayerCommands.ACTION_NEXT.equals(action)) {
            moveTo(playQueue.getPosition() + 1);
        } else if (PlayerCommands.ACTION_PREVIOUS.equals(action)) {
            moveTo(playQueue.getPosition() - 1);
        } else if (PlayerCommands.ACTION_SEEK_TO.equals(action)) {
            if (prepared) {
                mediaPlayer.seekTo(intent.getIntExtra(PlayerCommands.KEY_SEEK_POSITION, 0));
            }
        } else if (PlayerCommands.ACTION_REQUEST_ALL_DATA.equals(action)) {
            EventBus.getDefault().post(new PlayQueueHolder(playQueue));
            EventBus.getDefault().post(new PlaybackStateHolder(playing ? PlaybackState.STARTED : PlaybackState.PAUSED));
            if (prepared) {
                EventBus.getDefault().post(new ProgressHolder(mediaPlayer.getCurrentPosition()));
            }
        }
    }

    /**
     * Loads the queue's current track, from its downloaded file when there is one, else from its
     * stream, and starts it when prepared.
     */
    private void playCurrentTrack() {
        Track track = playQueue.getCurrentTrack();
        String path = StoragePaths.getTrackLocation(this, track);
        prepared = false;
        playing = true;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(new File(path).exists() ? path : track.getStreamUrl());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new PlayQueueHolder(playQueue));
        notificationManager.loadAlbumArtAsync(true, track);
    }

    /** Plays the track at the given position, wrapping round the queue at both ends. */
    private void moveTo(int position) {
        int size = playQueue.getTracks().size();
        playQueue.setPosition((position + size) % size);
        playCurrentTrack();
    }

    private void onTrackCompleted() {
        int position = playQueue.getPosition();
        int size = playQueue.getTracks().size();
        switch (playMode) {
            case NORMAL:
                if (position == size - 1) {
                    pause();
                    return;
                }
                moveTo(position + 1);
                break;
            case REPEAT_ALL:
                moveTo(position + 1);
                break;
            case REPEAT_ONE:
                playCurrentTrack();
                break;
            case SHUFFLE:
                // Another track than the current one, when there is another.
                if (size > 1) {
                    int next = random.nextInt(size - 1);
                    moveTo(next >= position ? next + 1 : next);
                } else {
                    playCurrentTrack();
                }
                break;
        }
    }

    private void play() {
        playing = true;
        if (prepared) {
            start();
        } else {
            updateState();
        }
    }

    private void start() {
        mediaPlayer.start();
        updateState();
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    private void pause() {
        playing = false;
        if (prepared) {
            mediaPlayer.pause();
        }
        updateState();
    }

    private void updateState() {
        EventBus.getDefault().post(new PlaybackStateHolder(playing ? PlaybackState.STARTED : PlaybackState.PAUSED));
        notificationManager.loadAlbumArtAsync(playing, playQueue.getCurrentTrack());
    }

    /**
     * Stops and releases playback, removes the notification, tells the player screen and stops
     * the service.
     */
    private void close() {
        playQueue = null;
        playing = false;
        prepared = false;
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        notificationManager.cancelNotification();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_CLOSE_PLAYER"));
        stopSelf();
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(progressUpdater);
        unregisterReceiver(notificationReceiver);
        // Releasing again after close() is allowed.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

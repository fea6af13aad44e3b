/*
 * Gives the screens static calls that turn each player command into an explicit intent for
 * MusicPlayerService, with its arguments as extras, and start the service with it. The service's
 * handleCommand reads the action and key strings back. It ignores play, pause, next, previous,
 * seek and data requests while it has no queue, and stops itself again if it was started without
 * one.
 */
package com.alberix.mp3.player.mediacontroller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alberix.mp3.player.entity.PlayQueue;
import com.alberix.mp3.player.playback.PlayerEnums.PlayMode;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The calls the screens make to the player. Playback commands start MusicPlayerService with one
 * action each; showPlayer and setPanelState are local broadcasts to the activity holding the panel.
 * play, pause, next, previous and close share their action names with the notification's buttons.
 */
public class PlayerCommands {
    /**
     * Package-private and read by MusicPlayerService, whose broadcast receiver also filters on the
     * previous, next, pause, play and close actions.
     */
    static final String ACTION_SEND_TRACK_LIST = "ACTION_SEND_TRACK_LIST";
    static final String ACTION_PLAY = "ACTION_MEDIA_PLAYER_PLAY_TRACK";
    static final String ACTION_PAUSE = "ACTION_MEDIA_PLAYER_PAUSE_TRACK";
    static final String ACTION_NEXT = "ACTION_MEDIA_PLAYER_NEXT_TRACK";
    static final String ACTION_PREVIOUS = "ACTION_MEDIA_PLAYER_BACK_TRACK";
    static final String ACTION_SEEK_TO = "ACTION_SEEK_TO";
    static final String ACTION_SET_PLAY_MODE = "ACTION_SET_PLAY_MODE";
    static final String ACTION_REQUEST_ALL_DATA = "ACTION_REQUEST_ALL_DATA";
    /**
     * The service sends the same string as a local broadcast after it closes.
     */
    static final String ACTION_CLOSE = "ACTION_CLOSE_PLAYER";

    static final String KEY_PLAY_QUEUE = "KEY_PLAY_QUEUE";
    static final String KEY_SEEK_POSITION = "KEY_SEEK_POSITION";
    static final String KEY_PLAY_MODE = "KEY_PLAY_MODE";

    public static void sendTrackList(Context context, PlayQueue queue) {
        // The queue goes in as a serialized extra; the service copies its track list and starts
        // playing at the queue's position.
        context.startService(newIntent(context, ACTION_SEND_TRACK_LIST).putExtra(KEY_PLAY_QUEUE, queue));
        showPlayer(context);
    }

    public static void play(Context context) {
        context.startService(newIntent(context, ACTION_PLAY));
    }

    public static void pause(Context context) {
        context.startService(newIntent(context, ACTION_PAUSE));
    }

    public static void next(Context context) {
        context.startService(newIntent(context, ACTION_NEXT));
    }

    public static void previous(Context context) {
        context.startService(newIntent(context, ACTION_PREVIOUS));
    }

    public static void seekTo(Context context, int ms) {
        // The service applies the seek only once the current track is prepared; otherwise it drops
        // it.
        context.startService(newIntent(context, ACTION_SEEK_TO).putExtra(KEY_SEEK_POSITION, ms));
    }

    public static void setPlayMode(Context context, PlayMode mode) {
        // The service uses the new mode from the next track completion on; it does not restart the
        // current track.
        context.startService(newIntent(context, ACTION_SET_PLAY_MODE).putExtra(KEY_PLAY_MODE, mode));
    }

    /**
     * Asks the service to post its queue and state again on EventBus.
     */
    public static void requestAllData(Context context) {
        context.startService(newIntent(context, ACTION_REQUEST_ALL_DATA));
    }

    public static void close(Context context) {
        context.startService(newIntent(context, ACTION_CLOSE));
    }

    public static void showPlayer(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_SHOW_PLAYER"));
    }

    public static void setPanelState(Context context, SlidingUpPanelLayout.PanelState state) {
        Intent intent = new Intent("ACTION_SET_PANEL_STATE");
        intent.putExtra("KEY_PANEL_STATE", state.name());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static Intent newIntent(Context context, String action) {
        // An explicit component, so the intent reaches the service whether or not it is running; a
        // stopped service is created first.
        return new Intent(context, MusicPlayerService.class).setAction(action);
    }
}

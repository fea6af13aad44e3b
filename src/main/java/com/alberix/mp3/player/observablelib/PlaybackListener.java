package com.alberix.mp3.player.observablelib;

/**
 * Callbacks for track playback changes, control events, and a full reset.
 */
public interface PlaybackListener {

    void onPlaybackChanged(int trackId, boolean startPlay, boolean endPlay);

    void onControlEvent(ControlEvent controlEvent);

    void onReset();


}

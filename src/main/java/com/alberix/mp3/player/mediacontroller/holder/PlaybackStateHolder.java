package com.alberix.mp3.player.mediacontroller.holder;

import com.alberix.mp3.player.playback.PlayerEnums;

/**
 * Holds one playback state, stored as given, including null.
 */
public class PlaybackStateHolder {
    private PlayerEnums.PlaybackState state;

    public PlaybackStateHolder(PlayerEnums.PlaybackState state) {
        this.state = state;
    }

    public PlayerEnums.PlaybackState getState() {
        return state;
    }
}

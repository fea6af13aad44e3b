package com.alberix.mp3.player.mediacontroller.holder;

import com.alberix.mp3.player.playback.PlayerEnums;

/**
 * Holds one playback state, stored as given, including null.
 */
public class ModeHolder {
    private PlayerEnums.PlaybackState mode;

    public ModeHolder(PlayerEnums.PlaybackState mode) {
        this.mode = mode;
    }

    public PlayerEnums.PlaybackState getMode() {
        return mode;
    }
}

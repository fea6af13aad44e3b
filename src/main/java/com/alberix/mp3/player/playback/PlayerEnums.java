package com.alberix.mp3.player.playback;

/** Enums shared by the player and its screens. */
public class PlayerEnums {

    /** Stored by ordinal; NORMAL (0) is what an empty store gives. */
    public enum PlayMode {
        NORMAL, REPEAT_ALL, REPEAT_ONE, SHUFFLE
    }

    public enum PlaybackState {
        STARTED, PAUSED, STOPPED
    }
}

package com.alberix.mp3.player.observablelib;

/**
 * Values delivered through PlaybackListener.onControlEvent.
 */
public enum ControlEvent {
    STOP, UP, DOWN
}

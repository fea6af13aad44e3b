package com.alberix.mp3.player.mediacontroller.holder;

/**
 * Holds the play position of the current track in ms. The value is stored with no validation.
 */
public class ProgressHolder {
    private int progress;

    public ProgressHolder(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }


}

package com.alberix.mp3.player.mediacontroller.holder;

/**
 * Holds the buffered percent of the current track. The value is stored with no range check.
 */
public class BufferingHolder {
    private int percent;

    public BufferingHolder(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}

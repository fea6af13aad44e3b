package com.alberix.mp3.player.mediacontroller.holder;

/**
 * Holds one int index. The value is stored with no range check.
 */
public class IndexHolder {
    private int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}

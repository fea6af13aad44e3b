package com.alberix.mp3.player.mediacontroller.holder;

import com.alberix.mp3.player.entity.PlayQueue;

/**
 * Holds one PlayQueue reference, stored directly rather than copied.
 */
public class MediaItemHolder {
    private PlayQueue item;

    public MediaItemHolder(PlayQueue item) {
        this.item = item;
    }

    public PlayQueue getItem() {
        return item;
    }
}

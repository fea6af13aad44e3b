/*
 * Wraps one PlayQueue reference, set at construction and returned unchanged by getQueue.
 */
package com.alberix.mp3.player.mediacontroller.holder;

import com.alberix.mp3.player.entity.PlayQueue;

public class PlayQueueHolder {
    private PlayQueue queue;

    public PlayQueueHolder(PlayQueue queue) {
        this.queue = queue;
    }

    public PlayQueue getQueue() {
        return queue;
    }
}

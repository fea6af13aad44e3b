package com.alberix.mp3.player.mediacontroller.holder;

/**
 * Holds one int id. The value is stored with no validation.
 */
public class IdHolder {
    private int id;

    public IdHolder(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }


}

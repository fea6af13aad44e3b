package com.alberix.mp3.player.entity;

import java.io.File;

/** A folder holding music files. */
public class Folder {

    private String path;
    private int songCount;

    public Folder(String path, int songCount) {
        this.path = path;
        this.songCount = songCount;
    }

    public String getPath() {
        return path;
    }

    public int getSongCount() {
        return songCount;
    }

    /** The last segment of the path. */
    public String getName() {
        return new File(path).getName();
    }
}

/*
 * Static, typed accessors over the PreferenceStore singleton for the download folder, the play
 * mode and the last track list. These are stored as a plain string, an ordinal int and Gson JSON
 * respectively.
 */
package com.alberix.mp3.player.media;

import com.norledor.base.util.PreferenceStore;
import com.alberix.mp3.player.entity.Track;
import com.alberix.mp3.player.playback.PlayerEnums.PlayMode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Preferences extends PreferenceStore {
  protected Preferences() {
    super(null);
  }

  /*Folder location when saving downloaded file*/
  public static void setDownloadFolder(String folder) {
    requireInstance().putString("download_folder", folder);
  }

  public static String getDownloadFolder() {
    return requireInstance().getString("download_folder");
  }

  public static void setMediaMode(PlayMode mode) {
    // The mode is stored as its ordinal, so reordering or inserting PlayMode constants changes
    // which mode a saved value maps back to.
    requireInstance().putInt("KEY_MEDIA_MODE", mode.ordinal());
  }

  public static PlayMode getMediaMode() {
    int index = requireInstance().getInt("KEY_MEDIA_MODE");
    // Reads back the ordinal written by setMediaMode; for example, a stored 1 gives
    // PlayMode.values()[1].
    return PlayMode.values()[index];
  }

  public static void setLastTrackList(List<Track> tracks) {
    requireInstance().putString("last_track_list", new Gson().toJson(tracks));
  }

  public static List<Track> getLastTrackList() {
    String list = requireInstance().getString("last_track_list");
    // The anonymous TypeToken subclass keeps the generic type List<Track>, so Gson builds Track
    // elements rather than generic maps.
    Type type = new TypeToken<List<Track>>() {
    }.getType();
    return new Gson().fromJson(list, type);
  }
}

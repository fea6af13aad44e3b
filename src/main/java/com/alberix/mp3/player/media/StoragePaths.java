/*
 * Works out where tracks are saved. The download folder from Preferences is used when set;
 * otherwise it is an app-named subfolder of the public Music directory, created on demand. A
 * track's own stored local path takes priority over the computed path. Computed file names come
 * from the title, with slashes replaced and ".mp3" appended.
 */
package com.alberix.mp3.player.media;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alberix.mp3.player.R;
import com.alberix.mp3.player.entity.Track;

import java.io.File;

public class StoragePaths {
  private static String getDefaultMusicDir(Context context) {
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    String file = "";
    try {
      File appDir = new File(dir.getAbsoluteFile() + File.separator + context.getString(R.string.app_name));
      // The result of mkdirs is not checked, so the path is returned whether or not the folder
      // exists.
      appDir.mkdirs();
      file = appDir.getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
      // If building the path throws, the base directory becomes empty, so getTempDir would return
      // just a separator followed by "Temp".
      file = "";
    }
    return file;
  }

  public static String getTrackFilePath(Context context, Track track) {
    return getBaseDir(context) + File.separator + toFileName(track.getTitle()) + ".mp3";
  }

  private static String toFileName(String title) {
    // For example, "AC/DC\Live" becomes "AC_DC_Live". A null title returns null, which the
    // concatenation in getTrackFilePath turns into "null.mp3".
    return title == null ? null : title.replace('/', '_').replace('\\', '_');
  }

  public static String getBaseDir(Context context) {
    String location = Preferences.getDownloadFolder();
    if (TextUtils.isEmpty(location)) {
      location = getDefaultMusicDir(context);
    }
    return location;
  }

  public static String getTrackLocation(Context context, Track track) {
    return !TextUtils.isEmpty(track.getLocalPath())? track.getLocalPath() : getTrackFilePath(context,
        track
    );
  }

  public static String getTempDir(Context context) {
    return getBaseDir(context) + File.separator + "Temp";
  }
}

/*
 * Asks the system media scanner to index one file. When the scan finishes, it sends an in-app
 * local broadcast with the action "ACTION_FILE_SCAN_COMPLETED" so that listeners can refresh.
 */
package com.alberix.mp3.player.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

public class MediaScanner {
  public static void scanFile(final Context context, String path) {
    // MIME types are matched to paths by index, so only "audio/mp3" applies to the single path
    // given.
    MediaScannerConnection.scanFile(context, new String[]{path},
        new String[]{"audio/mp3", "*/*"},
        new MediaScannerConnection.MediaScannerConnectionClient() {
          @Override
          public void onMediaScannerConnected() {

          }

          @Override
          public void onScanCompleted(String path, Uri uri) {
            // The broadcast carries neither the path nor the URI, so receivers learn only that a
            // scan finished.
            Intent intent = new Intent("ACTION_FILE_SCAN_COMPLETED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
          }
        }
    );
  }
}

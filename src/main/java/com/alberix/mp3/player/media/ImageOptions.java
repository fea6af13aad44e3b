/*
 * Builds Universal Image Loader options that cache images in memory and on disk and apply EXIF
 * orientation. They show the default album art while loading, on failure and for an empty URI, and
 * decode bitmaps as RGB_565, at 2 bytes per pixel with no alpha.
 */
package com.alberix.mp3.player.media;

import android.graphics.Bitmap;

import com.alberix.mp3.player.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {
  public static DisplayImageOptions createDefaultOptions() {
    return new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .showImageForEmptyUri(R.drawable.bg_default_album_art)
        .showImageOnFail(R.drawable.bg_default_album_art)
        .showImageOnLoading(R.drawable.bg_default_album_art)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
  }
}

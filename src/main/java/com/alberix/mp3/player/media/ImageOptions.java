package com.alberix.mp3.player.media;

import android.graphics.Bitmap;

import com.alberix.mp3.player.R;

public class ImageOptions {
  public static com.a.a.b.c_2 createDefaultOptions() {
    return new com.a.a.b.c_2.a_2()
        .a(true)
        .b(true)
        .c(true)
        .b(R.drawable.bg_default_album_art)
        .c(R.drawable.bg_default_album_art)
        .a(R.drawable.bg_default_album_art)
        .a(Bitmap.Config.RGB_565)
        .a();
  }
}

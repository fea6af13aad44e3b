package com.alberix.mp3.player.media;

public class TimeFormatter {
  public static String formatTimestamp(long timestamp) {
    org.b.a.g time = org.b.a.g.a(timestamp);
    return net.danlew.android.joda.a_2.a(time);
  }
}

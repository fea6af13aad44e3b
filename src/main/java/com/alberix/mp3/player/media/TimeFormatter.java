package com.alberix.mp3.player.media;

public class TimeFormatter {
  public static String formatTimestamp(long timestamp) {
    org.joda.time.Duration time = org.joda.time.Duration.millis(timestamp);
    return net.danlew.android.joda.DateUtils.formatElapsedTime(time);
  }
}

/*
 * Turns a millisecond count into elapsed-time text using the joda-android DateUtils helper.
 */
package com.alberix.mp3.player.media;

import net.danlew.android.joda.DateUtils;

import org.joda.time.Duration;

public class TimeFormatter {
  public static String formatTimestamp(long timestamp) {
    return DateUtils.formatElapsedTime(Duration.millis(timestamp));
  }
}

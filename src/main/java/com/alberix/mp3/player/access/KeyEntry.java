/*
 * Gson model of one app key and its index, read from and written to JSON under the short names "a"
 * and "b".
 */
package com.alberix.mp3.player.access;

import com.google.gson.annotations.SerializedName;

public class KeyEntry {
  @SerializedName("a")
  private String appKey;
  @SerializedName("b")
  private String index;

  public KeyEntry(String key, String index) {
    this.appKey = key;
    this.index = index;
  }

  public String getAppKey() {
    return appKey;
  }
}

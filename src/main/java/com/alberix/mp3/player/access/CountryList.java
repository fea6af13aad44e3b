/*
 * Gson model of the remote country list: an allow-all flag and a list of country codes. Either is
 * null when its key is absent from the JSON.
 */
package com.alberix.mp3.player.access;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryList {
  @SerializedName("isAllowAll")
  private Boolean allowAll;
  @SerializedName("countryList")
  private List<String> countryList;

  public Boolean getAllowAll() {
    return allowAll;
  }

  public List<String> getCountryList() {
    return countryList;
  }
}

/*
 * Decides whether the device's country may use the app's gated feature. A deny list from resources
 * is checked first, then a remote allow list that is fetched at most once every 24 hours and
 * stored in PreferenceStore as JSON along with a fetch timestamp. While the stored copy is fresh,
 * or when the fetch or parse fails, the stored list decides instead. isCountryAllowedCached reads
 * back the same "KEY_LIST_CODE" value that isAllowed writes.
 */
package com.alberix.mp3.player.access;

import android.content.Context;
import android.text.TextUtils;

import com.norledor.base.net.UrlFetcher;
import com.norledor.base.util.CountryUtils;
import com.norledor.base.util.ListUtils;
import com.norledor.base.util.Logger;
import com.norledor.base.util.PreferenceStore;
import com.norledor.base.util.codec.TextDecoder;
import com.alberix.mp3.player.R;
import com.google.gson.Gson;

public class CountryChecker {
  public static boolean isAllowed(Context context) {
    String countryCode = CountryUtils.getCountryCode(context);
    // A missing or empty country code is refused before any resource lookup or network work.
    if (TextUtils.isEmpty(countryCode)) return false;
    String[] disallow = context.getResources().getStringArray(
        R.array.disallow_code
    );
    for (String country : disallow) {
      // The deny list wins over everything else, including a remote list with allow-all set.
      if (country.equalsIgnoreCase(countryCode)) return false;
    }

    long timestamp = PreferenceStore.requireInstance().getLong(
        "CTPERMISSION_HELPER_TIME_STAMP",
        0L
    );
    long now = System.currentTimeMillis();
    long diff = now - timestamp;
    // refresh the remote country list at most once a day
    if (diff > 24 * 60 * 60 * 1000) {
      try {
        String obf = "aHR0cDovLzE5OC4xOTkuNzUuMzEvYXBwX2NvbmZpZy9lbG11c2ljXzE3MDEvY291bnRyeV9saXN0LnR4dA==";
        String url = TextDecoder.decode(obf);
        Logger.error("url: " + url);
        String json = UrlFetcher.fetchText(url);
        CountryList list = new Gson().fromJson(json, CountryList.class);
        // This returns before the list and timestamp are saved, so after an allow-all reply the
        // next call fetches again.
        if (list.getAllowAll()) return true;
        PreferenceStore.requireInstance().putString("KEY_LIST_CODE", new Gson().toJson(list));
        PreferenceStore.requireInstance().putLong(
            "CTPERMISSION_HELPER_TIME_STAMP",
            System.currentTimeMillis()
        );

        for (String country : list.getCountryList()) {
          if (countryCode.equalsIgnoreCase(country)) return true;
        }
      } catch (Exception e) {
        e.printStackTrace();
        // Any exception while decoding, fetching or parsing falls back to the last stored list.
        return isCountryAllowedCached(countryCode);
      }
    } else {
      return isCountryAllowedCached(countryCode);
    }
    // Reached when a fresh list was fetched and saved but does not contain the device's code.
    return false;
  }

  /**
   * Returns true only when the stored list has allow-all set or contains the code, ignoring case.
   * Any exception, including a missing or unparsable stored value, is caught and gives false.
   */
  private static boolean isCountryAllowedCached(final String countryCode) {
    try {
      String list = PreferenceStore.requireInstance().getString("KEY_LIST_CODE");
      CountryList countryList = new Gson().fromJson(list, CountryList.class);
      if (countryList.getAllowAll()) return true;
      if (!ListUtils.isEmpty(countryList.getCountryList())) {
        for (String country : countryList.getCountryList()) {
          if (countryCode.equalsIgnoreCase(country)) return true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }
}

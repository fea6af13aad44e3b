/*
 * Stores which ad network to use and when that choice was last refreshed, in a private preferences
 * file shared by one cached instance. AdManager reads the stored type once, when it builds its
 * provider. The download code writes the type and the timestamp, and the timestamp decides when
 * the next download is due.
 */
package com.norledor.base.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdConfig {
    private static AdConfig instance;

    private final String configKey = "ads_config";
    private final String valueKey = "ads_value";
    private final String timeStampKey = "ads_time_stamp";

    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    /**
     * Called only through getInstance, which passes the application context.
     */
    private AdConfig(Context context) {
        prefs = context.getSharedPreferences(configKey, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * The stored int is the enum ordinal. A missing key or any number outside 0..2 yields ADMOB.
     * For example, a stored 5 reads back as ADMOB.
     */
    protected AdManager.AdType getAdType() {
        int value = prefs.getInt(valueKey, AdManager.AdType.ADMOB.ordinal());

        AdManager.AdType adType;
        switch (value) {
            case 0:
                adType = AdManager.AdType.START_APP;
                break;
            case 1:
                adType = AdManager.AdType.ADMOB;
                break;
            case 2:
                adType = AdManager.AdType.FACEBOOK;
                break;

            default:
                adType = AdManager.AdType.ADMOB;
                break;
        }

        return adType;
    }

    protected void setAdType(int value) {
        // Negative values are stored as 0 (START_APP). Values above 2 are stored as they are and
        // read back as ADMOB.
        editor.putInt(valueKey, value < 0 ? 0 : value).commit();
    }

    protected void setTimeStamp(long timestamp) {
        editor.putLong(timeStampKey, timestamp);
        editor.commit();
    }

    /**
     * Returns 0 before the first successful download, which makes the config count as expired.
     */
    protected long getTimeStamp() {
        return prefs.getLong(timeStampKey, 0);
    }
}

/*
 * Wraps one preferences file with typed getters and setters. Every put writes to disk
 * synchronously through commit(). The static instance is created by the first getInstance call,
 * and requireInstance returns it afterwards without needing a Context. The constructor is public,
 * so separate instances over the same file are also possible.
 */
package com.norledor.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static PreferenceStore instance;
    private static String prefsName = "Shared_preferences";

    public SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PreferenceStore getInstance(Context context) {
        // The first caller's Context is the one kept. Later calls ignore their argument.
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /**
     * Throws until getInstance(Context) has run at least once.
     */
    public static PreferenceStore requireInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
        }
        return instance;
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns 0 for a missing key. If the stored value has another type, getInt throws and the
     * catch also returns 0.
     */
    public int getInt(String key) {
        int value = 0;

        try {
            value = prefs.getInt(key, 0);

        } catch (Exception e) {
            value = 0;
        }

        return value;
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Unlike getInt and getString, this has no catch, so a value stored under the same key with
     * another type makes it throw.
     */
    public long getLong(String key, long defaultValue) {

        return prefs.getLong(key, defaultValue);
    }

    public void putString(String key, String text) {
        editor.putString(key, text);
        editor.commit();
    }

    /**
     * Returns null for a missing key or a value stored with a non-string type.
     */
    public String getString(String key) {
        String value = null;

        try {
            value = prefs.getString(key, null);
        } catch (Exception e) {
            value = null;
        }

        return value;
    }
}

/*
 * Chooses the app key used for requests. Construction always installs one built-in fallback entry
 * first. If the stored "time_stamp" is over a day old, it then starts a background fetch of a
 * remote key list; otherwise it restores the entry last saved under "appclient". The background
 * thread picks a random entry and saves the full list and timestamp only when the list is
 * non-empty, but always saves its choice under "appclient". getDecodedKey decodes whichever entry
 * is current at the moment of the call.
 */
package com.alberix.mp3.player.access;

import com.norledor.base.net.UrlFetcher;
import com.norledor.base.util.ListUtils;
import com.norledor.base.util.Logger;
import com.norledor.base.util.PreferenceStore;
import com.norledor.base.util.codec.KeyDecoder;
import com.norledor.base.util.codec.TextDecoder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KeyManager {

  /**
   * Created lazily by getInstance and shared afterwards.
   */
  private static KeyManager instance = null;
  private List<KeyEntry> keyList;
  private KeyEntry currentKey;

  public KeyManager() {
    loadConfig();
  }

  private void loadConfig() {
    // This must run first. It fills keyList and sets currentKey, so pickRandomKey has a non-empty
    // list and getDecodedKey has a key while the fetch thread is still running.
    initFallbackKeys();
    long timestamp = PreferenceStore.requireInstance().getLong("time_stamp", 0L);
    long now = System.currentTimeMillis();
    long diff = now - timestamp;
    // refresh the remote key list at most once a day
    if (diff > 24 * 60 * 60 * 1000) {
      // Returns at once. currentKey keeps the fallback until the thread replaces it.
      fetchRemoteKeys();
    } else {
      try {
        String json = PreferenceStore.requireInstance().getString("appclient");
        currentKey = new Gson().fromJson(json, KeyEntry.class);
      } catch (Exception e) {
        // A stored entry that fails to parse falls back to a random built-in key.
        currentKey = pickRandomKey();
      }
    }
  }

  public static KeyManager getInstance() {
    if (instance == null) {
      instance = new KeyManager();
    }
    return instance;
  }

  private void initFallbackKeys() {
    keyList = new ArrayList<>();
    keyList.add(new KeyEntry(
        "1PPODMjk4TjTkNEGXMk+nRRQws2S49oaYZXW3x+tXrWBumytF9oOqQ==", "1"
    ));

    Random r = new Random();
    int pickIndex = r.nextInt(keyList.size());
    currentKey = keyList.get(pickIndex);
  }

  private void fetchRemoteKeys() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        List<KeyEntry> mKeyList = null;
        try {
          String tmp = "aHR0cDovLzE5OC4xOTkuNzUuMzEvYXBwX2NvbmZpZy9lbG11c2ljXzE3MDEvYXBpX2tleS50eHQ=";
          String url = TextDecoder.decode(tmp);
          Logger.error("url: " + url);
          String listJson = UrlFetcher.fetchText(url);
          mKeyList = new Gson().fromJson(listJson, new TypeToken<List<KeyEntry>>() {
          }.getType());
        } catch (Exception e) {
          e.printStackTrace();
        }

        // A failed fetch or parse leaves mKeyList null, which is handled the same as an empty
        // list. In that case "time_stamp" is not updated, so the next construction tries the fetch
        // again.
        if (ListUtils.isEmpty(mKeyList)) {
          currentKey = pickRandomKey();
        } else {
          Random r = new Random();
          int pickIndex = r.nextInt(mKeyList.size());

          currentKey = mKeyList.get(pickIndex);
          PreferenceStore.requireInstance().putString("KEY_LIST_APP_CLIENT",
              new Gson().toJson(mKeyList)
          );
          PreferenceStore.requireInstance().putLong("time_stamp",
              System.currentTimeMillis()
          );
        }
        // This runs on both branches, so a later restore from "appclient" yields the same entry
        // chosen here.
        PreferenceStore.requireInstance().putString("appclient",
            new Gson().toJson(currentKey)
        );
      }
    }).start();
  }

  private KeyEntry pickRandomKey() {
    Random r = new Random();
    // With the single built-in entry, nextInt(1) is always 0, so that entry is returned.
    int pickIndex = r.nextInt(keyList.size());

    return keyList.get(pickIndex);
  }

  /**
   * The stored key is kept encoded and is decoded on each call.
   */
  public String getDecodedKey() {
    return KeyDecoder.decode(currentKey.getAppKey());
  }
}

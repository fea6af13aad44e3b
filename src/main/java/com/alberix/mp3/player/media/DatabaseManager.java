/*
 * Process-wide holder of the greenDAO database objects. The first getInstance call opens
 * "PulsaPlayer.db" for writing through DevOpenHelper and creates one DaoMaster and one DaoSession,
 * which all later callers share. finalize closes the database and the helper.
 */
package com.alberix.mp3.player.media;

import android.content.Context;

import com.alberix.mp3.player.entity.DaoMaster;
import com.alberix.mp3.player.entity.DaoSession;

public class DatabaseManager {
  private static DatabaseManager instance;
  private DaoMaster daoMaster;
  private DaoSession daoSession;
  private DaoMaster.DevOpenHelper helper;

  private DatabaseManager(Context context) {
    // Using the application context keeps the singleton from holding on to an Activity.
    helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "PulsaPlayer.db", null);
    // getWritableDatabase may create or upgrade the database on the calling thread. greenDAO's
    // DevOpenHelper drops and recreates all tables when the schema version changes.
    daoMaster = new DaoMaster(helper.getWritableDatabase());
    daoSession = daoMaster.newSession();
  }

  public static DatabaseManager getInstance(Context context) {
    // The context is used only on the first call; later calls ignore it.
    if (instance == null) {
      instance = new DatabaseManager(context);
    }
    return instance;
  }

  public DaoSession getDaoSession() {
    return daoSession;
  }

  public DaoMaster getDaoMaster() {
    return daoMaster;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    try {
      if (daoMaster != null && daoMaster.getDatabase().isOpen()) {
        daoMaster.getDatabase().close();
      }
      daoMaster = null;

      helper.close();
      helper = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

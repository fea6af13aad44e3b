package com.alberix.mp3.player.media;

import android.content.Context;

import com.alberix.mp3.player.entity.DaoMaster;
import com.alberix.mp3.player.entity.DaoSession;

public class DatabaseManager {
  private static DatabaseManager instance;
  private DaoMaster session;
  private DaoSession mainDao;
  private DaoMaster.DevOpenHelper helper;

  private DatabaseManager(Context context) {
    helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "PulsaPlayer.db", null);
    session = new DaoMaster(helper.getWritableDatabase());
    mainDao = session.newSession();
  }

  public static DatabaseManager getInstance(Context context) {
    if (instance == null) {
      instance = new DatabaseManager(context);
    }
    return instance;
  }

  public DaoSession getMainDao() {
    return mainDao;
  }

  public DaoMaster getSession() {
    return session;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    try {
      if (session != null && session.getDatabase().isOpen()) {
        session.getDatabase().close();
      }
      session = null;

      helper.close();
      helper = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

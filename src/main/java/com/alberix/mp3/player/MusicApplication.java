package com.alberix.mp3.player;

import android.app.Application;

import com.alberix.mp3.player.loader.CrashHandler;
import com.alberix.mp3.player.media.ImageOptions;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.Iconics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norledor.base.util.PreferenceStore;

import net.danlew.android.joda.JodaTimeAndroid;

/**
 * Creates the process-wide singletons the screens read: the preference store, the image loader
 * and the crash handler, and starts the time and icon libraries.
 */
public class MusicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore.getInstance(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(ImageOptions.createDefaultOptions())
                .build());
        // Built before it is installed, so it keeps the previous handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        JodaTimeAndroid.init(this);
        Iconics.init(this);
        Iconics.registerFont(new GoogleMaterial());
    }
}

package com.alberix.mp3.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.alberix.mp3.player.activity.MainActivity;
import com.alberix.mp3.player.support.AppTestBase;
import com.alberix.mp3.player.support.FakeMediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.ServiceStandIn;

/**
 * Starts the app: MainActivity under Robolectric with the stand-in server of stubs/ running.
 * Prints the tab titles of the main screen and saves its picture to target/main-screen.png.
 * Run it with the README's start command; the normal test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xxhdpi")
public class LaunchMain extends AppTestBase {

    @Test
    public void launch() throws Exception {
        // The device's media store, with no songs on it.
        FakeMediaStore.install();
        ServiceStandIn server = ServiceStandIn.start(0);
        server.applySettings();
        System.out.println("Stand-in server at " + server.baseUrl());
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Thread.sleep(1500);
            waitFor(() -> true);
            TabLayout tabs = activity.findViewById(R.id.tabLayout);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
            }
            System.out.println("Main screen tabs: " + titles);

            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture saved to target/main-screen.png");
        } finally {
            server.stop();
        }
    }
}

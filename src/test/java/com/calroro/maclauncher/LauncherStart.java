/*
 * Puts apps on the shadow device, starts MainActivity on a 360×640 dp xhdpi screen, waits until
 * every grid icon has a drawable, and renders the whole window into a PNG.
 */
package com.calroro.maclauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calroro.maclauncher.activity.MainActivity;
import com.newlook.apps.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the launcher on a device with a few apps and draws its window to target/launcher.png.
 * Not a test: the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Device.addApps();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The result is not checked, so the picture is taken even if the icons never arrive.
        Device.waitFor(() -> Device.iconsShown(activity.findViewById(R.id.rv_apps)));
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and the target folder must
        // already exist.
        picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/launcher.png"));
    }
}

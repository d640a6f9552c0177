/*
 * Picks the activity class by name from the launch intent, so the image follows the manifest;
 * native graphics mode makes Robolectric render real pixels. After the thumbnail loads settle, the
 * window's decor view is drawn into a bitmap and written as PNG, and its path and the activity
 * title are printed.
 */
package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// Starts the app as Android does, from the manifest's launcher entry, and draws its screen into
// target/screen.png. Run by the README's start command, outside the default test run.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails if the named class isn't an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        GalleryTest.waitForLoads();
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, whose target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) { screen.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("target/screen.png: " + activity.getTitle());
    }
}

package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

import android.app.Activity;
import android.content.Intent;

// How a photo is set as wallpaper: through the "set as" chooser, with no fallback of the app's own.
public final class WallpaperHelper {
    public static boolean useChooser() { return true; }
    public static boolean hasFallback() { return false; }

    // Opens the system's wallpaper picker.
    public static void runFallback(Activity activity) { activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER)); }
}

/*
 * Starts the given intent from the given activity as is, adding no flags or extras.
 */
package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

import android.app.Activity;
import android.content.Intent;

// Moves between the app's screens.
public final class Navigator {
    public static void start(Activity from, Intent screen) { from.startActivity(screen); }
}

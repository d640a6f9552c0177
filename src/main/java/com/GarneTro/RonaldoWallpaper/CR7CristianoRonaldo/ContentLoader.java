package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

import android.content.Context;

// Where the gallery's photos come from.
public final class ContentLoader {
    // Source 0: the photos bundled in the app's assets.
    public static int getSourceId(Context context) { return 0; }
}

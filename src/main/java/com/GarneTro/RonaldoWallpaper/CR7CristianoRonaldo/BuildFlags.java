package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

// Features switched on or off for this build.
public final class BuildFlags {
    public static boolean isWallpaperDisabled() { return false; }
}

// Stand-in: an empty class of the SDK 36 name that Robolectric 4.18.1's wallpaper shadow names
// and android-all 15 lacks, so that WallpaperManager.getInstance runs under Robolectric.
package android.app.wallpaper;

public final class WallpaperDescription {}

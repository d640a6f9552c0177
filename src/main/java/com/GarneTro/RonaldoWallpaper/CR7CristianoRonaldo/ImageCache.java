package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

// The app's one cache of decoded asset images, by asset path. Loaded images stay in memory.
public final class ImageCache {
    private static ImageCache instance;
    private final Map<String, BitmapDrawable> drawables = new HashMap<>();

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) instance = new ImageCache();
        return instance;
    }

    // The cached image of path, or null once the task has been started to load it.
    public synchronized BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) task.execute();
        return drawable;
    }

    synchronized void put(String path, BitmapDrawable drawable) { drawables.put(path, drawable); }
}

package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

// Receives taps on the gallery's thumbnails.
public interface PhotoClickListener {
    void openPhoto(int index);
}

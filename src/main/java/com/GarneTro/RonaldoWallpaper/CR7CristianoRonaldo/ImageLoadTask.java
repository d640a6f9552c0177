package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

// Decodes an asset image off the main thread, keeps it in the ImageCache and shows it in the
// view, unless the view has been tagged with another path since.
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String path;

    public ImageLoadTask(ImageView view, String path) { this.view = view; this.path = path; }

    @Override protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = view.getContext().getAssets().open(path)) {
            return new BitmapDrawable(view.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    @Override protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) return;
        ImageCache.getInstance(view.getContext()).put(path, drawable);
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}

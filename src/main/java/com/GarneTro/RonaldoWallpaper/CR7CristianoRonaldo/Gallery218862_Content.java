/*
 * Builds the full-size photo screen. initActivity applies the photo_content layout and the title.
 * The position from the intent then picks an entry of the Gallery218862_photo_files array, and
 * that file is read from the assets folder Gallery218862/gallery_0 and decoded straight into the
 * photo view during onCreate.
 */
package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

// Shows the photo at the gallery position given in the extra "index_position".
public class Gallery218862_Content extends AndromoActivity {

    @Override protected final boolean isHelperEnabled() { return false; }
    @Override public final String[] getActivityClasses() { return getResources().getStringArray(R.array.activity_000_classes); }
    @Override protected final boolean isMainActivity() { return false; }
    @Override protected final String getActivityTitle() { return getString(R.string.Gallery218862_activity_title); }
    @Override protected final String getActivityType() { return "Photo Content"; }
    @Override protected final void setupContentView() { setContentView(R.layout.photo_content); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, since setupContentView is what inflates the photo view.
        initActivity();

        // A missing extra gives 0, the first photo.
        int index = getIntent().getIntExtra("index_position", 0);
        String photoPath = "Gallery218862/gallery_0/" + getResources().getStringArray(R.array.Gallery218862_photo_files)[index];
        try (InputStream in = getAssets().open(photoPath)) {
            ((ImageView)findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery218862 extends AndromoActivity implements PhotoClickListener {

    /**
     * These flags are static so that the static nested ThumbnailHolder can read them when building
     * its menu.
     */
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.ActivityHelper appHelper = new AndromoActivity.ActivityHelper();

    int photoSource = -1;

    private int pendingIndex = -1;
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

    @Override protected final boolean isHelperEnabled() { return appHelper.isEnabled(this, "none"); }
    @Override public final String[] getActivityClasses() { return getResources().getStringArray(R.array.activity_000_classes); }
    @Override protected final boolean isMainActivity() { return false; }
    @Override protected final String getActivityTitle() { return getString(R.string.Gallery218862_activity_title); }
    @Override protected final String getActivityType() { return "Photo Index"; }
    @Override protected final void setupContentView() { setContentView(R.layout.photo_index_main); }

    // Adapter for the photo thumbnails
    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    // Layout options for the adapter, based on screen dimensions
    private int columnWidth = 0;
    private int spanCount = 0;
    private int layoutType = 1; // 0 == List view, 1 == Grid view, ...

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Report when a wallpaper has been applied
        registerReceiver(wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // A source id that was already set is kept; it is only looked up when still -1.
        if (photoSource == -1) photoSource = ContentLoader.getSourceId(this);
        initActivity();

        // Grid of thumbnails to browse photos by index.
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Thumbnails take about a third of the shorter screen side.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Thumbnails are sized from the shorter screen side. For example, 1000x1500 px gives
            // min(333, 500) = 333, so 1000/333 = 3 columns. Since 3 is less than 3.003, the next
            // line makes it 4 columns, and columnWidth becomes 1000/4 = 250. Both sides must be at
            // least 3 px, otherwise columnWidth is 0 and the next division throws.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth() / columnWidth;
            // Round the column count up, so that the columns recomputed below are never wider than
            // the first estimate and fill the full width. 1080 px divides exactly into 3 columns
            // of 360, so no column is added.
            if (spanCount < (double)display.getWidth() / columnWidth) spanCount++;
            columnWidth = display.getWidth() / spanCount;

            // Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0: layoutManager = new LinearLayoutManager(this); break;
                case 1: layoutManager = new GridLayoutManager(this, spanCount); break;
                default: layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // Specify an adapter for the list
            adapter = new PhotoAdapter(this, columnWidth, this);
            
            // Spacing is only added in grid mode.
            if (layoutType == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);

        }

        // BANNER AD:
        AdsHelper.loadBanner(this, findViewById(R.id.contentAdLayout));

    }


    @Override public void onDestroy() {super.onDestroy(); unregisterReceiver(wallpaperChangedReceiver);}
    @Override public void onStart() { super.onStart(); }
    @Override public void onStop() { super.onStop(); }
    @Override public void onPause() { super.onPause(); }
    @Override public void onResume() { super.onResume(); }

    @Override public void onBackPressed() { super.onBackPressed();}

    @Override public final void refreshAds() {
        super.refreshAds();

        // BANNER AD:
        AdsHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        // The item id carries the adapter position, set in onCreateContextMenu. NO_POSITION means
        // RecyclerView had no position for the row, so the item is left to the superclass.
        if (index == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);

        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed without any action.
        switch (item.getGroupId()) {
            case 1:
                // Set as wallpaper option
                if (wallpaperEnabled) {
                    // The permission answer arrives later in onRequestPermissionsResult, so the
                    // request code and the chosen index are kept in fields for that callback.
                    permissionRequestCode = 2; selectedPhotoIndex = index;
                    // Check for runtime permission if necessary
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Explain the purpose of the permission request first
                            String msg = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
                                @Override public final void onClick(DialogInterface dialog, int which) {
                                    // The same listener serves both buttons. Only the positive
                                    // button goes on to request the permission; the negative one
                                    // just closes the dialog.
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                        ActivityCompat.requestPermissions(Gallery218862.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, ocl).setNegativeButton(android.R.string.cancel, ocl).create().show();
                        } else
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    } else setAsWallpaper(selectedPhotoIndex);
                }
                // The event is consumed even when wallpaper setting is disabled.
                return true;
            case 2:
                return true;
            case 3:
                // Share photo option
                Intent share = null;
                if (shareEnabled) {
                    share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        String authority = "com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo.provider.FileAssetProvider";
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + authority + "/" + photoPath));
                        share = Intent.createChooser(share, getString(R.string.share_using));
                    } else share = null;
                }
                if (share != null) this.startActivity(share);
                return true;
        }
        return super.onContextItemSelected(item);
    }



    // Handle the outcome of a request for new permission:
    private int permissionRequestCode; private int selectedPhotoIndex;
    @Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // An empty grantResults array means the request was cancelled, so nothing is set in
            // that case.
            case 2: if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) setAsWallpaper(selectedPhotoIndex); break;
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    // Get the asset path of a photo from the adapter photo index
    private String getPhotoPath(int index) {
        // Adapter positions index straight into this array, although the adapter lists a different
        // array resource. Both arrays need the same length and order, and an index outside the
        // array throws.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery218862_photo_files);
        if (photoFiles[index] != "") {
            String photoPath = "Gallery218862/gallery_0";
            return photoPath + "/" + photoFiles[index];
        } else return "";
    }

    // Set the wallpaper from the photo at index, either directly or through a "set as" chooser
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // From API 9 on, the wallpaper is always offered through the "set as" chooser. The
            // direct stream path below only runs on older versions where useChooser() is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                attachAsWallpaper(index);
            } else {
                // Set the wallpaper straight from the asset
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream so that the wallpaper-changed
                        // broadcast shows the confirmation. It is lowered again if opening or
                        // setting the stream fails.
                        wallpaperPending = true;
                        InputStream ins = getResources().getAssets().open(photoPath);
                        try { WallpaperManager.getInstance(this).setStream(ins); } finally { ins.close(); }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    // Export the photo to external storage and offer it to the apps that can use it as wallpaper.
    // Falls back to setting the wallpaper directly when no such app is found.
    private void attachAsWallpaper(int index) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                Uri photoUri = exportPhoto(index, wallpaperEnabled);
                Uri wallpaperUri = photoUri != null ? findOrInsertMediaUri(this, new File(photoUri.getPath())) : null;

                if (wallpaperUri != null) {
                    Intent wallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                    final String MIME_TYPE = "image/*";
                    wallpaper.setDataAndType(wallpaperUri, MIME_TYPE);
                    wallpaper.putExtra("mimeType", MIME_TYPE);
                    // The receiving app gets read and write access to the media URI through these
                    // flags.
                    wallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chosenWallpaper = Intent.createChooser(wallpaper, getString(R.string.set_as_chooser_title));
                    chosenWallpaper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try { startActivity(chosenWallpaper); }
                    catch (ActivityNotFoundException e) {
                        // This runs when no installed app handles ACTION_ATTACH_DATA.
                        if (WallpaperHelper.hasFallback()) WallpaperHelper.runFallback(this);
                        else try {
                            if (photoPath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream ins = getResources().getAssets().open(photoPath);
                                    try { WallpaperManager.getInstance(this).setStream(ins); } finally { ins.close(); }
                                } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {}
                    }
                }
            }
        }
    }


    // Returns the media store content URI for the given file, inserting the file into the
    // media store if it is not listed yet. Returns null if the file doesn't exist.
    private static Uri findOrInsertMediaUri(Context ctx, File f) {
        // Cache the file path in a string
        final String filePath = f.getAbsolutePath();
        Uri mediaUri = null;
        // Search for the media store entry of the file we've been given:
        Cursor c = ctx.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.MediaColumns._ID },
                MediaStore.MediaColumns.DATA + "=? ",
                new String[] {filePath},
                null
        );
        // If we have results back, then we've found the entry
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            // Return the content URI for the matching file entry:
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (f.exists()) {
            // Not listed yet: add the file to the media store
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            // insert returns the new entry's content URI, and that URI is what this method
            // returns.
            mediaUri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (c != null) c.close();
        return mediaUri;
    }


    // Copies the photo at index from the assets into the public pictures directory
    // and returns the "file://" URI of the copy (named "wallpaper" when isWallpaper is set), or
    // null when the copy fails.
    private Uri exportPhoto(int index, boolean isWallpaper) {
        Uri exported_uri = null;

        // Get the asset path of the current photo.
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {

            // Get the last path segment (the simple filename).
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // File extension, taken from the asset name.
                String file_extension = filename.substring(filename.lastIndexOf("."));
                String filePath_Directory;
                String filePath_FullPath;

                // Wallpaper exports always use the base name "wallpaper" with the asset's
                // extension. Repeated exports therefore land as wallpaper.jpg, wallpaper1.jpg,
                // wallpaper2.jpg, and so on.
                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper"; file_extension = ".jpg";
                    } else {
                        file_extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image"; file_extension = ".jpg";
                    }
                }

                // Create the user pictures directory if necessary:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    filePath_Directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Ronaldo Wallpaper";
                else
                    filePath_Directory = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Ronaldo Wallpaper";
                File dir = new File(filePath_Directory); if (!dir.exists()) dir.mkdirs();
                filePath_Directory = dir.getAbsolutePath();
                // Pick a file name that isn't taken yet
                if (filePath_Directory != null) filePath_FullPath = uniqueFileName(filePath_Directory, filename, file_extension);
                else filePath_FullPath = null;

                // Copy the selected photo from the APK assets to the target file
                if (filePath_FullPath != null) {
                    exported_uri = Uri.parse(filePath_FullPath);
                    File f = exported_uri != null
                            ? new File(exported_uri.getPath())
                            : null;
                    if (f != null) try {
                        copyStream(getResources().getAssets().openFd(photoPath), f);
                        // Call the media scanner to add the file to the external storage media database:
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exported_uri));
                    } catch (IOException e) {
                            e.printStackTrace();
                            f.delete(); exported_uri = null;
                    }
                }
            }
        }
        return exported_uri;
    }


    // Pass a base directory path, filename, and extension. Assembles a file path under the base directory
    // like directory/filename.ext. If there's a conflict, appends a counter 1, 2, ...
    // between the filename and extension until it finds a file path that hasn't been taken.
    private static String uniqueFileName(String filePath_Directory, String filename, String file_extension) {
        String filePath_Uniqified = filename + file_extension; // Start path at simple filename
        File test_path; int custom_filename_index = 0;
        test_path = new File(filePath_Directory, filePath_Uniqified);
        while (test_path.exists()) {
            custom_filename_index++;
            filePath_Uniqified = filename + custom_filename_index + file_extension;
            test_path = new File(filePath_Directory, filePath_Uniqified);
        }
        return ("file://" + filePath_Directory + File.separator + filePath_Uniqified);
    }



    // Copies the content of an asset file descriptor into the given file.
    private static void copyStream(AssetFileDescriptor afd, File f) throws IOException {
        InputStream in = null; OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(f));

            // Only the bytes actually read are written, so a short final read does not write stale
            // buffer data.
            int read; byte[] buffer = new byte[8192];
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging, so exportPhoto skips the media scan when
            // the copy fails.
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace(); throw e;
            }
        }
    }




    // Open up the specified index entry:
    @Override public final void openPhoto(int index) {
        try {
            final String contentClass = "com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo.Gallery218862_Content";
            // The content screen is looked up by name. If that class is not found, the click does
            // nothing.
            Class clazz = Class.forName(contentClass);
            // Launch the Content screen to display the selected index position...
            Intent content = new Intent(this, clazz);
            // CLEAR_TOP brings an existing content screen to the front instead of stacking another
            // one.
            content.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The key "index_position" is how the content screen receives the selected position.
            content.putExtra("index_position", index);
            Navigator.start(this, content);
        } catch (ClassNotFoundException e) {}
    }


    // Shows a confirmation once a wallpaper set from this screen has been applied
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override public final void onReceive(Context context, Intent intent) {
            // Only wallpaper changes started by the direct setStream paths raise the flag. The
            // chooser path and wallpaper changes made elsewhere produce no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }



    // Adapter showing the photo thumbnails of this gallery
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        // Size in pixels of each (square) thumbnail
        private int columnWidth;

        // Array resource listing the photo files of the index
        int photoFilesId = R.array.Gallery218862_photo_index_files;

        // Resources used to read the photo list:
        Resources resources;
        // Photo file names shown by the adapter:
        String[] photoFiles;

        // Receives clicks on the thumbnails
        private PhotoClickListener clickListener;


        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;


        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null; // View container for the thumbnail image
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View container, int columnWidth, PhotoClickListener listener) {
                super(container);

                this.clickListener = listener;
                container.setOnClickListener(this);
                // The context menu is only attached when at least one of its actions is enabled.
                if (wallpaperEnabled || shareEnabled) container.setOnCreateContextMenuListener(this);

                thumbnail = container.findViewById(R.id.thumbnail);
                if (thumbnail != null) thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
            }

            // Handles a click event on a grid view entry
            @Override public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return -1 while a layout is pending, and that value
                    // is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            // Set up the context menu
            @Override public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // The item id is the adapter position and the group id selects the action. Both
                // are read back in onContextItemSelected.
                if (wallpaperEnabled) menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
            }
        }



        // Create a custom adapter for the photo index
        public PhotoAdapter(Context context, int columnWidth, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context); imageLoader = ImageCache.getInstance(context);
            resources = context.getResources(); photoFiles = resources.getStringArray(photoFilesId);
            this.columnWidth = columnWidth; this.clickListener = listener;
        }

        // Fill a photo element with its data
        @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumb_holder = (ThumbnailHolder)holder;

            if (thumb_holder != null && thumb_holder.thumbnail != null) {
                // Load the thumbnail, tagging the view with the path being loaded.
                String filePath = "Gallery218862/gallery_0" + "/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(thumb_holder.thumbnail, filePath);
                // The view is tagged with the path before the cache lookup, which may hand the
                // task off to load the image.
                thumb_holder.thumbnail.setTag(filePath);
                // Use the cached image if there is one
                BitmapDrawable drawable = imageLoader.getDrawable(filePath, task);

                if (drawable != null) {
                    thumb_holder.thumbnail.setImageDrawable(drawable);
                    // On a cache hit the image is set at once and the tag is cleared.
                    thumb_holder.thumbnail.setTag(null);
                }
            } // endif ThumbnailHolder thumb_holder
        }

        @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The entry is inflated against the parent to get its layout params but not attached,
            // because RecyclerView attaches rows itself.
            View grid_entry = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(grid_entry, columnWidth, clickListener);
        }

        /**
         * One thumbnail is shown per entry of the index array.
         */
        @Override public final int getItemCount() { return photoFiles.length; }
    }


}

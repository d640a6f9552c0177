/*
 * Runs the gallery under Robolectric as a user would: it launches from the manifest's launcher
 * entry, browses the thumbnail grid, taps a photo, and long-presses for the context menu, where
 * item 0 sets a wallpaper and item 1 shares. Long-presses, dialog clicks and broadcasts are
 * followed by idling the main looper so posted work runs, and start() waits for the thumbnail
 * loads. The wallpaper tests walk the storage-permission path, request code 2, through grant,
 * rationale, denial and no taker.
 */
package com.GarneTro.RonaldoWallpaper.CR7CristianoRonaldo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    final Application app = RuntimeEnvironment.getApplication();

    // Starts the app from its launcher entry and waits for the thumbnails to load.
    Gallery218862 start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry names any other activity, so the tests cover the
        // manifest too.
        assertEquals(Gallery218862.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume to visible, so the grid lays
        // out and binds, starting loads.
        Gallery218862 gallery = Robolectric.buildActivity(Gallery218862.class, launch).setup().get();
        waitForLoads();
        return gallery;
    }

    // Loads run one after another on AsyncTask's serial executor; their results reach the main looper.
    static void waitForLoads() throws Exception {
        FutureTask<Void> loaded = new FutureTask<>(() -> null);
        // The empty task is queued behind every load already submitted, so once it finishes, all
        // their doInBackground steps have run.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        loaded.get();
        // onPostExecute is posted to the main looper; idling it runs those callbacks, filling the
        // cache and the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView.ViewHolder holder(Activity gallery, int position) {
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position);
    }

    /**
     * An empty view or a non-bitmap drawable makes this throw, so an image that never loaded fails
     * the test.
     */
    static Bitmap bitmap(ImageView view) { return ((BitmapDrawable) view.getDrawable()).getBitmap(); }

    static void assertPhoto(int position, Bitmap bitmap) {
        // Expected width and height by position are 120×90, 100×100 and 90×120, three distinct
        // shapes, so the size alone tells which photo a view holds.
        int[][] sizes = {{120, 90}, {100, 100}, {90, 120}};
        assertEquals(sizes[position][0], bitmap.getWidth());
        assertEquals(sizes[position][1], bitmap.getHeight());
    }

    byte[] asset(int position) throws Exception {
        // Positions count from 0 and files from 1, so position 1 reads photo_2.jpg.
        try (InputStream in = app.getAssets().open("Gallery218862/gallery_0/photo_" + (position + 1) + ".jpg")) { return in.readAllBytes(); }
    }

    // Long-presses a thumbnail and picks an item of its context menu.
    static void longPressAndPick(Activity gallery, int position, int item) {
        // The first idle lets the menu dialog open; the second runs the click's handler.
        holder(gallery, position).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void browseShowsOneThumbnailPerPhotoInASpacedGrid() throws Exception {
        Gallery218862 gallery = start();
        assertEquals("Photo Gallery", gallery.getSupportActionBar().getTitle().toString());
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, grid.getItemDecorationCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = holder(gallery, i).itemView.findViewById(R.id.thumbnail);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            assertPhoto(i, bitmap(thumbnail));
            // A null tag means the load for this view completed, since ImageLoadTask clears the
            // tag once it shows its image.
            assertNull(thumbnail.getTag());
        }
    }

    @Test public void bindFindsItsImageInTheCache() throws Exception {
        Gallery218862 gallery = start();
        RecyclerView.ViewHolder first = holder(gallery, 0);
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getAdapter().onBindViewHolder(first, 1);
        ImageView thumbnail = first.itemView.findViewById(R.id.thumbnail);
        assertPhoto(1, bitmap(thumbnail));
        assertNull(thumbnail.getTag());
    }

    @Test public void loadShowsItsImageOnlyWhileTheViewKeepsItsTag() throws Exception {
        String path = "Gallery218862/gallery_0/photo_3.jpg";
        ImageView kept = new ImageView(app), recycled = new ImageView(app);
        kept.setTag(path);
        // Tagged with another path, as a recycled view bound to a new position would be.
        recycled.setTag("Gallery218862/gallery_0/photo_1.jpg");
        new ImageLoadTask(kept, path).execute();
        new ImageLoadTask(recycled, path).execute();
        waitForLoads();
        // Only the view still tagged with the loaded path shows it and has its tag cleared.
        assertPhoto(2, bitmap(kept));
        assertNull(kept.getTag());
        assertNull(recycled.getDrawable());
        // getDrawable gets a null task, which works only because the path is a cache hit and
        // execute is never called.
        assertPhoto(2, ImageCache.getInstance(app).getDrawable(path, null).getBitmap());
    }

    @Test public void tapOpensThePhoto() throws Exception {
        Gallery218862 gallery = start();
        // Tapping position 1 should start the content screen for index 1, with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        holder(gallery, 1).itemView.performClick();
        Intent content = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery218862_Content.class.getName(), content.getComponent().getClassName());
        assertEquals(1, content.getIntExtra("index_position", -1));
        assertTrue((content.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Builds the content screen from the very intent the tap produced, so the 100×100 photo
        // proves the index reached it.
        Activity screen = Robolectric.buildActivity(Gallery218862_Content.class, content).setup().get();
        assertPhoto(1, bitmap(screen.findViewById(R.id.photo)));
    }

    @Test public void wallpaperAsksForStorageThenOffersTheCopyToSetAs() throws Exception {
        Gallery218862 gallery = start();
        // Item 0 of position 1 asks for the wallpaper; without the permission it is requested with
        // code 2.
        longPressAndPick(gallery, 1, 0);
        shadowOf(gallery).clearNextStartedActivities();
        assertEquals(WRITE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ronaldo Wallpaper");
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            // Each grant saves a new copy: the first is wallpaper.jpg, and since it then exists,
            // the second is wallpaper1.jpg.
            gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
            File copy = new File(dir, name);
            assertArrayEquals(asset(1), Files.readAllBytes(copy.toPath()));
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("image/*", attach.getType());
            List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
            ShadowContentResolver.InsertStatement entry = inserts.get(inserts.size() - 1);
            // The latest media insert records the copy's absolute path, and the attached URI is a
            // child of that entry's URI.
            assertEquals(copy.getAbsolutePath(), entry.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
            assertTrue(attach.getData().toString().startsWith(entry.getUri() + "/"));
        }
    }

    @Test public void wallpaperOffersTheMediaEntryThatAlreadyListsTheCopyAndClosesTheQuery() throws Exception {
        // A cursor with one row, _ID 7, makes the copy look already listed in the media store.
        MatrixCursor listed = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
        listed.addRow(new Object[] {7});
        // Replaces the media provider so every query returns that cursor and inserts return null.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return listed; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        Gallery218862 gallery = start();
        // Granted up front, so the pick goes straight to saving and the chooser, with no request.
        shadowOf(app).grantPermissions(WRITE);
        longPressAndPick(gallery, 0, 0);
        Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The offered URI is the existing entry, the images URI plus /7, and the gallery must
        // close the cursor it queried.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), attach.getData());
        assertTrue(listed.isClosed());
    }

    @Test public void wallpaperExplainsThePermissionWhenARationaleIsDue() throws Exception {
        Gallery218862 gallery = start();
        // With a rationale due, the pick shows an explanation dialog instead of asking at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        longPressAndPick(gallery, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        longPressAndPick(gallery, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test public void wallpaperIsNotSetWhenThePermissionIsDeniedOrCancelled() throws Exception {
        Gallery218862 gallery = start();
        longPressAndPick(gallery, 0, 0);
        shadowOf(gallery).clearNextStartedActivities();
        // A denial and an empty result, as when the request is cancelled, both stop the flow:
        // nothing starts and no copy is written.
        gallery.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ronaldo Wallpaper/wallpaper.jpg").exists());
    }

    @Test public void wallpaperIsSetDirectlyWhenNoAppTakesIt() throws Exception {
        Gallery218862 gallery = start();
        shadowOf(app).grantPermissions(WRITE);
        // With activity checks on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the set-as intent finds no taker and the gallery should
        // set the system wallpaper itself.
        shadowOf(app).checkActivities(true);
        longPressAndPick(gallery, 1, 0);
        assertPhoto(1, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The success toast is expected once this broadcast arrives.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test public void shareSendsAUriThatTheProviderServes() throws Exception {
        Gallery218862 gallery = start();
        longPressAndPick(gallery, 1, 1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Reading EXTRA_STREAM through the content resolver goes to the app's own provider, which
        // must return the bytes of photo_2.jpg.
        try (InputStream in = app.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(asset(1), in.readAllBytes());
        }
    }

    @Test public void menuItemWithoutPositionIsLeftToTheSuperclass() throws Exception {
        Gallery218862 gallery = start();
        // A menu item whose id is NO_POSITION (-1), in group 3, must be handed on and reported as
        // unhandled, starting nothing.
        RoboMenuItem item = new RoboMenuItem(RecyclerView.NO_POSITION);
        item.setGroupId(3);
        assertFalse(gallery.onContextItemSelected(item));
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}

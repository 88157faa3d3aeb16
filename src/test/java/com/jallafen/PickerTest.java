/*
 * Exercises the image picker under Robolectric on PNG files written into external storage. It
 * covers album-list mode, single-folder mode, camera capture, the multi-select tray, web search
 * against a local server, the title animation and the thumbnail cache. Each test opens the picker
 * the way a caller does, through CGGallery on a host activity, and then builds
 * JallaFenGalleryActivity from the intent the host recorded. Loading runs off the main thread, so
 * waitFor alternates looper idling with short sleeps. setUp resets static picker state so that
 * tests do not see each other's albums. A result is checked as the result code plus the parallel
 * "data" and "idValue" arrays.
 */
package com.jallafen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import standin.ImageSearchServer;
import standin.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Images written under this directory are the ones the picker finds in every mode.
     */
    File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The loader singleton and the album list are static and would carry over from an earlier test.
        Field f = AlbumLoader.class.getDeclaredField("albumLoader");
        // The private static fields are reached by reflection; clearing the loader and giving an
        // empty album list makes each test start from no earlier albums.
        f.setAccessible(true);
        f.set(null, null);
        f = GalleryFragment.class.getDeclaredField("imgAlbumList");
        f.setAccessible(true);
        f.set(null, new ArrayList<ImageAlbum>());
    }

    /**
     * Writes a solid-colour PNG of the given size, creating any missing parent folders, and
     * returns the absolute path that the assertions compare against.
     */
    static String save(File f, int width, int height, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getAbsolutePath();
    }

    /** A 40x30 picture of one colour, modified at the given second. */
    static String png(File f, int color, long modified) throws Exception {
        save(f, 40, 30, color);
        // setLastModified takes milliseconds, so 1000 seconds becomes 1,000,000; the newest-first
        // orderings in the tests come from these times.
        f.setLastModified(modified * 1000);
        return f.getAbsolutePath();
    }

    /**
     * Runs up to 200 rounds of idling the main looper and sleeping 25 ms, about five seconds, then
     * idles once more. It returns quietly on timeout, so callers assert afterwards, and waitFor(()
     * -> false) simply waits the full time.
     */
    static void waitFor(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the picker as a caller does: CGGallery from a host activity, then the started intent. */
    static JallaFenGalleryActivity open(UnaryOperator<CGGallery> options, int noOfImages) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        options.apply(CGGallery.init(host)).startForResult(CGGallery.REQUEST_CODE);
        // Robolectric records a for-result start in both its started queue and its for-result
        // queue, so reading one queue and then the other still finds this start.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CGGallery.REQUEST_CODE, shadowOf(host).getNextStartedActivityForResult().requestCode);
        assertEquals(JallaFenGalleryActivity.class.getName(), started.getComponent().getClassName());
        // The extra is added only for a nonzero count: tests pass 3 or 5 for multi-pick and -1 in
        // one case, while 0 keeps the intent exactly as CGGallery built it.
        if (noOfImages != 0) started.putExtra("no_of_images", noOfImages);
        JallaFenGalleryActivity act = Robolectric.buildActivity(JallaFenGalleryActivity.class, started).setup().get();
        // Runs the main-thread work queued during setup before the test starts touching the
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    static GalleryFragment gallery(JallaFenGalleryActivity act) {
        // Fragment 0 is the gallery; fragment 1 is the search page.
        return (GalleryFragment) act.getFragment(0);
    }

    /**
     * data[i] is a path or URI and ids[i] is its flag; camera shots come back flagged true and
     * gallery files false.
     */
    static void assertReturned(JallaFenGalleryActivity act, String[] data, boolean[] ids) {
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertArrayEquals(data, shadowOf(act).getResultIntent().getStringArrayExtra("data"));
        assertArrayEquals(ids, shadowOf(act).getResultIntent().getBooleanArrayExtra("idValue"));
    }

    static void click(GridView grid, int position) {
        // getChildAt indexes only the laid-out children, so the adapter position is shifted by the
        // first visible position; the id passed is the position itself.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    static int centerPixel(ImageView v) {
        Drawable d = v.getDrawable();
        // Until a bitmap arrives the result is 0, which matches none of the tested colours, so
        // waitFor keeps waiting.
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void albumsListFoldersAndTheFirstPickReturnsAtOnce() throws Exception {
        String a = png(new File(root, "Pictures/a.png"), Color.RED, 1000);
        String b = png(new File(root, "Pictures/b.png"), Color.BLUE, 2000);
        png(new File(root, "DCIM/Camera/c.png"), Color.GREEN, 1500);
        // No folder path is set, so the picker opens in album-list mode.
        JallaFenGalleryActivity act = open(g -> g.enableWebSearch(true), 0);
        // In single-pick mode the done button is hidden.
        assertFalse(act.done.isShown());
        assertEquals(View.GONE, gallery(act).album_progress.getVisibility());
        final GridView albums = gallery(act).albumListView;
        // Images sit in two folders, Pictures and DCIM/Camera, so both the adapter count and the
        // laid-out rows must reach 2.
        waitFor(() -> albums.getAdapter().getCount() == 2 && albums.getChildCount() == 2);
        assertEquals(2, albums.getChildCount());
        // Newest album first; each shows its name, its count and its newest image as cover.
        String[] names = {"Pictures", "Camera"}, counts = {"2", "1"};
        int[] covers = {Color.BLUE, Color.GREEN};
        for (int i = 0; i < 2; i++) {
            final View row = albums.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.album_name)).getText().toString());
            assertEquals(counts[i], ((TextView) row.findViewById(R.id.no_of_item)).getText().toString());
            final ImageView cover = row.findViewById(R.id.image_thumbil);
            final int color = covers[i];
            // Covers load asynchronously; for Pictures the newest file is b.png at 2000 s, so its
            // cover is blue.
            waitFor(() -> centerPixel(cover) == color);
            assertEquals(covers[i], centerPixel(cover));
        }
        // A row built directly by a new adapter whose third argument is true keeps its selection
        // check INVISIBLE.
        View imageRow = new AlbumListAdapter(act, null, true, gallery(act).albumListAdapter.imgAlbumList, gallery(act))
                .getView(0, null, albums);
        assertEquals(View.INVISIBLE, imageRow.findViewById(R.id.image_selection_check).getVisibility());
        click(albums, 0);
        final GridView grid = gallery(act).gridView;
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Pictures lists b (2000 s) before a (1000 s), so position 1 is a; with no image count
        // set, the first tap finishes at once with flag false.
        click(grid, 1);
        assertReturned(act, new String[]{a}, new boolean[]{false});
    }

    /**
     * Reads the grid adapter's backing list, which gives the paths in display order.
     */
    static java.util.List<String> rows(final GalleryFragment f) throws Exception {
        java.util.List<String> paths = new ArrayList<>();
        for (ImageAlbumList row : ((ImageGridAdapter) f.gridView.getAdapter()).imgAlbumList) paths.add(row.getPath());
        return paths;
    }

    static void waitForRows(final GalleryFragment f, final int n) throws Exception {
        // Waits for the count, the laid-out cells and the hidden progress bar together, so loading
        // has fully ended.
        waitFor(() -> f.gridView.getAdapter() != null && f.gridView.getAdapter().getCount() == n
                && f.gridView.getChildCount() == n && f.album_progress.getVisibility() == View.GONE);
        assertEquals(n, f.gridView.getChildCount());
    }

    static void assertCancelledByBack(JallaFenGalleryActivity act) {
        act.findViewById(R.id.back).performClick();
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
    }

    @Test
    public void folderModeListsNewestFirstAndEmptyOrMissingFoldersShowTheEmptyView() throws Exception {
        final File dir = new File(root, "Pictures/Trip");
        String a = png(new File(dir, "a.png"), Color.RED, 3000);
        String b = png(new File(dir, "b.png"), Color.RED, 1000);
        String c = png(new File(dir, "c.png"), Color.RED, 2000);
        JallaFenGalleryActivity act = open(g -> g.setPath(dir.getAbsolutePath()), 0);
        GalleryFragment f = gallery(act);
        waitForRows(f, 3);
        // The modified times 3000, 1000 and 2000 s sort newest first into a, c, b.
        assertEquals(java.util.Arrays.asList(a, c, b), rows(f));
        assertEquals(View.GONE, f.v.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, f.albumListView.getVisibility());
        // In folder mode there is no album list to return to, so back cancels straight away.
        assertCancelledByBack(act);

        final File empty = new File(root, "Empty");
        empty.mkdirs();
        // An existing empty folder and a path that does not exist both end with the empty view
        // shown and no cells.
        for (File folder : new File[]{empty, new File(root, "Missing")}) {
            act = open(g -> g.setPath(folder.getAbsolutePath()), 0);
            f = gallery(act);
            assertEquals(View.VISIBLE, f.v.findViewById(R.id.empty).getVisibility());
            assertEquals(0, f.gridView.getChildCount());
        }
    }

    @Test
    public void folderModeOnTheStorageRootListsOnlyTheRootsOwnImages() throws Exception {
        String top = png(new File(root, "top.png"), Color.RED, 1000);
        png(new File(root, "Pictures/sub.png"), Color.RED, 2000);
        JallaFenGalleryActivity act = open(g -> g.setPath(root.getAbsolutePath()), 0);
        waitForRows(gallery(act), 1);
        // Pictures/sub.png is newer but lives in a subfolder and is not listed, so folder mode
        // takes only the folder's own files.
        assertEquals(java.util.Collections.singletonList(top), rows(gallery(act)));
    }

    @Test
    public void backGoesFromAnAlbumsGridToTheAlbumListThenCancels() throws Exception {
        png(new File(root, "Pictures/a.png"), Color.RED, 1000);
        // The options are left unchanged, which gives album mode.
        JallaFenGalleryActivity act = open(g -> g, 0);
        final GalleryFragment f = gallery(act);
        waitFor(() -> f.albumListView.getChildCount() == 1);
        click(f.albumListView, 0);
        assertEquals(View.VISIBLE, f.gridView.getVisibility());
        // The first back inside an album's grid returns to the album list without finishing; the
        // second back cancels.
        act.findViewById(R.id.back).performClick();
        assertFalse(act.isFinishing());
        assertEquals(View.GONE, f.gridView.getVisibility());
        assertEquals(View.VISIBLE, f.albumListView.getVisibility());
        assertCancelledByBack(act);
    }

    @Test
    public void cameraReturnsTheShotsUriFlaggedTrue() throws Exception {
        JallaFenGalleryActivity off = open(g -> g.enableCameraOption(false), 0);
        View offCamera = off.findViewById(R.id.camera);
        assertFalse(offCamera.isShown());
        // With the camera disabled, both the button and the sibling at index 1 of its parent are
        // hidden.
        assertFalse(((ViewGroup) offCamera.getParent()).getChildAt(1).isShown());
        JallaFenGalleryActivity act = open(g -> g, 0);
        View camera = act.findViewById(R.id.camera);
        assertTrue(camera.isShown());
        assertTrue(((ViewGroup) camera.getParent()).getChildAt(1).isShown());
        camera.performClick();
        // No camera app resolves ACTION_IMAGE_CAPTURE yet, so the picker shows this toast and
        // starts nothing.
        assertEquals("Your device doesn't support this action!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivityForResult());

        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        camera.performClick();
        Intent shot = shadowOf(act).getNextStartedActivityForResult().intent;
        // A cancelled capture leaves the picker open and adds nothing to the tray.
        shadowOf(act).receiveResult(shot, Activity.RESULT_CANCELED, null);
        assertFalse(act.isFinishing());
        assertTrue(act.addimageinfo.isEmpty());
        assertEquals(View.GONE, act.addimageLayout.getVisibility());

        // A second picker covers process death: its camera click stores the shot URI in the static
        // tempUri.
        ActivityController<JallaFenGalleryActivity> before = Robolectric.buildActivity(JallaFenGalleryActivity.class, act.getIntent()).setup();
        before.get().findViewById(R.id.camera).performClick();
        Uri killedShot = JallaFenGalleryActivity.tempUri;
        Bundle saved = new Bundle();
        // Pause, save state, then stop is the order the system follows before killing an activity
        // in the background.
        before.pause().saveInstanceState(saved).stop();
        // The process is killed while the camera app is open: the static is gone, the saved state is not.
        JallaFenGalleryActivity.tempUri = null;
        // The new instance is restored from the bundle and receives the result of the capture that
        // the old instance started.
        JallaFenGalleryActivity after = Robolectric.buildActivity(JallaFenGalleryActivity.class, act.getIntent()).setup(saved).get();
        shadowOf(after).receiveResult(shadowOf(before.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The returned URI equals the one chosen before the kill, so it came from the saved state
        // and not from the cleared static.
        assertReturned(after, new String[]{killedShot.toString()}, new boolean[]{true});

        // Back to the first picker, which stayed open after its cancelled capture.
        camera.performClick();
        shot = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera app writes its picture where EXTRA_OUTPUT points, which ends in the picker's file.
        try (OutputStream o = act.getContentResolver().openOutputStream((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // "picture" is 7 bytes, so the length check below shows that the output URI and
            // tempUri's path lead to the same file.
            o.write("picture".getBytes());
        }
        shadowOf(act).receiveResult(shot, Activity.RESULT_OK, null);
        assertReturned(act, new String[]{JallaFenGalleryActivity.tempUri.toString()}, new boolean[]{true});
        assertEquals(7, new File(JallaFenGalleryActivity.tempUri.getPath()).length());
    }

    @Test
    public void multiPickShowsTrayAndCountRemovesHidesAndReturnsAllInOrder() throws Exception {
        final File dir = new File(root, "Pictures");
        String a = png(new File(dir, "a.png"), Color.RED, 3000);
        String b = png(new File(dir, "b.png"), Color.GREEN, 2000);
        String c = png(new File(dir, "c.png"), Color.BLUE, 1000);
        final JallaFenGalleryActivity act = open(g -> g.setPath(dir.getAbsolutePath()), 3);
        // With an image count set, the done button is shown.
        assertTrue(act.done.isShown());
        GridView grid = gallery(act).gridView;
        waitForRows(gallery(act), 3);
        click(grid, 0);
        click(grid, 1);
        assertFalse(act.isFinishing());
        // 3 are needed and 2 are picked, giving the singular "1 more Image"; after one removal the
        // text reads "2 more Images".
        assertEquals("Please select 1 more Image", act.showcount.getText().toString());
        waitFor(() -> act.addRecyclerView.getChildCount() == 2);
        assertEquals(2, act.addRecyclerView.getChildCount());
        // Removing the first tray item drops a, the first image picked.
        act.addRecyclerView.getChildAt(0).findViewById(R.id.remove_image).performClick();
        assertEquals("Please select 2 more Images", act.showcount.getText().toString());
        waitFor(() -> act.addRecyclerView.getChildCount() == 1);
        assertEquals(1, act.addRecyclerView.getChildCount());
        // Each tap on hide toggles the tray between GONE and VISIBLE.
        act.hide.performClick();
        assertEquals(View.GONE, act.addimageLayout.getVisibility());
        act.hide.performClick();
        assertEquals(View.VISIBLE, act.addimageLayout.getVisibility());
        click(grid, 2);
        // Done returns b and c in the order they were picked, even though fewer than 3 were
        // chosen.
        act.done.performClick();
        assertReturned(act, new String[]{b, c}, new boolean[]{false, false});

        // With -1 the gallery fragment's done button shows, and it finishes with RESULT_OK even
        // though nothing was picked.
        JallaFenGalleryActivity any = open(g -> g.setPath(dir.getAbsolutePath()), -1);
        assertTrue(gallery(any).done.isShown());
        gallery(any).done.performClick();
        assertTrue(any.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(any).getResultCode());
    }

    static boolean ticked(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.image_selection_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pickedCellsStayTickedThroughARedrawAndATapOnATickedCellUnpicksIt() throws Exception {
        final File dir = new File(root, "Pictures");
        png(new File(dir, "a.png"), Color.RED, 3000);
        png(new File(dir, "b.png"), Color.GREEN, 2000);
        // The same checks run once in folder mode and once in album mode.
        for (final boolean albumMode : new boolean[]{false, true}) {
            final JallaFenGalleryActivity act = open(g -> albumMode ? g : g.setPath(dir.getAbsolutePath()), 3);
            final GalleryFragment f = gallery(act);
            if (albumMode) {
                waitFor(() -> f.albumListView.getChildCount() == 1);
                click(f.albumListView, 0);
            }
            waitFor(() -> f.gridView.getChildCount() == 2);
            click(f.gridView, 0);
            click(f.gridView, 1);
            // Forcing a redraw makes the grid rebind its cells, so the ticks must come from the
            // selection state rather than from the old views.
            f.imgGridAdapter.notifyDataSetChanged();
            waitFor(() -> act.addRecyclerView.getChildCount() == 2);
            assertTrue(ticked(f.gridView, 0) && ticked(f.gridView, 1));
            click(f.gridView, 0);
            assertFalse(ticked(f.gridView, 0));
            assertEquals("Please select 2 more Images", act.showcount.getText().toString());
            // Untapping a removes its entry, leaving only b in the fragment's map.
            assertEquals(1, f.map.size());
            if (albumMode) {
                // Leaving and re-entering the album rebuilds the grid, and b is still ticked while
                // a is not.
                act.findViewById(R.id.back).performClick();
                click(f.albumListView, 0);
                waitFor(() -> f.gridView.getChildCount() == 2);
                assertTrue(!ticked(f.gridView, 0) && ticked(f.gridView, 1));
            }
        }
    }

    @Test
    public void removalByPositionOrByPathDropsThePathAndItsFlagTogether() throws Exception {
        JallaFenGalleryActivity act = open(g -> g, 5);
        act.addImage("/a.png", false);
        act.addImage("file:///shot.jpg", true);
        act.addImage("/c.png", false);
        // Without a path, removal goes by position and drops /a.png, leaving [shot, /c.png]; with
        // a path, position 0 is ignored and /c.png goes; an unknown path removes nothing.
        act.removeImage(0, null);
        act.removeImage(0, "/c.png");
        act.removeImage(0, "/unknown.png");
        // The camera flag moved with its path to position 0.
        assertTrue(act.isImageFromCamera(0));
        act.done.performClick();
        assertReturned(act, new String[]{"file:///shot.jpg"}, new boolean[]{true});
    }

    @Test
    public void webSearchShowsResultsAndATapReturnsTheSavedImage() throws Exception {
        File folder = new File(root, ".server");
        png(new File(folder, "green cat.png"), Color.GREEN, 1000);
        png(new File(folder, "red cat.png"), Color.RED, 1000);
        // Two file names contain "cat", so a search for "cat" is expected to give two results.
        png(new File(folder, "dog.png"), Color.BLUE, 1000);
        final JallaFenGalleryActivity act = open(g -> g.enableWebSearch(true), 0);
        ((android.support.design.widget.TabLayout) act.findViewById(R.id.tab_layout)).getTabAt(1).select();
        SearchFragment f = (SearchFragment) act.getFragment(1);
        final RecyclerView results = f.recyclerView;
        f.searchText.setText("  ");
        f.v.findViewById(R.id.search_button).performClick();
        // A blank query starts no search, so even after the full wait no toast appears.
        waitFor(() -> false);
        assertNull(ShadowToast.getLatestToast());
        f.searchText.setText("cat");
        f.v.findViewById(R.id.search_button).performClick();
        // No server is listening yet, so the search fails with a toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Search failed", ShadowToast.getTextOfLatestToast());

        ImageSearchServer server = new ImageSearchServer(folder, 8765);
        try {
            f.v.findViewById(R.id.search_button).performClick();
            waitFor(() -> results.getChildCount() == 2);
            assertEquals(2, results.getAdapter().getItemCount());
            assertEquals(2, results.getChildCount());
            results.getChildAt(0).findViewById(R.id.finalImageView).performClick();
            // Tapping the first result saves that image and finishes the picker.
            waitFor(act::isFinishing);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
        FGImageView sized = new FGImageView(act);
        sized.setBackgroundColor(Color.GRAY);
        sized.setAspectRatioWidth(200);
        sized.setAspectRatioHeight(100);
        sized.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        // With a 200:100 ratio and an exact width of 300, the height is 300 * 100 / 200 = 150; the
        // height spec 0 is UNSPECIFIED.
        assertEquals(150, sized.getMeasuredHeight());
        String saved = shadowOf(act).getResultIntent().getStringArrayExtra("data")[0];
        // The saved file matches green cat.png byte for byte, so the first result was that image.
        assertArrayEquals(Files.readAllBytes(new File(folder, "green cat.png").toPath()), Files.readAllBytes(new File(saved).toPath()));
        assertReturned(act, new String[]{saved}, new boolean[]{false});
    }

    @Test
    public void titleSlidesAwayAfterFourSecondsAndTabsAndPagesFollowEachOther() throws Exception {
        JallaFenGalleryActivity act = open(g -> g.enableWebSearch(true).setTitle("Pick a face"), 0);
        TextView title = act.findViewById(R.id.titlebar);
        assertEquals("Pick a face", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        // At 3.5 s the title has no animation; by 4.5 s a TranslateAnimation is attached, so the
        // slide starts around four seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(title.getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Animation slide = title.getAnimation();
        assertTrue(slide instanceof TranslateAnimation);
        slide.initialize(title.getWidth(), title.getHeight(), 0, 0);
        Transformation t = new Transformation();
        // Time 0 starts the animation and 10000 ms is past its end, so t holds the final
        // transform.
        slide.getTransformation(0, t);
        slide.getTransformation(10000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        assertTrue(title.getHeight() > 0);
        // The final Y translation is -(height + y), which moves the title completely above the top
        // edge.
        assertEquals(-title.getHeight() - title.getY(), m[Matrix.MTRANS_Y], 0.01);

        TabLayout tabs = act.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // Selecting a tab changes the page, and changing the page selects the matching tab.
        assertEquals(1, act.viewPager.getCurrentItem());
        act.viewPager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void cacheAddsGetsAndClearsAndHalvesImagesWhileBothSidesExceedTheBounds() throws Exception {
        // The cache is built with a first argument of 1 << 20 and a 100x100 bound.
        Cache cache = new Cache(1 << 20, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cache.addBitmapToCache("k", bitmap);
        assertSame(bitmap, cache.getBitmapFromCache("k"));
        cache.clear();
        assertNull(cache.getBitmapFromCache("k"));
        // A load cancelled by scrolling lets the same image be loaded again.
        ImageView thumb = new ImageView(RuntimeEnvironment.getApplication());
        cache.loadBitmap(null, "1", thumb, false, Cache.EnumMedia.IMAGE, RuntimeEnvironment.getApplication(), 0);
        // Keeps the first task so it can be told apart from the task started after the
        // cancellation.
        final AsyncTask<?, ?, ?> cancelled = cache.task;
        cache.loadBitmap(null, "1", thumb, true, Cache.EnumMedia.IMAGE, RuntimeEnvironment.getApplication(), 0);
        waitFor(() -> cancelled.getStatus() == AsyncTask.Status.FINISHED);
        cache.loadBitmap(null, "1", thumb, false, Cache.EnumMedia.IMAGE, RuntimeEnvironment.getApplication(), 0);
        // Once the cancelled task has finished, loading key "1" again starts a new task instead of
        // treating it as already in progress.
        assertNotSame(cancelled, cache.task);

        Bitmap big = cache.createBitmapForImage(save(new File(root, "big.png"), 400, 300, Color.RED), null);
        assertEquals(100, big.getWidth());
        // 400x300 exceeds 100 on both sides, so it is halved to 200x150 and then 100x75; the width
        // is no longer above 100, so halving stops.
        assertEquals(75, big.getHeight());
        Bitmap wide = cache.createBitmapForImage(save(new File(root, "wide.png"), 400, 50, Color.RED), null);
        assertEquals(400, wide.getWidth());
        // At 400x50 the height is within the bound, so the image is never halved.
        assertEquals(50, wide.getHeight());
    }
}

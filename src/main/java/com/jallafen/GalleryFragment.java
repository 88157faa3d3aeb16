/*
 * Lets the user pick images from device storage and returns their paths to the calling activity.
 * With a "path" intent extra it queries MediaStore for images under that folder through an
 * AsyncTask: onPreExecute runs the query and installs an empty grid adapter, doInBackground
 * collects the rows, and onPostExecute copies them into the adapter's lists. Without that extra it
 * shows albums from the AlbumLoader singleton, which reports through onLoaded, and tapping an
 * album opens that album's image grid. Each tap toggles a path in map and mirrors it to
 * JallaFenGalleryActivity, and done returns the selected keys joined with "|".
 */
package com.jallafen;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Picker with two modes. Without a "path" extra it shows a grid of albums fed by AlbumLoader; with
 * one, it shows a flat grid of the images under that folder. Selections go to
 * JallaFenGalleryActivity, so the host must be that activity.
 */
public class GalleryFragment extends Fragment implements LoadAlbumCallback {
    /**
     * Intent extra keys read in onCreateView: NO_OF_IMAGES defaults to 1, and -1 lifts the fixed
     * count; SHOW_CAMERA defaults to true.
     */
    public static String CAMERA = "camera", GALLERY = "gallery", NO_OF_IMAGES = "no_of_images", SHOW_CAMERA = "show_camera";
    // flag to detect scroll event in progress
    static boolean mIsScrolling = false, mIsGridScrolling = false;
    /**
     * Request code that pickImageFromCamera passes to startActivityForResult, so the capture's
     * result can be told apart from other results.
     */
    static final int TAKE_PHOTO_REQUEST_FRAG = 10;
    /**
     * Destination of the last capture, set by pickImageFromCamera before the camera activity
     * starts. Being static, it is shared by every instance and outlives a recreated fragment.
     */
    static Uri tempUri;
    /**
     * Album list shared by every instance: onLoaded replaces it, the album adapter is built on it,
     * and album taps index into it. A recreated fragment therefore starts from albums that an
     * earlier load already found.
     */
    private static ArrayList<ImageAlbum> imgAlbumList = new ArrayList<ImageAlbum>();
    AlbumListAdapter albumListAdapter;
    ProgressBar album_progress;
    /**
     * Folder-mode paths in grid order, so grid position i maps to element i. It is cleared in
     * onPreExecute and refilled on the UI thread in onPostExecute, so it stays empty while a load
     * runs.
     */
    ArrayList<String> extractedFilePath = new ArrayList<String>();
    View v;
    HorizontalScrollView horizontalScrollView;
    ImageGridAdapter imgGridAdapter;
    int screenWidth;
    /**
     * Selected paths in tap order: a LinkedHashMap iterates in insertion order, and done returns
     * that order. The value is map.size() at insertion and is never read. Tapping a then b gives
     * {a=0, b=1}; dropping a and tapping c gives {b=1, c=1}.
     */
    Map<String, Integer> map = new LinkedHashMap<>();
    /**
     * isRecent marks folder mode, where back finishes the activity instead of returning to the
     * album list.
     */
    boolean isRecent = false, showCamera;
    /**
     * Returned as the "idValue" extra of the OK result.
     */
    String idValue = "";
    /**
     * Number of selections that done requires; -1 accepts any count.
     */
    int no_of_images;
    Context context;
    TextView showcount;
    Looper myLooper;
    float scale;
    /**
     * Root of external storage. doInBackground compares the folder to it so that only the root's
     * direct children are kept.
     */
    String parent_path = Environment.getExternalStorageDirectory().getAbsolutePath();
    LinearLayout parent_linear;
    LinearLayout done;
    GridView albumListView, gridView;
    ImageView back;
    /**
     * Gates showing the grid in showImageGridAdapter and onPreExecute. It is set in folder mode
     * and on every album tap before the grid is built.
     */
    boolean isFirst = false;
    /**
     * Projection for thumbPath: DATA is read back as the thumbnail's file path, and IMAGE_ID is
     * the column the selection filters on.
     */
    String[] thumbColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};

    /**
     * Returns a fragment without arguments. text is not stored, and all settings come from the
     * host activity's intent in onCreateView.
     */
    public static GalleryFragment newInstance(String text) {
        GalleryFragment f = new GalleryFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are read from the activity's intent, not from fragment arguments, so every
        // fragment in that activity sees the same extras.
        final Intent intent = getActivity().getIntent();
        context = getActivity().getApplicationContext();
        v = inflater.inflate(R.layout.jallafen_gallery_gallery_activity, container, false);
        no_of_images = intent.getIntExtra(NO_OF_IMAGES, 1);
        showCamera = intent.getBooleanExtra(SHOW_CAMERA, true);
        // init assigns gridView, albumListView and album_progress, so it must run before any of
        // the visibility calls below.
        init();
        showcount = (TextView) v.findViewById(R.id.showcount);
        done = (LinearLayout) v.findViewById(R.id.done);
        done.setOnClickListener(clickListener);
        // With -1 the done button is shown from the start, since any number of selections is
        // accepted.
        if (no_of_images == -1) {
            done.setVisibility(View.VISIBLE);
        }
        scale = getResources().getDisplayMetrics().density;

        String title = intent.getStringExtra("title");
        if (title != null) {
            TextView textView = (TextView) v.findViewById(R.id.title);
            textView.setText(title);
        }

        // The header is shown unless the GoogleSearch extra is true.
        boolean showGoogleSearch = intent.getBooleanExtra("GoogleSearch", false);
        if (showGoogleSearch == false) {
            v.findViewById(R.id.header).setVisibility(View.VISIBLE);
        }

        // Whether this extra is present decides between folder mode and album mode.
        String local_path = intent.getStringExtra("path");
        if (local_path != null) {
            isRecent = true;
            isFirst = true;
            File file = new File(local_path);
            if (file.exists()) {
                // An existing but empty folder, or a path list() can't read, shows the empty view
                // without running a query.
                String[] names = file.list();
                if (names == null || names.length == 0) {
                    v.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                } else {
                    // execute runs onPreExecute before it returns, so by the next lines the query
                    // has run and the empty adapter is installed; the rows arrive later in
                    // onPostExecute.
                    listImageFiles(file.getPath());
                }
            } else {
                // A missing folder is logged and shown as empty, and the grid is still made
                // visible below.
                v.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                Log.e("GalleryFragment", "File Not Found path: " + local_path);
            }
            gridView.setVisibility(View.VISIBLE);
            albumListView.setVisibility(View.GONE);
            album_progress.setVisibility(View.GONE);
        } else {
            albumListView.setVisibility(View.VISIBLE);
            // The adapter starts on the static list, which may already hold albums from an earlier
            // load.
            albumListAdapter = new AlbumListAdapter(context, null, false, imgAlbumList, this);
            albumListView.setAdapter(albumListAdapter);
            showAlbum();
            // The fragment registers as callback in both branches, so a load that is already
            // running reports to it. A new load starts only when none is running.
            if (AlbumLoader.getInstance(getActivity()).isLoading()) {
                AlbumLoader.getInstance(getActivity()).setLoadAlbumCallback(this);
            } else {
                AlbumLoader.getInstance(getActivity()).setLoadAlbumCallback(this);
                AlbumLoader.getInstance(getActivity()).load();
            }
        }

        return v;
    }

    /**
     * Looks up the views and attaches the click listeners
     **/
    void init() {
        albumListView = (GridView) v.findViewById(R.id.listView);
        gridView = (GridView) v.findViewById(R.id.grid);
        album_progress = (ProgressBar) v.findViewById(R.id.horizontal_bar);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        parent_linear = (LinearLayout) v.findViewById(R.id.parent_linear);
        horizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.hsv);
        v.findViewById(R.id.done).setOnClickListener(clickListener);
        v.findViewById(R.id.back).setOnClickListener(clickListener);
    }


    /**
     * Album mode: fills the grid from one album's own lists. The adapter and setState receive
     * those live list objects and a null cursor. The scroll and click listeners are attached again
     * on each call, replacing the previous ones.
     */
    public void showImageGridAdapter(final ImageAlbum imageAlbum) {
        albumListView.setVisibility(View.GONE);
        // This local shadows the field, so the click listener below indexes into the album's
        // paths, not the folder-mode list.
        final ArrayList<String> extractedFilePath = imageAlbum.getExtractedFilePath();
        imgGridAdapter = new ImageGridAdapter(
                context, extractedFilePath, false, imageAlbum.getImageAlbumArrayList(), null, this);
        gridView.setAdapter(imgGridAdapter);
        imgGridAdapter.setState(extractedFilePath);
        // The album tap sets isFirst before calling here, so on this path the grid is always
        // shown.
        if (isFirst) {
            gridView.setVisibility(View.VISIBLE);
        }
        // Scroll listener for grid view
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling sets mIsGridScrolling and any other state clears it; the grid is redrawn
                // on every state change either way.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mIsGridScrolling = true;
                    imgGridAdapter.notifyDataSetChanged();
                } else {
                    mIsGridScrolling = false;
                    imgGridAdapter.notifyDataSetChanged();
                }
            }
        });

        // Item click listener for grid
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // The checkbox's visibility is the cell's selection state: when it is visible a
                // tap deselects, otherwise the tap selects.
                final CheckBox ch = (CheckBox) view
                        .findViewById(R.id.image_selection_check);
                if (ch.getVisibility() == View.VISIBLE) {
                    if (position < extractedFilePath.size()) {
                        ch.setVisibility(View.INVISIBLE);
                        imgGridAdapter.setState(position, false);
                        // The path leaves both map and the host's selection, which keeps the two
                        // in step.
                        map.remove(extractedFilePath.get(position));
                        ((JallaFenGalleryActivity) getActivity()).removeImage(0, extractedFilePath.get(position));
                    }
                } else {
                    if (position < extractedFilePath.size()) {
                        // Selecting shows the checkbox, marks the position in the adapter, reveals
                        // the horizontal strip, records the path in map and mirrors it to the
                        // host.
                        ch.setVisibility(View.VISIBLE);
                        imgGridAdapter.setState(position, true);
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        map.put(extractedFilePath.get(position), map.size());
                        ((JallaFenGalleryActivity) getActivity()).addImage(extractedFilePath.get(position), false);
                    } else {
                        // A position with no matching path lands here, and the toast quotes
                        // no_of_images.
                        Toast.makeText(context, "Selected images should not be greater then " + no_of_images, Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
    }


    /**
     * Folder mode: lists the images under path, newest first by DATE_ADDED. The query runs on the
     * UI thread in onPreExecute and the rows are read in doInBackground into task-local lists.
     * onPostExecute then copies them into the lists the adapter already holds, closes the cursor
     * and attaches the grid listeners.
     */
    void listImageFiles(final String path) {
        new AsyncTask<String, ArrayList<ImageAlbum>, Void>() {

            Cursor cursor;
            // Per-task row list handed to the adapter. It shadows the fragment's static album list
            // and holds a different element type.
            ArrayList<ImageAlbumList> imgAlbumList = new ArrayList<ImageAlbumList>();
            // The background pass gathers rows here; onPostExecute hands them to the grid's lists on
            // the UI thread, which alone reads those.
            ArrayList<String> foundPaths = new ArrayList<String>();
            ArrayList<ImageAlbumList> foundRows = new ArrayList<ImageAlbumList>();


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                album_progress.setVisibility(View.VISIBLE);
                // Both lists the grid reads are emptied before the new adapter is built, so rows
                // from an earlier load do not linger.
                imgAlbumList.clear();
                if (imgGridAdapter != null) {
                    imgGridAdapter.notifyDataSetChanged();
                }
                extractedFilePath.clear();


                // LIKE "%path/%" matches the files in the folder and its subfolders, not sibling
                // folders sharing the prefix: "/sdcard/DCIM" matches "/sdcard/DCIM/Camera/a.jpg"
                // but not "/sdcard/DCIM2/b.jpg". Any % or _ inside path also acts as a wildcard.
                cursor = getActivity().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Images.ImageColumns.DATA + " like ? ",
                        new String[]{"%" + path + "/%"},
                        MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");


                // The adapter gets the list objects that onPostExecute fills, plus the open cursor.
                imgGridAdapter = new ImageGridAdapter(context,
                        extractedFilePath, false, imgAlbumList, cursor, GalleryFragment.this);

                gridView.setAdapter(imgGridAdapter);

                if (isFirst) {
                    gridView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected Void doInBackground(String... params) {
                // At the storage root only direct children are kept, because the LIKE filter
                // matches every depth. With path "/sdcard", "/sdcard/a.jpg" is kept and
                // "/sdcard/DCIM/b.jpg" is dropped. Other folders keep the images in their
                // subfolders too.
                boolean isSdcard = false;
                if (path.equals(parent_path)) {
                    isSdcard = true;
                }
                // ContentResolver.query can return null; then no rows are found and the grid stays
                // empty.
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        Uri[] uris = new Uri[cursor.getCount()];
                        String[] strUrls = new String[cursor.getCount()];
                        String[] ss = new String[cursor.getCount()];
                        ArrayList<String> strUrlsList = new ArrayList<>();
                        if (Looper.myLooper() == null)
                            Looper.prepare();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            // The string at column 1 is treated as the image's file path, and its
                            // parent folder decides the root-only filter.
                            File parent_file = new File(cursor.getString(1));
                            if (isSdcard) {
                                if (path.equals(parent_file.getParent())) {
                                    // params[0] is the same path given to execute, which was
                                    // already dereferenced above. So foundPaths and foundRows grow
                                    // together, and index i in one matches index i in the other.
                                    if (params[0] != null) {
                                        strUrls[i] = cursor.getString(1);
                                        foundPaths.add(strUrls[i]);
                                    }
                                    // thumbPath runs a second query per row on this thread and
                                    // yields null when the image has no thumbnail row. This local
                                    // shadows the path parameter inside the block.
                                    String path = thumbPath((int) cursor.getLong(0));
                                    File file = new File(cursor.getString(5));
                                    foundRows.add(new ImageAlbumList(cursor.getLong(0), cursor.getLong(2), cursor.getString(3), cursor
                                            .getString(4), cursor.getString(1), 0, path, cursor.getString(1)));
                                }
                            } else {
                                if (params[0] != null) {
                                    strUrls[i] = cursor.getString(1);
                                    foundPaths.add(strUrls[i]);
                                }
                                String path = thumbPath((int) cursor.getLong(0));
                                File file = new File(cursor.getString(5));
                                foundRows.add(new ImageAlbumList(cursor.getLong(0), cursor.getLong(2), cursor.getString(3), cursor
                                        .getString(4), cursor.getString(1), 0, path, cursor.getString(1)));
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("GalleryFragment", "Image list failed for path: " + path, ex);
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(ArrayList<ImageAlbum>... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread, which is the only place the adapter's lists are filled.
                album_progress.setVisibility(View.GONE);

                if (imgGridAdapter != null) {
                    extractedFilePath.addAll(foundPaths);
                    imgAlbumList.addAll(foundRows);
                    imgGridAdapter.setState(extractedFilePath);
                    // The rows were gathered in the background, so the grid is told of them here.
                    imgGridAdapter.notifyDataSetChanged();
                    // The cursor is closed only after doInBackground has read every row it needed.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                        System.gc();
                    }
                }

                // Scroll listener for grid view
                gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                            mIsGridScrolling = true;
                            imgGridAdapter.notifyDataSetChanged();
                        } else {
                            mIsGridScrolling = false;
                            imgGridAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // Item click listener for grid
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    // Follows the same selection rules as the album grid, but indexes into the
                    // extractedFilePath field filled above.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {


                        final CheckBox ch = (CheckBox) view
                                .findViewById(R.id.image_selection_check);
                        if (ch.getVisibility() == View.VISIBLE) {
                            if (position < extractedFilePath.size()) {
                                ch.setVisibility(View.INVISIBLE);
                                imgGridAdapter.setState(position, false);
                                map.remove(extractedFilePath.get(position));
                                ((JallaFenGalleryActivity) getActivity()).removeImage(0, extractedFilePath.get(position));
                            }
                        } else {
                            if (position < extractedFilePath.size()) {
                                ch.setVisibility(View.VISIBLE);
                                imgGridAdapter.setState(position, true);
                                horizontalScrollView.setVisibility(View.VISIBLE);
                                map.put(extractedFilePath.get(position), map.size());
                                ((JallaFenGalleryActivity) getActivity()).addImage(extractedFilePath.get(position), false);
                            } else {
                                Toast.makeText(context, "Selected images should not be greater then " + no_of_images, Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                });
            }
        }.execute(path);
    }

    /**
     * back button
     */

    public void onBackPressed() {
        // Back from an album's grid returns to the album list. In folder mode, or from the album
        // list, it finishes the activity with RESULT_CANCELED. This is an ordinary method, called
        // by the back view's click listener.
        if (gridView.getVisibility() == View.VISIBLE && !isRecent) {
            gridView.setVisibility(View.GONE);
            albumListView.setVisibility(View.VISIBLE);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back) {
                onBackPressed();
            } else if (id == R.id.done) {
                // done needs exactly no_of_images selections unless it is -1. With 3 required and
                // 2 picked a toast is shown; with 3 picked the result is returned.
                if (map.size() == no_of_images || no_of_images == -1) {
                    Set<String> keys = map.keySet();
                    Iterator<String> i = keys.iterator();
                    String selectImages = "";
                    while (i.hasNext()) {
                        String key = i.next();
                        // Every key is followed by "|", so two picks give "a.jpg|b.jpg|", and no
                        // picks under -1 give an empty string.
                        selectImages = selectImages + key + "|";
                    }
                    Intent intent = new Intent();
                    intent.putExtra("idValue", idValue);
                    intent.putExtra("data", selectImages);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    Toast.makeText(context, "Please select " + no_of_images + " images.", Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.camera) {
                pickImageFromCamera();
            }
        }
    };

    /**
     * Pick Image From Camera function
     */

    void pickImageFromCamera() {
        // Reserves a unique file name in the .temp folder and stores its Uri in tempUri. It then
        // deletes the file so only the name remains and starts the camera with that Uri as
        // EXTRA_OUTPUT. If the file cannot be created, the stack trace is printed and no camera is
        // started.
        final Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        File destination = null;
        try {
            destination = createTemporaryFile("picture",
                    ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        tempUri = Uri.fromFile(destination);
        destination.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

        startActivityForResult(intent, TAKE_PHOTO_REQUEST_FRAG);
    }

    /**
     * Create Temp File in the hidden /.temp/ dir of external storage
     *
     * @param part file name prefix
     * @param ext  file name suffix
     * @return the created file
     * @throws Exception
     */
    private File createTemporaryFile(String part, String ext)
            throws Exception {
        // Makes the .temp folder with a single mkdir, which requires the external storage
        // directory itself to exist. File.createTempFile then inserts random characters between
        // prefix and suffix, as in picture123.jpg, and throws if the folder is still missing.
        File tempDir;
        tempDir = Environment.getExternalStorageDirectory();

        tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");
        if (!tempDir.exists())
            tempDir.mkdir();
        return File.createTempFile(part, ext, tempDir);
    }


    /**
     * Looks up the thumbnail row whose IMAGE_ID equals id and returns its DATA path, or null when
     * there is no such row. loadInBackground runs the query synchronously on the calling thread,
     * which here is the task's background thread.
     */
    public String thumbPath(int id) {
        String path = null;
        int thCulumnIndex = 0;
        CursorLoader thumbCursorLoader = new CursorLoader(context,
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                MediaStore.Images.Thumbnails.IMAGE_ID + "=" + id, null, null);
        Cursor thumbCursor = thumbCursorLoader.loadInBackground();
        if (thumbCursor.moveToFirst()) {
            thCulumnIndex = thumbCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            path = thumbCursor.getString(thCulumnIndex);
        }
        if (thumbCursor != null) {
            thumbCursor.close();
            thumbCursor = null;
        }
        return path;
    }

    /**
     * The static list is replaced at once, and the adapter update is posted through runOnUiThread
     * so this can be called from any thread. With no activity attached only the static list
     * changes, and the next onCreateView starts from it.
     */
    @Override
    public void onLoaded(final ArrayList<ImageAlbum> imageAlbumArrayList) {
        imgAlbumList = imageAlbumArrayList;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    albumListAdapter.setImgAlbumList(imageAlbumArrayList);
                    albumListAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Show all Album
     */

    public void showAlbum() {
        // Scroll listener for list view
        albumListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When not flinging update all images
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mIsScrolling = true;
                } else {
                    mIsScrolling = false;
                    albumListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                isFirst = true;
                // Bounds are checked against the current static list, which onLoaded may have
                // replaced.
                if (position < imgAlbumList.size()) {
                    showImageGridAdapter(imgAlbumList.get(position));
                    if (albumListView != null) {
                        albumListView.setVisibility(View.GONE);
                    }
                }
            }

        });
    }
}

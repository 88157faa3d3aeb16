// Stand-in for the platform media store (MediaStore's "media" provider), which Robolectric lacks:
// register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Answers image and thumbnail queries from an in-memory SQLite database. Every images query first
 * re-indexes the image files under external storage, so files written since the last query are
 * seen. Like the platform scanner it skips hidden (dot-named) files and folders, such as the
 * picker's /.temp/ folder. The thumbnails table stays empty. As on the platform, a file Uri handed
 * to another app (a camera's EXTRA_OUTPUT) is scanned into a content Uri that opens that file.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int IMAGES = 1;
    private static final int THUMBNAILS = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/images/media", IMAGES);
        MATCHER.addURI("media", "external/images/thumbnails", THUMBNAILS);
    }

    private SQLiteDatabase db;
    private final ArrayList<String> scanned = new ArrayList<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                + " _display_name TEXT, mime_type TEXT, title TEXT NOT NULL, date_added INTEGER,"
                + " date_modified INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (MATCHER.match(uri)) {
            case IMAGES:
                index();
                builder.setTables("images");
                break;
            case THUMBNAILS:
                builder.setTables("thumbnails");
                break;
            default:
                return null;
        }
        // The builder puts the selection in parentheses, as the platform provider does.
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Fills the cursor now, before a later query re-indexes the table.
        cursor.getCount();
        return cursor;
    }

    private void index() {
        db.beginTransaction();
        try {
            db.delete("images", null, null);
            addFolder(Environment.getExternalStorageDirectory());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void addFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                addFolder(file);
            } else {
                String mimeType = mimeType(file.getName());
                if (mimeType != null) {
                    addImage(file, mimeType);
                }
            }
        }
    }

    private void addImage(File file, String mimeType) {
        String name = file.getName();
        File parent = file.getParentFile();
        long date = file.lastModified() / 1000;
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        values.put("_display_name", name);
        values.put("mime_type", mimeType);
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("date_added", date);
        values.put("date_modified", date);
        values.put("bucket_id", parent.getAbsolutePath().hashCode());
        values.put("bucket_display_name", parent.getName());
        db.insert("images", null, values);
    }

    static String mimeType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".bmp")) {
            return "image/bmp";
        }
        return null;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            scanned.add(arg);
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned.size() - 1));
        }
        return out;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(scanned.get((int) ContentUris.parseId(uri))),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

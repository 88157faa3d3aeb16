/*
 * Scans external MediaStore images on a background thread and groups them into ImageAlbum objects
 * by bucket name. Rows whose file no longer exists on disk are skipped. The result goes to
 * loadAlbumCallback. The instance is a process-wide singleton, and isLoading is set while a scan
 * runs.
 */
package com.jallafen;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class AlbumLoader implements Runnable {

	/**
	 * Keeps the activity from the first getInstance call; later calls ignore their argument.
	 */
	private static AlbumLoader albumLoader = null;
	private boolean isLoading;
	LoadAlbumCallback loadAlbumCallback;
	Activity activity;
	// Cursor to get photos;
	Cursor cursor;

	ArrayList<ImageAlbum> imgAlbumList = new ArrayList<ImageAlbum>();

	private AlbumLoader(Activity activity) {
		this.activity = activity;
	}

	public static AlbumLoader getInstance(Activity activity) {
		if (albumLoader == null) {
			albumLoader = new AlbumLoader(activity);
		}
		return albumLoader;
	}

	public void setLoadAlbumCallback(LoadAlbumCallback loadAlbumCallback) {
		this.loadAlbumCallback = loadAlbumCallback;
	}

	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Each call starts a new thread; the synchronized block in run makes scans run one at a time.
	 */
	public void load() {
		Thread thread = new Thread(this);
		thread.start();
	}
	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		isLoading = true;
		if (!Thread.interrupted()) {
			synchronized (this) {
				String[] projection = { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DISPLAY_NAME,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
						MediaStore.Images.ImageColumns.BUCKET_ID };

				// Selection trick: one row per album (bucket)
				String BUCKET_GROUP_BY = "1) GROUP BY 4,(2";

				// The selection text is spliced into the WHERE clause to add a GROUP BY. Rows are
				// sorted by date_added ascending and read from the last row back, so the newest
				// row of each bucket is met first and becomes that album's id and cover.
				cursor = activity.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, BUCKET_GROUP_BY, null, "date_added");

				ArrayList<ImageAlbum> imageAlbumArrayList = new ArrayList<ImageAlbum>();
				ImageAlbum imageAlbum;

				if (cursor.moveToLast()) {
					do {
						// An interrupt mid-scan ends the run without calling the callback.
						if (Thread.interrupted()) {
							return;
						}
						long _id = cursor.getLong(cursor
								.getColumnIndex(projection[0]));
						String name = cursor
								.getString(cursor
										.getColumnIndex(projection[1]));
						String fullpath = cursor
								.getString(cursor
										.getColumnIndex(projection[2]));
						String bucket = cursor
								.getString(cursor
										.getColumnIndex(projection[3]));
						
						if(new File(fullpath).exists()){
							// Albums are matched by display name, so buckets that share a name end
							// up in one album.
							if (checkAlbumList(imageAlbumArrayList, bucket) == null) {
								imageAlbum = new ImageAlbum(_id, _id, bucket, null,
										fullpath, 0, name, null);
								imageAlbumArrayList.add(imageAlbum);
							}else{
								imageAlbum = checkAlbumList(imageAlbumArrayList, bucket);
							}
							
							ImageAlbumList imgLst = new ImageAlbumList(0, 0, name, null, fullpath, 0, null, null);
							imageAlbum.getImageAlbumArrayList().add(imgLst);
							imageAlbum.getExtractedFilePath().add(fullpath);
						}
						
					} while (cursor.moveToPrevious());
				}

				cursor.close();
				// The callback runs on this worker thread, not the UI thread.
				isLoading = false;
				if(loadAlbumCallback != null){
					loadAlbumCallback.onLoaded(imageAlbumArrayList);
				}
			}
			// Clears any pending interrupt flag before the thread ends.
			Thread.interrupted();
		}
	}

	/**
	 * Linear search that returns the first album whose name equals bucket, or null.
	 */
	public ImageAlbum checkAlbumList(ArrayList<ImageAlbum> imgAlbumList,
			String bucket) {
		Iterator<ImageAlbum> iterator = imgAlbumList.iterator();
		while (iterator.hasNext()) {
			ImageAlbum album = iterator.next();
			if (album.getAlbumName().equals(bucket)) {
				return album;
			}
		}
		return null;

	}
}

package com.jallafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An AsyncTask based image cache. Uses a LruCache to optimize memory
 * management.
 */
public class Cache {

	final int THUMBSIZE = 128;

	private int mMaxWidth;

	private LruCache<String, Bitmap> mBitmapCache;
	private ArrayList<String> mCurrentTasks;
	private int mMaxHeight;
	ImageView imageView;
	EnumMedia enumMedia;
	BitmapLoaderTask task;

	public enum EnumMedia {
		VIDEO, AUDIO, IMAGE
	}

	public Cache(int memoryCacheSize, int mMaxWidth, int mMaxHeight) {
		this.mMaxWidth = mMaxWidth;
		this.mMaxHeight = mMaxHeight;
		mBitmapCache = new LruCache<String, Bitmap>(memoryCacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return (value.getHeight() * value.getWidth() * 4);
			}
		};

		// store keys to prevent multiple requests for the same image
		mCurrentTasks = new ArrayList<String>();
	}

	/**
	 * add the bitmap to the cache
	 * 
	 * @param key
	 *            the identifier of the image e.g. the URL
	 * @param bitmap
	 *            the image iteslf
	 */
	public void addBitmapToCache(String key, Bitmap bitmap) {
		// add bitmap to cache
		if (getBitmapFromCache(key) == null && mBitmapCache != null) {
			mBitmapCache.put(key, bitmap);
		}
	}

	/**
	 * get the bitmap from the cache
	 * 
	 * @param key
	 *            the identifier of the image e.g. the URL
	 * @return the bitmap or null if it was not found in the cache
	 */
	public Bitmap getBitmapFromCache(String key) {
		return mBitmapCache.get(key);
	}

	/**
	 * load the bitmap into memory
	 * 
	 * @param imageKey
	 *            the identifier of the image e.g. the URL
	 * @param imageView
	 *            the ImageView the bitmap should finally be set to
	 * @param isScrolling
	 *            indicates if the method was called during scrolling of a list
	 *            or so. if set to true we won't start a new Task but cancel
	 *            the current one
	 */
	public void loadBitmap(BaseAdapter baseAdapter, String imageKey,
			ImageView imageView, boolean isScrolling, EnumMedia enumMedia,
			Context context, int pos) {

		this.enumMedia = enumMedia;
		this.imageView = imageView;

		// first try to get the bitmap from the cache
		Bitmap bitmap = getBitmapFromCache(imageKey);

		if (bitmap != null) {

			BitmapDrawable bitmapDrawable = new BitmapDrawable(
					context.getResources(), bitmap);
			imageView.setBackgroundDrawable(bitmapDrawable);
			imageView.setImageDrawable(null);

		} else if (!isScrolling && !mCurrentTasks.contains(imageKey)) {

			task = new BitmapLoaderTask(imageKey, baseAdapter, context, pos);
			task.execute();

		} else {
			if (isScrolling && task != null) {
				// stop the current task
				task.cancel(true);
			}
		}

	}

	/**
	 * AsnycTask to load and create the bitmap from the given image url
	 */
	private class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {

		private String mImageKey;
		private BaseAdapter baseAdapter;
		private Context context;
		private int pos;

		public BitmapLoaderTask(String imageKey, BaseAdapter adapter,
				Context context, int pos) {
			baseAdapter = adapter;
			mImageKey = imageKey;
			this.context = context;
			this.pos = pos;

		}

		@Override
		protected void onPreExecute() {
			mCurrentTasks.add(mImageKey);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			Bitmap bitmap = null;
			Bitmap thumbImage = null;

			try {
				switch (enumMedia) {
				case VIDEO:
					thumbImage = createBitmapForVideo(mImageKey, context);
					break;

				case AUDIO:
					thumbImage = createBitmapForAudio(mImageKey, context);
					break;

				case IMAGE:
					thumbImage = MediaStore.Images.Thumbnails.getThumbnail(
							context.getContentResolver(),
							Integer.parseInt(mImageKey),
							MediaStore.Images.Thumbnails.MINI_KIND, null);
					break;
				}

				// cache the bitmap
				addBitmapToCache(mImageKey, thumbImage);

				bitmap = thumbImage;
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}

		@Override
		protected void onCancelled() {
			// A task cancelled while scrolling gives up its key, so the image can be loaded again.
			mCurrentTasks.remove(mImageKey);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			mCurrentTasks.remove(mImageKey);

			if (bitmap != null) {
				Object tagResult = imageView.getTag();
				Integer j = (Integer) tagResult;
				baseAdapter.notifyDataSetChanged();
			}
		}

	}

	public void clear() {
		mBitmapCache.evictAll();
	}

	public Bitmap createBitmapForImage(String mImageKey, Context context) {
		Bitmap bitmap = BitmapFactory.decodeFile(mImageKey);
		System.gc();
		if (bitmap != null) {

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			if (width >= mMaxWidth || height >= mMaxHeight) {

				while (width > mMaxWidth && height > mMaxHeight) {
					width = width / 2;
					height = height / 2;
				}
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
			}
		}
		return bitmap;
	}

	public Bitmap createBitmapForVideo(String mImageKey, Context context) {

		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(mImageKey,
				MediaStore.Images.Thumbnails.MICRO_KIND);
		System.gc();
		if (bitmap != null) {

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			if (width >= mMaxWidth || height >= mMaxHeight) {

				while (width > mMaxWidth && height > mMaxHeight) {
					width = width / 2;
					height = height / 2;
				}
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
			}
		}
		return bitmap;
	}

	public Bitmap createBitmapForAudio(String mImageKey, Context context) {
		Bitmap songImage = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			byte[] rawArt;

			mmr.setDataSource(context, Uri.parse(mImageKey));
			rawArt = mmr.getEmbeddedPicture();
			try {
				mmr.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (null != rawArt)
				songImage = BitmapFactory.decodeByteArray(rawArt, 0,
						rawArt.length, bfo);

			if (songImage != null) {
				int width = songImage.getWidth();
				int height = songImage.getHeight();

				// scale to max width, keeping the aspect ratio
				songImage = Bitmap.createScaledBitmap(songImage, mMaxWidth,
						(int) (mMaxWidth / (width * 1.0f) * height), false);
			}

		}
		return songImage;
	}

}

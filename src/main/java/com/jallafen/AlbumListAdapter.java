/*
 * Supplies the cells of a gallery grid, one per ImageAlbum in imgAlbumList. Each freshly inflated
 * cell gets a square thumbnail sized from the display width and the column count, and a ViewHolder
 * stored as the view's tag. getView loads the album's cover path with Glide. In album mode it
 * shows the name and item count; in image mode it shows a check box driven by state. callAsync and
 * thumbPath are separate helpers that read MediaStore thumbnails by image id.
 */
package com.jallafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * Providing the list of Albums
 */
@SuppressLint("NewApi")
public class AlbumListAdapter extends BaseAdapter {

	Context context;
	int columnIndex;
	ArrayList<HashMap<String, String>> songsListData;

	// A boolean[] field
	boolean[] state;
	// Screen density
	float scale;
	// fixed height and width defined.
	int width, height;
	// Use to get initial width of display predefinement
	int displayWidth;
	List<HashMap<String, String>> mOriginalNames;

	public Bitmap bitmap;
	// Drawable color
	Drawable placeholderDrawable;
	int IMAGE_RESOLUTION = 2;
	Display display;
	BitmapFactory.Options options;
	// Fade-in animation
	AlphaAnimation alphaAnimation;

	// Use to get default size of screen
	WindowManager wm;

	// Used to set the column to retreve Image from
	String thumbColumns[] = { MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID };

	// Holds file name of all video and image
	ArrayList<String> imageFilePathArrayList;
	// Separate image and video on basis of this
	Boolean isImgFile;
	GalleryFragment fragment;
	// Use to hold all Album item
	ArrayList<ImageAlbum> imgAlbumList;

	/*
	 * Setting all global fields
	 */
	@SuppressLint("NewApi")
	public AlbumListAdapter(Context applicationContext, ArrayList<String> fileList,
			Boolean isImgFile, ArrayList<ImageAlbum> imgAlbumList, GalleryFragment fragment) {
		this.imageFilePathArrayList = fileList;
		this.imgAlbumList = imgAlbumList;
		// One selection flag per album, all false at first; getView reads state[position], so its
		// length must track imgAlbumList.
		state = new boolean[imgAlbumList.size()];
		this.isImgFile = isImgFile;
		this.context = applicationContext;
		scale = context.getResources().getDisplayMetrics().density;
		placeholderDrawable = applicationContext.getResources().getDrawable(R.drawable.color_drawable);
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		// Read once here, so every cell size below is based on the width at construction time.
		displayWidth = display.getWidth();
		options = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, a quarter of the pixels.
		options.inSampleSize = IMAGE_RESOLUTION;
		alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1000);
		this.fragment = fragment;
	}

	/**
	 * A new list also gets a new all-false state array, which clears every selection and keeps the
	 * array the same length as the list.
	 */
	public void setImgAlbumList(ArrayList<ImageAlbum> imgAlbumList) {
		this.imgAlbumList = imgAlbumList;
		state = new boolean[imgAlbumList.size()];
	}

	/*
	 * Holds the item for view
	 */

	public static class ViewHolder {
		public ImageView thumbnail;
		public ImageView folder_image;
		public TextView albumName;
		public TextView count;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = convertView;

		// Only newly inflated views are sized and tagged; recycled views already carry their
		// holder in the tag.
		if (convertView == null) {
			LayoutInflater inflter = LayoutInflater.from(context);
			view = inflter.inflate(R.layout.jallafen_gallery_image_thumb, null);

			holder.thumbnail = (ImageView) view.findViewById(R.id.image_thumbil);
			holder.albumName = (TextView) view.findViewById(R.id.album_name);
			holder.count = (TextView) view.findViewById(R.id.no_of_item);

			ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();

			int columnCount = context.getResources().getInteger(R.integer.no_of_columns);
			// Square thumbnails, one column wide
			params.height = displayWidth / columnCount;
			params.width = displayWidth / columnCount;

			width = displayWidth / columnCount;
			height = displayWidth / columnCount;
			holder.thumbnail.setLayoutParams(params);
			view.setTag(holder);

		}

		// Taken from the tag on both paths, so for a recycled view this replaces the empty holder
		// made at the top.
		holder = (ViewHolder) view.getTag();
		view.findViewById(R.id.text).setVisibility(View.VISIBLE);
		// Reset to the preview image first, so a recycled cell does not keep showing the previous
		// album while Glide loads.
		holder.thumbnail.setImageResource(R.drawable.imgpreview);

		// Positions past the end of the list get the view with only the preview image.
		if (position < imgAlbumList.size()) {

			String path = imgAlbumList.get(position).getPath();
			Glide.with(context).load(path).asBitmap().placeholder(R.drawable.imgpreview).error(R.drawable.imgpreview).into(holder.thumbnail);
			
			String name = imgAlbumList.get(position).getAlbumName();
			if (!isImgFile) {
				// The count is the number of images collected for this album.
				holder.count.setText("" + imgAlbumList.get(position).getImageAlbumArrayList().size());
				holder.albumName.setVisibility(View.VISIBLE);
				holder.albumName.setText(name);
			} else {
				holder.count.setText("");
				CheckBox selectionCheck = (CheckBox) view.findViewById(R.id.image_selection_check);
				// The check box is shown only for positions flagged in state.
				if (state[position])
					selectionCheck.setVisibility(View.VISIBLE);
				else
					selectionCheck.setVisibility(View.INVISIBLE);
				holder.albumName.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return imgAlbumList.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the album.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Loads a MINI_KIND thumbnail for imageID at one third size off the main thread, into the
	 * shared bitmap field. It sets it only if imgView's tag still equals position, so a view
	 * recycled for another row is left alone. The tag must be an Integer for that cast. On
	 * Honeycomb and later the serial executor runs these loads one after another.
	 */
	void callAsync(final TextView album_name, final ImageView imgView, final int imageID, final int position) {
		class LoadImageUri extends AsyncTask<Integer, Void, Integer> {
			BitmapDrawable bitmapDrawable;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Integer... params) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 3;
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageID, MediaStore.Images.Thumbnails.MINI_KIND, options);
				return params[0];
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (((Integer) imgView.getTag()).equals(result)) {
					imgView.setImageBitmap(bitmap);
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				super.onPostExecute(result);
			}

		}

		LoadImageUri loadAsync = new LoadImageUri();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loadAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, position);
		} else {
			loadAsync.execute(position);
		}
	}

	/**
	 * Looks up the Thumbnails row whose IMAGE_ID equals id and returns its DATA path, or null when
	 * no row matches. loadInBackground runs the query on the calling thread.
	 */
	public String thumbPath(int id) {
		String path = null;
		String selectionColumn = MediaStore.Images.Thumbnails.IMAGE_ID + "=" + id;

		CursorLoader thumbCursorLoader = new CursorLoader(context, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				thumbColumns, selectionColumn, null, null);

		Cursor thumbCursor = thumbCursorLoader.loadInBackground();

		if (thumbCursor.moveToFirst()) {
			int thCulumnIndex = thumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			path = thumbCursor.getString(thCulumnIndex);
		}
		if (thumbCursor != null) {
			thumbCursor.close();

		}
		return path;
	}
}

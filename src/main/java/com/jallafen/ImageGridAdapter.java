/*
 * Feeds a grid of square image thumbnails to an Android adapter view. Row count and image paths
 * come from imgAlbumList, while each cell's checkbox depends on a boolean state array and on the
 * fragment's map, keyed by entries of imageFilePathArrayList. setState(filePaths) must run before
 * the first getView, which reads state.length. Cell size comes from screen width and the
 * no_of_columns resource, and Glide loads each bitmap asynchronously.
 */
package com.jallafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "ViewHolder", "NewApi" }) public class ImageGridAdapter extends BaseAdapter {
	int  columnIndex;
	LinearLayout text;
	ArrayList<String> imageFilePathArrayList;
	Boolean isImgFile;
	ArrayList<ImageAlbumList> imgAlbumList;
	Cursor cursor;

	GalleryFragment fragment;

	Context context;
	ArrayList<HashMap<String, String>> songsListData;
	List<HashMap<String, String>> mOriginalNames;
	
	WindowManager wm;
	Display display;
	int w;
	int width;
	int height;
	BitmapFactory.Options options;

	AlphaAnimation alphaAnimation;
	Transformation alphaTransformation;
	Drawable d;

	String[] thumbColumns = { MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID };
	
	boolean[] state;
	
	@SuppressLint("NewApi") public ImageGridAdapter(Context applicationContext, ArrayList<String> filePaths, Boolean isImgFile, ArrayList<ImageAlbumList> imgAlbumList,Cursor cursor,GalleryFragment fragment) {
		this.imageFilePathArrayList = filePaths;
		this.imgAlbumList = imgAlbumList;
		this.isImgFile = isImgFile;
		this.context = applicationContext;
		// A density of zero falls back to 1, so scale is never zero.
		this.scale = context.getResources().getDisplayMetrics().density;
		if(scale==0){
			scale = 1;
		}
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		w = display.getWidth();
		options = new BitmapFactory.Options();
		// IMAGE_RESOLUTION is already 2 here because field initializers run before the constructor
		// body, so decodes with these options would be at half width and height.
		options.inSampleSize = IMAGE_RESOLUTION;
		
		
		// for fade animation
		alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(1000);
		
		this.cursor = cursor;
		this.fragment = fragment;
	}
	public void setState(ArrayList<String> filePaths) {
		// The array is sized to filePaths, and each flag starts true only when the fragment's map
		// holds that path as a key.
		state=new boolean[filePaths.size()];
		for(int i=0;i<state.length;i++){
			state[i]=fragment.map.containsKey(filePaths.get(i));
		}
	}
	
	int IMAGE_RESOLUTION = 2;
	Bitmap bitmap =  null;
	float scale = 1f;
	float x = 1f;
	@SuppressLint("NewApi") @Override public View getView(int i, View view, ViewGroup viewGroup) {

		ViewHolder holder = null;
		if (view == null) {
			LayoutInflater inflter = LayoutInflater.from(context);
			view = inflter.inflate(R.layout.jallafen_gallery_image_thumb, null);
			
			text = (LinearLayout) view.findViewById(R.id.text);
			text.setVisibility(View.GONE);
			
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.image_thumbil);
			holder.albumName = (TextView) view.findViewById(R.id.album_name);
			holder.count = (TextView) view.findViewById(R.id.no_of_item);
			
					
			holder.count.setVisibility(View.GONE);
			view.findViewById(R.id.countlayout).setVisibility(View.GONE);
			ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
			int columnCount = context.getResources().getInteger(R.integer.no_of_columns);
			// Integer division gives the square cell side: a 1080-pixel screen with 3 columns
			// gives 360, and with 7 columns 154 after truncation. Recycled views keep these
			// params.
			x = w/columnCount ;
			params.height = (int) x;
			params.width = (int) x;
			width = (int)x;
			height=(int)x;
			
			
			Log.d("ImageGridAdapter", "h/w: "+params.height+"/"+ params.width);
			holder.thumbnail.setLayoutParams(params);
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The placeholder is set first so that a recycled cell does not show its previous image
		// while Glide loads the new one.
		holder.thumbnail.setImageResource(R.drawable.imgpreview);
		Glide.with(context)
		.load(imgAlbumList.get(i).getPath())
		.asBitmap()
		.placeholder(R.drawable.imgpreview)
		.error(R.drawable.imgpreview)
		.into(holder.thumbnail);
		
		
		
		holder.count.setText("");
		CheckBox ch = (CheckBox) view.findViewById(R.id.image_selection_check);
		ch.setLayoutParams(holder.thumbnail.getLayoutParams());
		// Positions past the state array leave the checkbox visibility as the recycled view had
		// it.
		if(i<state.length){
			// The check shows only when both the flag and a current map entry for the path are
			// present.
			if(state[i] && fragment.map.containsKey(imageFilePathArrayList.get(i))){
				ch.setVisibility(View.VISIBLE);
			}else{
				ch.setVisibility(View.GONE);
			}
		}
		holder.albumName.setVisibility(View.GONE);
		return view;
	}

	// No bounds check: a position at or beyond state.length throws ArrayIndexOutOfBoundsException.
	public void setState(int position, boolean value) {
		state[position]=value;
		
	}

	@Override public int getCount() {
		return imgAlbumList.size();
	}

	// The position itself serves as both item and id.
	@Override public Object getItem(int i) {
		return i;
	}

	@Override public long getItemId(int i) {
		return i;
	}

	// Caches the three views found at inflation and stored as the view's tag, so rebinding skips
	// findViewById for them.
	public static class ViewHolder {
		public ImageView thumbnail;
		public TextView albumName;
		public TextView count;
	}
}

/*
 * Binds a list of ImageInfo records from a search to a RecyclerView of thumbnails. Each bind loads
 * the thumb URL with Glide into an FGImageView, using a solid palette color as placeholder. It
 * also passes the image's reported width and height to the view and routes a tap back to the
 * SearchFragment with the bound position. setUrlList only swaps the list reference, so the caller
 * has to notify the adapter afterwards.
 */
package com.jallafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    Context context;
    int screenwidth, width, height;
    String[] material_colors;
    Bitmap image;
    SearchFragment searchFragment;
    ArrayList<ImageInfo> imageInfoList;
    Fragment fragment;
    int colorIndex = -1;
    WeakReference<Bitmap> bitmapWeakReference;

    public ImageAdapter(Context context, ArrayList<ImageInfo> imageInfoList, SearchFragment searchFragment) {
        this.imageInfoList = imageInfoList;
        this.context = context;
        screenwidth = context.getResources().getDisplayMetrics().widthPixels;
        // Palette of color strings that Color.parseColor parses when a placeholder is drawn; an
        // entry that fails to parse throws at that point.
        material_colors = context.getResources().getStringArray(R.array.material_colors);
        this.searchFragment = searchFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.jallafen_gallery_thumb_layout_download, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder != null) {
            ImageInfo imageInfo = imageInfoList.get(position);
            width = imageInfo.getWidth();
            height = imageInfo.getHeight();
            float aspectRatio = height * 1.0f / width;
            Log.d("ImageAdapter", "w/h " + width + "/" + height);
            colorIndex++;
            Glide.with(context)
                    .load(imageInfo.getThumb_url())
                    .placeholder(new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {
                            colorIndex = (position % material_colors.length);
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN);
                            canvas.drawColor(Color.parseColor(material_colors[colorIndex]));
                        }

                        @Override
                        public void setAlpha(int alpha) {

                        }

                        @Override
                        public void setColorFilter(ColorFilter cf) {

                        }

                        @Override
                        public int getOpacity() {
                            return PixelFormat.OPAQUE;
                        }
                    })
                    .into(holder.imageView);
            // The view gets the image's reported width and height, not the loaded bitmap's.
            holder.imageView.setAspectRatioWidth(width);
            holder.imageView.setAspectRatioHeight(height);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so the tap reports the position this
                    // holder was bound to.
                    searchFragment.showImage(position);
                }
            });
        }


    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    @Override
    public int getItemCount() {
        return imageInfoList.size();
    }

    /**
     * Replaces the list reference without notifying; call a notify method afterwards so the view
     * matches the new list.
     */
    public void setUrlList(ArrayList<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        FGImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = (FGImageView) view.findViewById(R.id.finalImageView);

        }
    }


}

package com.jallafen;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Adapter for the tray of picked images. It shows the activity's own path list, so the activity
 * only has to notify it after adding or removing; the remove control removes by position.
 */
public class AddImageAdapter extends RecyclerView.Adapter<AddImageAdapter.ViewHolder> {

    JallaFenGalleryActivity activity;
    ArrayList<String> paths;

    public AddImageAdapter(JallaFenGalleryActivity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.jallafen_gallery_add_image_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A path is a file path or, for a camera shot, a Uri string; Glide loads both.
        Glide.with(activity)
                .load(paths.get(position))
                .into(holder.imageView);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeImage(position, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView remove;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.add_image);
            remove = (ImageView) view.findViewById(R.id.remove_image);
        }
    }
}

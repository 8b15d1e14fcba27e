/*
 * Shows the picker's grid of pictures. setData keeps only the entries whose isImage is true, so
 * every position refers to a picture and never to a video. Each holder listens both to its row and
 * to its expand button and tells them apart by view id. A row tap sends the picture's path to
 * notifyAddPath. The expand button hands the whole list and the position to notifyExpandImage.
 */
package com.prisario.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.gallery.entity.ImageEntity;
import com.bumptech.glide.Glide;
import com.prisario.camera.activity.PictureSelectActivity;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The picker's grid of pictures (videos of the list are left out). A tap picks the picture, the
 * corner button opens it in the preview.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    private final PictureSelectActivity mActivity;
    private final List<ImageEntity> mImages = new ArrayList<>();

    public ImageAdapter(PictureSelectActivity activity) {
        mActivity = activity;
    }

    public void setData(List<ImageEntity> images) {
        // A null list just leaves the grid empty.
        mImages.clear();
        if (images != null) {
            for (ImageEntity image : images) {
                if (image.isImage()) {
                    mImages.add(image);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_select_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Glide.with(mActivity).load(mImages.get(position).getPath()).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.select_item_image);
            itemView.setOnClickListener(this);
            // One listener serves both views; onClick uses the view id to choose between adding
            // and expanding.
            itemView.findViewById(R.id.select_item_expand).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes while the row is being removed or before layout, so the tap is
            // ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == R.id.select_item_expand) {
                // The preview gets a copy, so a later setData call doesn't change the list it
                // pages through. The position is counted among pictures only.
                mActivity.notifyExpandImage(new ArrayList<>(mImages), position);
            } else {
                mActivity.notifyAddPath(mImages.get(position).getPath());
            }
        }
    }
}

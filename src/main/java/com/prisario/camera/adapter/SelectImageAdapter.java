/*
 * Holds the ordered list of photos the user has picked and shows them as a strip. Each change to
 * the list ends in updateCounters, which writes the count and enables "next" only while the list
 * isn't empty. The counters stay blank until bindCounters supplies their views. A row's delete
 * button removes the photo at that row's current position.
 */
package com.prisario.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.camera.entity.Photo;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The picker's strip of selected photos; each has a button that takes it out again. The bound
 * counter shows how many are selected, and "next" is enabled while any are.
 */
public class SelectImageAdapter extends RecyclerView.Adapter<SelectImageAdapter.Holder> {
    private final android.content.Context mContext;
    private final ArrayList<Photo> mPhotos = new ArrayList<>();
    /**
     * Null until bindCounters runs; updateCounters does nothing before then.
     */
    private TextView mCountView;
    private TextView mNextView;

    public SelectImageAdapter(android.content.Context context) {
        mContext = context;
    }

    public void bindCounters(TextView countView, TextView nextView) {
        mCountView = countView;
        mNextView = nextView;
        updateCounters();
    }

    public void addPhoto(Photo photo) {
        mPhotos.add(photo);
        // The photo is appended, so only the last row is announced as inserted.
        notifyItemInserted(mPhotos.size() - 1);
        updateCounters();
    }

    /** The selection becomes the photos a maker hands back (the ones it began with, changed there). */
    public void addPhotos(List<Photo> photos) {
        mPhotos.clear();
        // A null list leaves the selection empty.
        if (photos != null) {
            mPhotos.addAll(photos);
        }
        notifyDataSetChanged();
        updateCounters();
    }

    public void removePhotos(List<Photo> photos) {
        // removeAll matches by equals, so every equal entry goes, duplicates included.
        mPhotos.removeAll(photos);
        notifyDataSetChanged();
        updateCounters();
    }

    public void clearSelected() {
        mPhotos.clear();
        notifyDataSetChanged();
        updateCounters();
    }

    public ArrayList<Photo> getSelectedPhotos() {
        // A copy, so callers can't change the selection through the returned list.
        return new ArrayList<>(mPhotos);
    }

    private void updateCounters() {
        if (mCountView != null) {
            mCountView.setText(String.format(mContext.getString(R.string.selected_amount), mPhotos.size()));
            // mNextView is set together with mCountView in bindCounters, so a non-null count view
            // means a next view is there too.
            mNextView.setEnabled(!mPhotos.isEmpty());
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_select_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Glide.with(mContext).load(mPhotos.get(position).getPath()).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.select_selected_image);
            itemView.findViewById(R.id.select_selected_delete).setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // The photo is removed by its current position in the list the counters read;
                    // the counters update right after the row goes.
                    mPhotos.remove(position);
                    notifyItemRemoved(position);
                    updateCounters();
                }
            });
        }
    }
}

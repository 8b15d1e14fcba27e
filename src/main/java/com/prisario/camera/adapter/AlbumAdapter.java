/*
 * Shows the picker's albums. setData copies the given albums into the adapter's own list, so later
 * edits to the caller's list show only after the next setData call, and a null list empties the
 * view. Each row's holder sends a tap on that row to the activity's show method with that album.
 */
package com.prisario.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.gallery.entity.GroupEntity;
import com.bumptech.glide.Glide;
import com.prisario.camera.activity.PictureSelectActivity;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/** The picker's album list: cover, name and count; a tap opens the album's pictures. */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private final PictureSelectActivity mActivity;
    /**
     * The adapter owns this list; it changes only through setData.
     */
    private final List<GroupEntity> mAlbums = new ArrayList<>();

    public AlbumAdapter(PictureSelectActivity activity) {
        mActivity = activity;
    }

    public void setData(List<GroupEntity> albums) {
        mAlbums.clear();
        if (albums != null) {
            mAlbums.addAll(albums);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_select_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GroupEntity album = mAlbums.get(position);
        // Glide loads the album's path as the cover, centre-cropped to fill the view.
        Glide.with(mActivity).load(album.getPath()).centerCrop().into(holder.cover);
        holder.name.setText(album.getName());
        holder.count.setText(String.valueOf(album.getCount()));
    }

    @Override
    public int getItemCount() {
        return mAlbums.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView name;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.select_album_cover);
            name = itemView.findViewById(R.id.select_album_name);
            count = itemView.findViewById(R.id.select_album_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // During a removal or before layout, getAdapterPosition gives NO_POSITION; a tap then
            // does nothing instead of reading the wrong album.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The album is looked up at tap time, so it is the one shown now, even after
                // setData has replaced the list.
                mActivity.show(mAlbums.get(position), true, false);
            }
        }
    }
}

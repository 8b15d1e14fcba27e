/*
 * Shows the stitch screen's photos in a RecyclerView and keeps order, selection and row sizes in
 * step with the activity. On each change the activity passes in the new list, and the notify
 * methods say what changed. Payload 1 redraws only the selection frame; payload 2 reloads a photo
 * without the fade. Drag moves change the shared list in place. bind sizes each row from the list
 * width, the border and the photo's dimensions after rotation.
 */
package com.prisario.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.prisario.camera.activity.PicsewActivity;
import com.prisario.camera.entity.PicSewPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The stitch screen's photos, one under the other, each as wide as the list less the borders and as
 * high as its aspect ratio gives. The list is the screen's own list: a move here is the order the
 * save stitches in. A tap opens the photo's edit menu; the selected photo is framed.
 */
public class PicSewAdapter extends RecyclerView.Adapter<PicSewAdapter.PhotoHolder> {
    private final PicsewActivity mActivity;
    private final LayoutInflater mInflater;
    private ArrayList<PicSewPhoto> mPhotos;
    private RecyclerView mRecyclerView;
    /**
     * -1 means no photo is selected; notifyPhotoRemoved keeps this pointing at the same photo.
     */
    private int mSelectedPosition = -1;
    private int mBorderWidth;
    private boolean mHasBorder;

    public PicSewAdapter(PicsewActivity activity, ArrayList<PicSewPhoto> photos) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mPhotos = photos;
    }

    public void setPhotos(ArrayList<PicSewPhoto> photos) {
        mPhotos = photos;
        notifyDataSetChanged();
    }

    public ArrayList<PicSewPhoto> getPhotos() {
        return mPhotos;
    }

    public void notifyPhotoChanged(ArrayList<PicSewPhoto> photos, int position, boolean animate) {
        mPhotos = photos;
        // A null payload gives a full bind with a crossfade, while payload 2 reloads the photo
        // without one.
        notifyItemChanged(position, animate ? null : Integer.valueOf(2));
    }

    public void notifyPhotoInserted(ArrayList<PicSewPhoto> photos, int position) {
        mPhotos = photos;
        notifyItemInserted(position);
        // An insertion moves every later row, so all rows redraw their frame; the frame is set by
        // comparing the adapter position with mSelectedPosition.
        notifyItemRangeChanged(0, mPhotos.size(), Integer.valueOf(1));
    }

    public void notifyPhotoRemoved(ArrayList<PicSewPhoto> photos, int position) {
        mPhotos = photos;
        // The selection follows its photo: with photo 3 selected, removing photo 1 makes the
        // selection 2. Removing the selected photo itself clears the selection.
        if (mSelectedPosition == position) {
            mSelectedPosition = -1;
        } else if (mSelectedPosition > position) {
            mSelectedPosition--;
        }
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, mPhotos.size(), Integer.valueOf(1));
    }

    /** Moves the photo at from to to, as a drag does; the others close up. */
    public void onItemMove(int from, int to) {
        if (from < to) {
            // Adjacent swaps carry the photo along and close the gap: moving 0 to 2 in [A,B,C]
            // gives [B,C,A].
            for (int i = from; i < to; i++) Collections.swap(mPhotos, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(mPhotos, i, i - 1);
        }
        notifyItemMoved(from, to);
        mActivity.setNeedPopSaveDialog(false);
    }

    /** After a drag the borders between the photos are drawn anew. */
    public void onItemMoveFinished() {
        notifyItemRangeChanged(0, getItemCount(), Integer.valueOf(1));
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        // Row widths depend on the border width, so every row is bound again.
        notifyDataSetChanged();
    }

    public boolean hasBorder() {
        return mHasBorder;
    }

    public void setHasBorder(boolean hasBorder) {
        mHasBorder = hasBorder;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so bind can size rows from the list's real width.
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(mInflater.inflate(R.layout.item_pic_sew, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        holder.bind(mPhotos.get(position), true);
    }

    /** Payload 1 redraws the selection frame only, 2 the photo without the fade. */
    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind with the fade.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (payloads.contains(Integer.valueOf(2))) {
            holder.bind(mPhotos.get(position), false);
        } else {
            holder.updateSelection();
        }
    }

    public class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pic_sew_image);
            itemView.setOnClickListener(this);
        }

        void bind(PicSewPhoto photo, boolean fade) {
            // Before the first layout the list is 0 wide, so the screen width is used instead.
            int listWidth = mRecyclerView != null && mRecyclerView.getWidth() > 0 ? mRecyclerView.getWidth()
                    : mActivity.getResources().getDisplayMetrics().widthPixels;
            // The border is taken off both sides: a list 1080 wide with a border of 20 leaves
            // 1040.
            int width = listWidth - 2 * (mHasBorder ? mBorderWidth : 0);
            // At 90 or 270 degrees the photo lies on its side, so width and height swap.
            boolean upright = photo.getRotationDegrees() % 180 == 0;
            int w = upright ? photo.getResWidth() : photo.getResHeight();
            int h = upright ? photo.getResHeight() : photo.getResWidth();
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = width;
            // The height keeps the aspect ratio: at width 1040, an upright 4000x3000 photo gets
            // 1040*3000/4000 = 780. The long cast keeps the product from overflowing int, and the
            // max calls guard against a zero width and a zero height.
            params.height = Math.max(1, (int) ((long) width * h / Math.max(1, w)));
            image.setLayoutParams(params);
            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(mActivity)
                    .load(photo.getPath()).diskCacheStrategy(DiskCacheStrategy.NONE).transform(photo.getTransformation());
            if (fade) request = request.transition(DrawableTransitionOptions.withCrossFade());
            request.into(image);
            updateSelection();
        }

        void updateSelection() {
            // The frame depends on the current adapter position, so it stays right after inserts,
            // removals and moves.
            itemView.setSelected(getAdapterPosition() == mSelectedPosition);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The position is read when the tap happens, so it matches the list after any
                // drag.
                mActivity.popupEditWindow(position);
            }
        }
    }
}

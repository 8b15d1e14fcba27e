/*
 * Shows the stitch's photos as a horizontal list with a delete button on each, plus an add cell as
 * the last item. The sheet's view is inflated into the activity's sheet layout the first time show
 * runs. The list passed to show is changed in place by delete, which then tells the activity's
 * stitch adapter and photo count. SheetListener hears each change of visibility.
 */
package com.prisario.camera.ui.picsew;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lb.library.ToastUtils;
import com.prisario.camera.activity.PicsewActivity;
import com.prisario.camera.entity.PicSewPhoto;
import com.prisario.camera.utils.ActivityLauncher;

import java.util.ArrayList;

import photo.filter.selfie.beauty.camera.R;

/**
 * The sheet the title opens: the photos in a row, each with a delete button, and a cell that adds a
 * photo from the picker (the answer comes to the screen under request REQUEST_ADD_PHOTO_CODE). One
 * photo always stays.
 */
public class BottomSheet {

    /**
     * Called after the sheet's visibility has changed, on show and on a hide that actually hides
     * it.
     */
    public interface SheetListener {
        void onShow();

        void onHide();
    }

    private final PicsewActivity mActivity;
    private final SheetListener mListener;
    private View mView;
    private SheetAdapter mAdapter;
    private ArrayList<PicSewPhoto> mPhotos;

    public BottomSheet(PicsewActivity activity, SheetListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Runs only once, from the first show. The touch listener consumes every touch on the sheet so
     * taps never reach the stitch views beneath it.
     */
    private void create() {
        ViewGroup container = mActivity.findViewById(R.id.picsew_sheet_layout);
        mView = LayoutInflater.from(mActivity).inflate(R.layout.picsew_bottom_sheet, container, false);
        container.addView(mView);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The close button is handled by the activity's own click handler, not by this class.
        mView.findViewById(R.id.close_expand_btn).setOnClickListener(mActivity);
        RecyclerView list = mView.findViewById(R.id.sheet_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        mAdapter = new SheetAdapter();
        list.setAdapter(mAdapter);
    }

    public void show(ArrayList<PicSewPhoto> photos) {
        mPhotos = photos;
        // The view is created before notifyDataSetChanged because the adapter exists only after
        // create.
        if (mView == null) create();
        mAdapter.notifyDataSetChanged();
        mView.setVisibility(View.VISIBLE);
        if (mListener != null) mListener.onShow();
    }

    public void hide() {
        // Returns early before the first show or when the sheet is already hidden, so onHide fires
        // at most once per show.
        if (mView == null || mView.getVisibility() != View.VISIBLE) return;
        mView.setVisibility(View.GONE);
        if (mListener != null) mListener.onHide();
    }

    public boolean isShow() {
        return mView != null && mView.getVisibility() == View.VISIBLE;
    }

    public void refresh() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    public void release() {
        // With the list gone, getItemCount reports zero on the next refresh.
        mPhotos = null;
    }

    /** Takes the photo out of the stitch; refused for the last one. */
    public boolean delete(int position) {
        // A null list or a single photo is refused with a tip. With two photos, deleting one
        // leaves one, and the next delete is refused.
        if (mPhotos == null || mPhotos.size() <= 1) {
            ToastUtils.show(mActivity, R.string.picsew_keep_one_photo);
            return false;
        }
        // The photo is removed before the stitch adapter and the photo count are told, so both see
        // the new size.
        mPhotos.remove(position);
        mActivity.mPicSewAdapter.notifyPhotoRemoved(mPhotos, position);
        mActivity.notifyPictureAmountChanged(mPhotos.size());
        mActivity.setNeedPopSaveDialog(false);
        refresh();
        return true;
    }

    private class SheetAdapter extends RecyclerView.Adapter<SheetHolder> {
        @Override
        public int getItemCount() {
            // The extra item is the add cell. With three photos there are four items, and position
            // 3 is the add cell.
            return mPhotos == null ? 0 : mPhotos.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 marks the add cell, which takes its own layout in onCreateViewHolder.
            return position == mPhotos.size() ? 1 : 0;
        }

        @NonNull
        @Override
        public SheetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SheetHolder(LayoutInflater.from(mActivity).inflate(
                    viewType == 1 ? R.layout.item_pic_sew_sheet_add : R.layout.item_pic_sew_sheet, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SheetHolder holder, int position) {
            // Only holders with a sheet_thumb view load a photo, so the add cell at position
            // mPhotos.size() never indexes past the list.
            if (holder.thumb != null) {
                PicSewPhoto photo = mPhotos.get(position);
                Glide.with(mActivity).load(photo.getPath()).transform(photo.getTransformation()).into(holder.thumb);
            }
        }
    }

    private class SheetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumb;

        SheetHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.sheet_thumb);
            View delete = itemView.findViewById(R.id.sheet_delete);
            // A cell with a delete button reacts only through that button. A cell without one,
            // such as the add cell, takes clicks on the whole item.
            if (delete != null) {
                delete.setOnClickListener(this);
            } else {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is reported while the list is being updated, for example just after a
            // removal, and such clicks are ignored.
            if (position == RecyclerView.NO_POSITION) return;
            if (v.getId() == R.id.sheet_delete) {
                delete(position);
            } else {
                // The chosen photo comes back to the activity under this request code, not to the
                // sheet.
                ActivityLauncher.pickPhoto(mActivity, PicsewActivity.REQUEST_ADD_PHOTO_CODE);
            }
        }
    }
}

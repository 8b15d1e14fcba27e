/*
 * Row view for the free-mode background skin list. Row 0 opens a picker for the user's own image,
 * rows 1 and 2 are bundled asset skins, and later rows are downloadable skins whose download state
 * drives a progress view. The holder also listens to DownloadManager and reacts only when an event
 * URL matches its current row, because recycled holders can get events registered for earlier
 * rows. Choosing a skin changes the controller's background, stores it in preferences and moves
 * the adapter's selection.
 */
package com.prisario.photoeditor.puzzle.editor.free;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;

import base.common.app.image.loader.ImageLoader;

import com.prisario.photoeditor.model.download.DownloadListener;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

class FreeFilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
    final PuzzleFreeController controller;
    private ImageView mImageView;
    private View mSelectView;
    private final DownloadProgressView mProgress;

    FreeFilterHolder(PuzzleFreeController controller, View itemView) {
        super(itemView);
        this.controller = controller;
        mImageView = (ImageView) itemView.findViewById(R.id.item_puzzle_editor_free_image);
        mSelectView = itemView.findViewById(R.id.item_puzzle_editor_free_select);
        mProgress = (DownloadProgressView) itemView.findViewById(R.id.download_progress);
        itemView.setOnClickListener(this);
    }

    /**
     * Row p shows asset icon p - 1, so row 3 shows free_2.webp. Rows after 2 take their state from
     * the download manager and register this holder for that URL; earlier rows always get state 3.
     */
    void bind(int p, boolean selected) {
        if (p == 0) {
            mProgress.setState(3);
            ImageLoader.loadImage(mImageView, Integer.valueOf(R.drawable.puzzle_user_defined));
        } else {
            ImageLoader.loadAssetImage(mImageView, FreeSkinLoader.getIconPath(p - 1));
            if (p > 2) {
                mProgress.setState(DownloadManager.getState(controller.adapter.skinUrls[p]));
                DownloadManager.attachListener(controller.adapter.skinUrls[p], this);
            } else {
                mProgress.setState(3);
            }
        }
        setSelectedView(selected);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while the holder has no adapter position or the position lies outside
        // skinUrls.
        if (getAdapterPosition() < 0 || getAdapterPosition() >= controller.adapter.skinUrls.length) return;
        // State 0 is what a failed download sets. A click then starts the download and sets state
        // 1 right away, before any callback arrives.
        if (mProgress.getState() == 0) {
            mProgress.setState(1);
            DownloadManager.download(controller.adapter.skinUrls[getAdapterPosition()], this);
            return;
        }
        // Only state 3, which bundled rows always have and downloads get on success, lets a click
        // choose the skin.
        if (mProgress.getState() != 3) {
            return;
        }
        if (getAdapterPosition() == 0) {
            controller.activity.querySkinImage();
        } else {
            String skin;
            // Bundled rows draw the background from the asset icon path, then take the adapter's
            // list entry for the same index, which is the same asset path, to save and select.
            if (getAdapterPosition() <= 2) {
                skin = FreeSkinLoader.getIconPath(getAdapterPosition() - 1);
                controller.updateBackground(skin);
                skin = controller.adapter.getSkinUrl(getAdapterPosition() - 1);
            } else {
                // Downloaded rows use the local file path that DownloadManager gives for the URL.
                skin = DownloadManager.getFilePath(controller.adapter.skinUrls[getAdapterPosition()]);
                controller.updateBackground(skin);
            }
            controller.activity.getPuzzleSharedPreference().setFreeSkin(skin);
            controller.adapter.selectSkin(skin);
        }
    }

    @Override
    public void onDownloadEnd(String url, boolean success) {
        // Same guard as the other download callbacks: the event must be for this holder's current
        // row.
        if (getAdapterPosition() < 0 || getAdapterPosition() >= controller.adapter.skinUrls.length
                || !url.equals(controller.adapter.skinUrls[getAdapterPosition()])) {
            return;
        }
        if (success) {
            mProgress.setState(3);
            DisplayUtils.showToast(controller.activity, R.string.download_succeed);
        } else {
            mProgress.setState(0);
            DisplayUtils.showToast(controller.activity, R.string.download_failed);
        }
    }

    @Override
    public void onDownloadProgress(String url, long progress, long total) {
        if (getAdapterPosition() < 0 || getAdapterPosition() >= controller.adapter.skinUrls.length
                || !url.equals(controller.adapter.skinUrls[getAdapterPosition()])) {
            return;
        }
        mProgress.setState(2);
        // Progress is a fraction of the total; 512 of 2048 bytes gives 0.25.
        mProgress.setProgress((float) progress / (float) total);
    }

    @Override
    public void onDownloadStart(String url) {
        if (getAdapterPosition() < 0 || getAdapterPosition() >= controller.adapter.skinUrls.length
                || !url.equals(controller.adapter.skinUrls[getAdapterPosition()])) {
            return;
        }
        mProgress.setState(2);
        mProgress.setProgress(0);
    }

    public void setSelectedView(boolean selected) {
        mSelectView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}

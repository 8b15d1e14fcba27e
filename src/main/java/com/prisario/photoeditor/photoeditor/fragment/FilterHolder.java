/*
 * Binds one filter cell, its selection frame, thumbnail and name, and on a tap makes that cell's
 * filter the fragment's current one.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.model.filter.GpuImageRenderer;
import com.prisario.camera.model.gpu.factory.GpuFilterFactory;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import photo.filter.selfie.beauty.camera.R;

/**
 * Thumbnail cell in the filter list. Each holder owns its own GpuImageRenderer, fed with the
 * fragment's scaledBitmap.
 */
class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Renderer owned by this holder and given the fragment's thumbnail bitmap once at
     * construction; FilterHolderRenderTask is handed this holder along with the position.
     */
    final GpuImageRenderer gpuImage;
    final ImageView mFilterThumb;
    private final TextView mFilterName;
    final FilterFragment filterFragment;

    public FilterHolder(FilterFragment filterFragment, View itemView) {
        super(itemView);
        this.filterFragment = filterFragment;
        mFilterThumb = itemView.findViewById(R.id.filter_thumb);
        mFilterName = itemView.findViewById(R.id.filter_name);
        // The editor's filters are all built in: nothing to download, so no download mark.
        ((DownloadProgressView) itemView.findViewById(R.id.download_progress)).setState(3);
        itemView.setOnClickListener(this);
        gpuImage = new GpuImageRenderer(filterFragment.mActivity);
        gpuImage.setImage(filterFragment.scaledBitmap);
    }

    /**
     * Sets the adapter's border only when the position matches the selected index and clears it
     * otherwise, so a recycled cell never keeps an old frame.
     */
    final void setFrame(int position) {
        if (filterFragment.mCurrentFilterIndex == position) {
            ((FrameLayout) itemView).setForeground(filterFragment.mAdapter.borderDrawable);
        } else {
            ((FrameLayout) itemView).setForeground(null);
        }
    }

    public void bind(final int position) {
        setFrame(position);
        // Position 0 is the unfiltered entry, so its thumbnail is shown directly. The others are
        // rendered on the background executor.
        if (position == 0) {
            mFilterThumb.setImageBitmap(filterFragment.scaledBitmap);
        } else {
            ThreadPools.getBackgroundExecutor().execute(new FilterHolderRenderTask(this, position));
        }
        int filterRes = GpuFilterFactory.getNameRes(position);
        // A name id of -1 from the factory marks an entry without its own name, shown with the
        // "none" text.
        if (filterRes == -1) {
            mFilterName.setText(R.string.filter_none);
        } else {
            mFilterName.setText(filterRes);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the already selected cell does nothing.
        if (filterFragment.mCurrentFilterIndex == getAdapterPosition()) {
            return;
        }
        filterFragment.mCurrentFilter = (GPUImageFilter) filterFragment.mAdapter.items.get(getAdapterPosition());
        filterFragment.mGpuImage.setFilter(filterFragment.mCurrentFilter);
        filterFragment.mGpuImage.requestRender();
        // The old index is notified before it is overwritten so its frame is cleared, then the new
        // one so it gets the border; e.g. moving from 2 to 5 refreshes cells 2 and 5.
        filterFragment.mAdapter.notifyItemChanged(filterFragment.mCurrentFilterIndex, filterFragment.UPDATE_FRAME);
        filterFragment.mCurrentFilterIndex = getAdapterPosition();
        filterFragment.mAdapter.notifyItemChanged(filterFragment.mCurrentFilterIndex, filterFragment.UPDATE_FRAME);
    }
}

/*
 * View holder for one entry in the filter strip of the photo popup. Each holder builds its own
 * GPUImage from the dialog's bitmap. Position 0 shows that bitmap unchanged, and every other
 * position starts a GpuFilterTask. The label comes from the adapter's FilterItem at the same
 * position, and a tap passes this holder's position to the adapter's setSelected.
 */
package com.prisario.photoeditor.puzzle.editor;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.core.editor.AppUtils;
import device.gl.GPUImage;
import base.core.editor.gpu.filter.FilterItem;

import photo.filter.selfie.beauty.camera.R;

class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView mImageView;

    private View mSelectView;

    private TextView mTextView;

    final GPUImage gpuImage;

    final PuzzleFilterDialog dialog;

    public FilterHolder(PuzzleFilterDialog dialog, View itemView) {
        super(itemView);
        this.dialog = dialog;
        mImageView = (ImageView) itemView.findViewById(R.id.item_puzzle_popup_image);
        mTextView = (TextView) itemView.findViewById(R.id.item_puzzle_popup_name);
        mSelectView = itemView.findViewById(R.id.item_puzzle_popup_select);
        itemView.setOnClickListener(this);
        // Built from dialog.bitmap when the holder is constructed, so the bitmap has to exist
        // before any holder is made; the dialog waits on its latch before it creates the adapter.
        gpuImage = new GPUImage(dialog.mAct);
        gpuImage.setImage(dialog.bitmap);
    }

    public void bind(int selected, int position) {
        if (position == 0) {
            this.mImageView.setImageBitmap(this.dialog.bitmap);
        } else {
            AppUtils.execute(new GpuFilterTask(this, position));
        }
        int filterName = ((FilterItem) this.dialog.mFilterAdapter.items.get(position)).getNameRes();
        // A name resource of -1 marks an item with no name of its own, which is shown with the
        // filter_none text.
        if (filterName == -1) {
            this.mTextView.setText(R.string.filter_none);
        } else {
            this.mTextView.setText(filterName);
        }
        this.mSelectView.setVisibility(selected == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        dialog.mFilterAdapter.setSelected(getAdapterPosition(), true);
    }
}

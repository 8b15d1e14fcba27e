/*
 * Lets the user pick a GPU filter for the editor's current bitmap from a horizontal list whose
 * thumbnails come from a small square crop of that bitmap. FilterHolder cells read and write this
 * fragment's fields directly: a tap sets mCurrentFilter and mCurrentFilterIndex, applies the
 * filter to the full-size preview and refreshes the frames of both cells. Entry 0 of the factory's
 * list is the unfiltered one, and pressing the compare button or the preview shows it until
 * release. OK either returns the bitmap unchanged for entry 0 or hides the preview and runs
 * FilterBitmapTask on the background executor.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.model.gpu.factory.GpuFilterFactory;
import com.prisario.camera.view.GPUImageView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class FilterFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    GPUImageFilter mCurrentFilter;
    GPUImageView mGpuImage;
    /**
     * Adapter position of the selected filter; 0 is the unfiltered entry, which both OK and the
     * compare touch treat specially.
     */
    int mCurrentFilterIndex;
    PhotoEditorActivity mActivity;
    /**
     * Payload FilterHolder passes with notifyItemChanged when a cell's selection frame changes.
     */
    int UPDATE_FRAME = 1;
    private Bitmap mCurrentBitmap;
    Bitmap scaledBitmap;
    FilterAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, null);
        view.setOnTouchListener(this);
        mCurrentBitmap = mActivity.getCurrentBitmap();

        int h = mCurrentBitmap.getHeight();
        int w = mCurrentBitmap.getWidth();
        // Thumbnail source is the centered square scaled to 20%, e.g. 1000x1500 has aspect 1.5, so
        // a 1000x1000 square from y = 250 becomes 200x200. Bitmaps 10 px or smaller on either side
        // are used as they are.
        if (h > 10 && w > 10) {
            float aspectRatio = (float) h / w;
            Matrix m = new Matrix();
            m.postScale((float) 0.2, (float) 0.2); //长和宽放大缩小的比例
            if (aspectRatio > 1) {
                scaledBitmap = Bitmap.createBitmap(mCurrentBitmap, 0, (h - w) / 2, w, w, m, false);
            } else if (aspectRatio < 1) {
                scaledBitmap = Bitmap.createBitmap(mCurrentBitmap, (w - h) / 2, 0, h, h, m, false);
            } else {
                scaledBitmap = Bitmap.createBitmap(mCurrentBitmap, 0, 0, w, h, m, false);
            }
        } else {
            scaledBitmap = mCurrentBitmap;
        }

        mGpuImage = view.findViewById(R.id.gpuimage);
        int colorBackground = mActivity.getResources().getColor(R.color.content_background_color);
        // Channels are converted from 0..255 to the 0..1 floats this GPU view's background takes.
        mGpuImage.setBackgroundColor(
                Color.red(colorBackground) / 255f, Color.green(colorBackground) / 255f,
                Color.blue(colorBackground) / 255f);
        RecyclerView recyclerView = view.findViewById(R.id.filter_recyclerview);
        FilterSpaceDecoration spaceDecoration = new FilterSpaceDecoration(this, mActivity.getResources().getDimensionPixelSize(R.dimen.recycler_view_item_space));
        recyclerView.addItemDecoration(spaceDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        List<GPUImageFilter> filters = GpuFilterFactory.createFilters(mActivity, mGpuImage.getFilter());
        mCurrentFilterIndex = 0;
        // Starts on entry 0, the unfiltered one; the preview gets the full bitmap, not the
        // thumbnail source.
        mCurrentFilter = filters.get(mCurrentFilterIndex);
        mGpuImage.setImage(mCurrentBitmap);
        mAdapter = new FilterAdapter(this, filters);
        recyclerView.setAdapter(mAdapter);
        view.findViewById(R.id.filter_compare_btn).setOnTouchListener(this);
        mGpuImage.setOnTouchListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                mActivity.onBackPressed();
                break;
            case R.id.ok_btn:
                // With no filter chosen, the original bitmap is handed back without any GPU work.
                if (mCurrentFilterIndex == 0) {
                    mActivity.onBitmapChanged(mCurrentBitmap);
                    mActivity.onBackPressed();
                } else {
                    mActivity.processing(true);
                    mGpuImage.setVisibility(View.GONE);
                    ThreadPools.getBackgroundExecutor().execute(new FilterBitmapTask(this));
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.filter_compare_btn || v.getId() == R.id.gpuimage) {
            // Returning false leaves the touch unconsumed, since there is nothing to compare while
            // no filter is selected.
            if (mCurrentFilterIndex == 0) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mGpuImage.setFilter((GPUImageFilter) mAdapter.items.get(0));
                    mGpuImage.requestRender();
                    v.setPressed(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    mGpuImage.setFilter(mCurrentFilter);
                    mGpuImage.requestRender();
                    v.setPressed(false);
                    break;
            }
        }
        // Every other view, such as the root, has its touches consumed.
        return true;
    }
}

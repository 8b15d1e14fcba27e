/*
 * Lets the user pick a frame or vignette for the editor's current bitmap, previewing the choice
 * full-size in a GPUImageView and as thumbnails in a horizontal RecyclerView. onCreateView must
 * build scaledBitmap (a centre-square crop) and the mFrameFilter list before setting the adapter,
 * because every holder reads both. Tapping a holder swaps the preview's filter, giving a blend
 * filter a freshly drawn frame bitmap sized to the photo's aspect, and moves the highlight by
 * refreshing the old and new positions. OK either hands back the unchanged bitmap for position 0
 * or hides the preview and runs FrameBitmapTask on the background executor; onDestroyView recycles
 * the frame bitmaps held by blend filters.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.model.filter.GpuImageRenderer;
import com.prisario.camera.view.GPUImageView;
import com.lb.library.DisplayUtils;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import lib.image.io.AppUtils;

import java.util.ArrayList;

import photo.filter.selfie.beauty.camera.R;

public class FrameFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    Bitmap scaledBitmap;
    int bmpH;
    int bmpW;
    FrameAdapter mAdapter;
    GPUImageView mGpuImage;
    GPUImageFilter mCurrentFilter;
    int mCurrentFilterIndex;
    /**
     * Filters indexed by adapter position; entry 0 is whatever filter the preview view had when
     * the list was built, so choosing it restores the unframed look.
     */
    ArrayList mFrameFilter;
    PhotoEditorActivity mActivity;
    /**
     * Number of list positions; getFilter(int), getFrameDrawableResId and the centring sum in
     * onCreateView all assume positions 0 to 12.
     */
    private final int frameCount = 13;
    private Bitmap mCurrentBitmap;

    // 0 keeps the view's current filter, 10-12 are special filters, the rest draw a frame image
    final GPUImageFilter getFilter(int position) {
        // Positions 1 to 9 fall to the default, a blend filter with no bitmap until its item is
        // tapped. Each call builds new instances, so filters made by bind are separate objects
        // from those stored in mFrameFilter.
        switch (position) {
            case 0:
                return mGpuImage.getFilter();
            case 10:
                return new GPUImageVignetteFilter();
            case 11:
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{1f, 1f, 1f}, 0.3f, 0.75f);
            case 12:
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.9f, 0.4f, 0.6f}, 0.2f, 0.8f);
            default:
                return new GPUImageNormalBlendFilter();
        }
    }

    /**
     * Filling by index keeps list index equal to adapter position, which onClick relies on when it
     * fetches mFrameFilter.get(getAdapterPosition()).
     */
    private ArrayList getFilter() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < frameCount; i++) {
            list.add(i, getFilter(i));
        }
        return list;
    }

    /**
     * Stretches the frame drawable to width by height in a new bitmap, using ARGB_4444 from API 21
     * and ARGB_8888 below; the blend filter that receives it holds it until recycleBitmap.
     */
    public Bitmap getFrame(int position, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(mActivity, getFrameDrawableResId(position));
        drawable.setBounds(0, 0, width, height);
        Bitmap createBitmap = Bitmap.createBitmap(width, height,
                Build.VERSION.SDK_INT >= 21 ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(createBitmap));
        return createBitmap;
    }

    /**
     * Positions 2 to 9 map to frame1 to frame8; every other value, including 0, 1 and 10 to 12,
     * gets frame0. The parameter is reused to carry the resource id.
     */
    public int getFrameDrawableResId(int i) {
        switch (i) {
            case 2:
                i = R.drawable.frame1;
                break;
            case 3:
                i = R.drawable.frame2;
                break;
            case 4:
                i = R.drawable.frame3;
                break;
            case 5:
                i = R.drawable.frame4;
                break;
            case 6:
                i = R.drawable.frame5;
                break;
            case 7:
                i = R.drawable.frame6;
                break;
            case 8:
                i = R.drawable.frame7;
                break;
            case 9:
                i = R.drawable.frame8;
                break;
            default:
                i = R.drawable.frame0;
                break;
        }
        return i;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity is not a PhotoEditorActivity.
        this.mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            this.mActivity.onBackPressed();
        } else if (id == R.id.ok_btn) {
            // Index 0 is the original filter, so the current bitmap is handed back as it is
            // without rendering.
            if (this.mCurrentFilterIndex != 0) {
                this.mActivity.processing(true);
                // Flags processing and hides the preview before the frame is rendered off the UI
                // thread.
                this.mGpuImage.setVisibility(View.GONE);
                ThreadPools.getBackgroundExecutor().execute(new FrameBitmapTask(this));
                return;
            }
            this.mActivity.onBitmapChanged(this.mCurrentBitmap);
            this.mActivity.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_frame, null);
        // The root swallows touches through onTouch so they don't reach views underneath.
        inflate.setOnTouchListener(this);
        this.mCurrentBitmap = this.mActivity.getCurrentBitmap();
        this.bmpH = this.mCurrentBitmap.getHeight();
        this.bmpW = this.mCurrentBitmap.getWidth();
        Matrix matrix = new Matrix();
        float ratio = ((float) this.bmpH) / ((float) this.bmpW);
        // Shrinks the crop to 20% when either side exceeds a fifth of the screen; e.g. a 4000x3000
        // photo on a 1080-wide screen gives a 3000x3000 crop scaled to 600x600.
        if (this.bmpW > DisplayUtils.getScreenWidth(this.mActivity) / 5 || this.bmpH > DisplayUtils.getScreenHeight(this.mActivity) / 5) {
            matrix.postScale(0.2f, 0.2f);
        }
        // Crop the centre square of the picture for the thumbnails
        Bitmap bitmap;
        int x = 0;
        int y;
        int width;
        int height;
        // Portrait example: 1000x1500 gives ratio 1.5, so y = (1500 - 1000) / 2 = 250 and a
        // 1000x1000 square from rows 250 to 1249.
        if (ratio > 1.0f) {
            bitmap = this.mCurrentBitmap;
            x = 0;
            y = (this.bmpH - this.bmpW) / 2;
            width = this.bmpW;
            height = this.bmpW;
        } else if (ratio < 1.0f) {
            bitmap = this.mCurrentBitmap;
            y = 0;
            x = (this.bmpW - this.bmpH) / 2;
            width = this.bmpH;
            height = this.bmpH;
        } else {
            bitmap = this.mCurrentBitmap;
            y = 0;
            width = this.bmpW;
            height = this.bmpH;
        }
        this.scaledBitmap = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, false);
        this.mGpuImage = (GPUImageView) inflate.findViewById(R.id.gpuimage);
        int color = this.mActivity.getResources().getColor(R.color.content_background_color);
        // The GL background colour takes channels from 0 to 1, so each 0-255 channel is divided by
        // 255.
        this.mGpuImage.setBackgroundColor(((float) Color.red(color)) / 255.0f, ((float) Color.green(color)) / 255.0f, ((float) Color.blue(color)) / 255.0f);
        this.mFrameFilter = getFilter();
        this.mCurrentFilterIndex = 0;
        // Position 0 starts selected, matching the preview's unchanged filter.
        this.mCurrentFilter = (GPUImageFilter) this.mFrameFilter.get(0);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.frame_recyclerview);
        int dimensionPixelSize = this.mActivity.getResources().getDimensionPixelSize(R.dimen.recycler_view_item_space);
        recyclerView.addItemDecoration(new FrameSpaceDecoration(this, dimensionPixelSize));
        // Horizontal, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, 0, false));
        // scaledBitmap is already set here, which each holder's GpuImageRenderer needs when the
        // adapter creates it.
        recyclerView.setAdapter(this.mAdapter = new FrameAdapter(this));
        // Centre the list when all items fit on the screen
        int overflow = (dimensionPixelSize * (2 * frameCount) + AppUtils.dpToPx(this.mActivity, 56) * frameCount) - DisplayUtils.getScreenWidth(this.mActivity);
        // Total width is 13 items of 56dp plus spacing on both sides of each; only when that is
        // narrower than the screen is the shortfall split into equal left and right margins.
        if (overflow < 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.rightMargin = layoutParams.leftMargin = (-overflow) / 2;
        }
        // The preview gets the full-size bitmap, not the cropped thumbnail.
        this.mGpuImage.setImage(this.mCurrentBitmap);
        inflate.findViewById(R.id.cancel_btn).setOnClickListener(this);
        inflate.findViewById(R.id.ok_btn).setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // recycleBitmap is called only on entries that are frame (normal blend) filters.
        for (int i = 0; i < this.mFrameFilter.size(); i++) {
            GPUImageFilter filter = (GPUImageFilter) this.mFrameFilter.get(i);
            if (filter instanceof GPUImageNormalBlendFilter) {
                ((GPUImageNormalBlendFilter) filter).recycleBitmap();
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consumes every touch so it does not pass through the fragment.
        return true;
    }

    /**
     * Each holder owns its own GpuImageRenderer, loaded with the shared scaledBitmap.
     */
    class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView mFilterThumb;
        private final ImageView mFilterFrame;
        GpuImageRenderer gpuImage;
        final FrameFragment frameFragment;

        public FrameHolder(FrameFragment frameFragment, View view) {
            super(view);
            this.frameFragment = frameFragment;
            this.mFilterThumb = (ImageView) view.findViewById(R.id.filter_thumb);
            this.mFilterFrame = (ImageView) view.findViewById(R.id.filter_frame);
            view.setOnClickListener(this);
            this.gpuImage = new GpuImageRenderer(frameFragment.mActivity);
            this.gpuImage.setImage(frameFragment.scaledBitmap);
        }

        public void bind(int i) {
            // Highlights the selected position with the adapter's border as foreground, so
            // itemView must be a FrameLayout.
            if (frameFragment.mCurrentFilterIndex == i) {
                ((FrameLayout) this.itemView).setForeground(this.frameFragment.mAdapter.borderDrawable);
            } else {
                ((FrameLayout) this.itemView).setForeground(null);
            }
            GPUImageFilter filter = frameFragment.getFilter(i);
            // Position 0 and frame positions need no GPU work: the raw crop is shown with the
            // frame drawable layered above it in a second ImageView. Vignettes clear that layer
            // and render the thumbnail on the background executor with this holder's renderer.
            if (i == 0 || (filter instanceof GPUImageNormalBlendFilter)) {
                this.mFilterThumb.setImageBitmap(frameFragment.scaledBitmap);
                if (i == 0) {
                    this.mFilterFrame.setImageDrawable(null);
                } else {
                    this.mFilterFrame.setImageResource(frameFragment.getFrameDrawableResId(i));
                }
            } else {
                this.mFilterFrame.setImageDrawable(null);
                ThreadPools.getBackgroundExecutor().execute(new FrameHolderRenderTask(this, filter));
            }
        }

        @Override
        public void onClick(View view) {
            // Tapping the item that is already selected does nothing.
            if (frameFragment.mCurrentFilterIndex != getAdapterPosition()) {
                frameFragment.mCurrentFilter = (GPUImageFilter) frameFragment.mFrameFilter.get(getAdapterPosition());
                if (frameFragment.mCurrentFilter instanceof GPUImageNormalBlendFilter) {
                    ((GPUImageNormalBlendFilter) frameFragment.mCurrentFilter).recycleBitmap();
                    // The frame is sized to the photo's aspect; landscape example: ratio 0.75 on a
                    // 1080-wide screen gives 1080 by 810.
                    float ratio = ((float) frameFragment.bmpH) / ((float) frameFragment.bmpW);
                    int frameWidth;
                    int frameHeight;
                    if (ratio < 1.0f) {
                        frameWidth = DisplayUtils.getScreenWidth(frameFragment.mActivity);
                        frameHeight = (int) (((float) frameWidth) * ratio);
                    } else if (ratio > 1.0f) {
                        // Portrait case takes the preview view's width as the height; e.g. ratio
                        // 1.5 and width 1080 give 1080 high by 720 wide.
                        frameHeight = frameFragment.mGpuImage.getWidth();
                        frameWidth = (int) (((float) frameHeight) / ratio);
                    } else {
                        frameWidth = DisplayUtils.getScreenWidth(frameFragment.mActivity);
                        frameHeight = frameWidth;
                    }
                    ((GPUImageNormalBlendFilter) frameFragment.mCurrentFilter).setBitmap(frameFragment.getFrame(getAdapterPosition(), frameWidth, frameHeight));
                }
                frameFragment.mGpuImage.setFilter(frameFragment.mCurrentFilter);
                frameFragment.mGpuImage.requestRender();
                // The old position is refreshed before the index changes so it drops its border,
                // then the new one is refreshed to gain it.
                this.frameFragment.mAdapter.refreshItem(this.frameFragment.mCurrentFilterIndex);
                frameFragment.mCurrentFilterIndex = getAdapterPosition();
                this.frameFragment.mAdapter.refreshItem(frameFragment.mCurrentFilterIndex);
            }
        }
    }
}

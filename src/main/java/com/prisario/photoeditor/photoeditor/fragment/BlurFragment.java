/*
 * Lets the user apply one of three GPU blur filters (round, linear, mosaic) to the current
 * EditHistory bitmap with a live GPUImageView preview. The filter in mCurrentFilter receives every
 * input: the seek bar sets its strength, a one-finger drag moves it through translate, and a pinch
 * resizes it through changeScale, each followed by a re-render. Each filter keeps its own
 * progress, which is restored to the seek bar when its button is chosen. OK hides the preview and
 * runs BlurApplyTask through AppUtils.execute; cancel goes back through the activity.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import lib.editor.common.AppUtils;
import lib.editor.common.filter.BlurFilter;
import lib.editor.common.filter.LinearBlurFilter;
import lib.editor.common.filter.MosaicFilter;
import lib.editor.common.filter.RoundBlurFilter;

import com.prisario.photoeditor.photoeditor.EditHistory;
import com.prisario.photoeditor.photoeditor.PhotoEditorActivity;
import com.prisario.photoeditor.photoeditor.view.GPUImageView;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;

import photo.filter.selfie.beauty.camera.R;

public class BlurFragment extends Fragment
        implements View.OnTouchListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener {

    PhotoEditorActivity mActivity;

    GPUImageView mGpuImage;

    /**
     * Colour of the selected button; unselected ones use -1, opaque white.
     */
    private int themeColor;

    private LinearLayout mSelectedView;

    private GestureDetector gestureDetector;

    private BlurFilter mCurrentFilter;

    /**
     * Indexed 0 round, 1 linear, 2 mosaic, matching the index onClick passes to onBlurBtnClick.
     */
    private ArrayList baseBlurFilters;

    private AppCompatSeekBar mBlurSeekBar;

    private TextView mBlurValueTxt;

    private ScaleGestureDetector scaleGestureDetector;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.fragment_blur, null);
        mainView.setOnTouchListener(this);

        Bitmap cacheBitmap = EditHistory.getInstance().getCurrentBitmap();

        themeColor = mActivity.getResources().getColor(R.color.this_blue);

        mGpuImage = (GPUImageView) mainView.findViewById(R.id.gpuimage);

        // Fit the preview into the available area while keeping the bitmap's aspect ratio
        float heightWidthScale = (float) cacheBitmap.getHeight() / cacheBitmap.getWidth();
        int schreenWidth = DisplayUtils.getScreenWidth(mActivity);

        // GPU_IMAGE_HEIGHT is the height of the preview area. With the screen width it sets the
        // fit, e.g. a 1000x2000 bitmap in a 1200 px high area on a 1080 px screen gets width 1200
        // / 2.0 = 600.
        float widthHeightScale = (float) getArguments().getInt("GPU_IMAGE_HEIGHT", 0) / schreenWidth;

        ViewGroup.LayoutParams layoutParams = mGpuImage.getLayoutParams();
        if (heightWidthScale > widthHeightScale) {
            layoutParams.width = (int) (getArguments().getInt("GPU_IMAGE_HEIGHT", 0) / heightWidthScale);
        } else if (heightWidthScale < widthHeightScale) {
            layoutParams.height = (int) (heightWidthScale * schreenWidth);
        }

        mGpuImage.setLayoutParams(layoutParams);

        mGpuImage.setImage(cacheBitmap);

        baseBlurFilters = new ArrayList();
        baseBlurFilters.add(new RoundBlurFilter(mActivity));
        baseBlurFilters.add(new LinearBlurFilter(mActivity));
        baseBlurFilters.add(new MosaicFilter(mActivity));

        mCurrentFilter = (BlurFilter) baseBlurFilters.get(0);
        mGpuImage.setFilter(mCurrentFilter);
        // Touches on the preview drive the gesture detectors in onTouch.
        mGpuImage.setOnTouchListener(this);

        gestureDetector = new GestureDetector(mActivity, this);

        scaleGestureDetector = new ScaleGestureDetector(mActivity, this);

        mBlurSeekBar = (AppCompatSeekBar) mainView.findViewById(R.id.blur_seek_bar);
        // Starts at 50 with a matching label; the reset button compares against that label text.
        mBlurSeekBar.setProgress(50);
        mBlurSeekBar.setOnSeekBarChangeListener(this);

        mBlurValueTxt = (TextView) mainView.findViewById(R.id.blur_value_txt);
        mBlurValueTxt.setText("50");

        LinearLayout bts = (LinearLayout) mainView.findViewById(R.id.blur_round);
        bts.setOnClickListener(this);
        AppUtils.initButton(bts, R.drawable.vector_blur_round, R.string.photoeditor_blur_round);
        mSelectedView = bts;
        bts = (LinearLayout) mainView.findViewById(R.id.blur_linear);
        bts.setOnClickListener(this);
        AppUtils.initButton(bts, R.drawable.vector_blur_linear, R.string.photoeditor_blur_linear);
        bts = (LinearLayout) mainView.findViewById(R.id.blur_mosaic);
        bts.setOnClickListener(this);
        AppUtils.initButton(bts, R.drawable.vector_blur_mosaic, R.string.photoeditor_mosaic);

        // Round is preselected, matching mCurrentFilter set to index 0 above.
        setSelectedView(mSelectedView, true);

        mainView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mainView.findViewById(R.id.ok_btn).setOnClickListener(this);
        mainView.findViewById(R.id.btn_reset).setOnClickListener(this);

        return mainView;
    }

    /**
     * Children 0 and 1 must be the icon and the label.
     */
    private void setSelectedView(LinearLayout view, boolean selected) {
        ImageView iv = (AppCompatImageView) view.getChildAt(0);
        int color = selected ? themeColor : -1;
        iv.setColorFilter(color);
        ((TextView) view.getChildAt(1)).setTextColor(color);
        view.setSelected(selected);
    }

    @Override
    public void onClick(View v) {

        boolean selectedView = false;
        // Defaults to 1 because the linear branch sets no index.
        int index = 1;
        int id = v.getId();

        if (id == R.id.blur_round) {
            // selectedView is true only when switching to a different filter type; pressing the
            // active button just restyles it.
            selectedView = !(mCurrentFilter instanceof RoundBlurFilter);
            index = 0;
        } else if (id == R.id.blur_linear) {
            selectedView = !(mCurrentFilter instanceof LinearBlurFilter);
        } else if (id == R.id.blur_mosaic) {
            selectedView = !(mCurrentFilter instanceof MosaicFilter);
            index = 2;
        } else if (id == R.id.cancel_btn) {
            mActivity.onBackPressed();
            return;

        } else if (id == R.id.ok_btn) {
            mActivity.processing(true);
            mGpuImage.setVisibility(View.GONE);
            AppUtils.execute(new BlurApplyTask(this));
            return;

        } else {
            if (id == R.id.btn_reset) {
                // Skipped when the label already reads "50". The filter is updated by hand because
                // a programmatic setProgress reaches onProgressChanged with fromUser false, which
                // it ignores.
                if (!"50".contentEquals(mBlurValueTxt.getText())) {
                    mBlurSeekBar.setProgress(50);
                    mBlurValueTxt.setText("50");
                    mCurrentFilter.setProgress(50);
                    // 0.0102 is what the seek bar's mosaic mapping gives for 50: (1 + 50) / 5000.
                    float intensity = mCurrentFilter instanceof MosaicFilter ? 0.0102f : 50f;
                    mCurrentFilter.setIntensity(intensity);
                    mGpuImage.requestRender();
                }
            }
            return;
        }
        onBlurBtnClick(selectedView, index, v);
    }

    /**
     * id is an index into baseBlurFilters, not a view id. On a switch, the chosen filter's saved
     * progress goes to the seek bar; onProgressChanged ignores that setProgress, so the filter
     * keeps the intensity it had.
     */
    public void onBlurBtnClick(boolean selectedView, int id, View view) {

        if (selectedView) {
            mCurrentFilter = (BlurFilter) baseBlurFilters.get(id);
            mGpuImage.setFilter(mCurrentFilter);
            int progress = mCurrentFilter.getProgress();
            mBlurSeekBar.setProgress(progress);
            mBlurValueTxt.setText("" + mCurrentFilter.getProgress());
        }

        // The old button is cleared before the new one is marked, so clicking the active button
        // leaves it selected.
        setSelectedView(mSelectedView, false);

        LinearLayout ll = (LinearLayout) view;
        setSelectedView(ll, true);
        mSelectedView = ll;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Both detectors see every event, so a drag and a pinch can be told apart; their results
        // are ignored and the touch is always consumed.
        if (v.getId() == R.id.gpuimage){
            gestureDetector.onTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);
        }

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {

        // The false return does not stop later gesture callbacks, since onTouch keeps consuming
        // the stream.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (this) {
            // Only single-pointer drags move the filter, so a pinch does not also pan it.
            if (e1.getPointerCount() == 1 && e2.getPointerCount() == 1) {
                mCurrentFilter.translate(distanceX, distanceY);
                mGpuImage.requestRender();
            }
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores programmatic changes, so the setProgress calls from reset and filter switches
        // never set the intensity here.
        if (fromUser) {
            synchronized (this) {
                int progressv = progress;
                mBlurValueTxt.setText(progressv + "");

                // The mosaic filter works on a much smaller scale than the blur filters
                if (mCurrentFilter instanceof MosaicFilter) {
                    // E.g. progress 0 gives 0.0002, 50 gives 0.0102 and 100 gives 0.0202; the blur
                    // filters take the raw progress as intensity.
                    float scale = (1.0f + progress) / 5000;
                    mCurrentFilter.setIntensity(scale);
                } else {
                    mCurrentFilter.setIntensity((float) progress);
                }

                mCurrentFilter.setProgress(progress);
                mGpuImage.requestRender();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        synchronized (this) {
            // The factor becomes a change: 1.05 gives +0.05 and 0.95 gives -0.05. Returning true
            // lets the detector restart its baseline, so each factor is relative to the previous
            // event.
            mCurrentFilter.changeScale(detector.getScaleFactor() - 1.0F);
            mGpuImage.requestRender();
            return true;
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        // Must return true, or the detector sends no onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

}

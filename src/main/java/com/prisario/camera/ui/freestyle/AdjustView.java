/*
 * Sets up three seek bars that do nothing while dragged. When a bar is released,
 * onStopTrackingTouch builds one filter group from the current values of all three bars and hands
 * it to FilterView.apply with the activity and the freestyle view. Each release therefore applies
 * the combination of all three settings, not just the bar that moved.
 */
package com.prisario.camera.ui.freestyle;

import android.widget.SeekBar;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.view.freestyle.FreeStyleView;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

import photo.filter.selfie.beauty.camera.R;

/**
 * The adjust panel: brightness, contrast and saturation (seek bars from 0 to 100, 50 the photo as
 * it is). Lifting the finger renders the selected photo (or all) through the three filters.
 */
public class AdjustView extends FreestyleFunctionView implements SeekBar.OnSeekBarChangeListener {
    private final FreeStyleView mFreeStyleView;
    private final SeekBar mBrightness;
    private final SeekBar mContrast;
    private final SeekBar mSaturation;

    public AdjustView(FreeStyleActivity activity, FreeStyleView freeStyleView) {
        super(activity, R.string.photoeditor_main_adjust);
        mFreeStyleView = freeStyleView;
        activity.getLayoutInflater().inflate(R.layout.layout_freestyle_adjust, mContent, true);
        mBrightness = mContent.findViewById(R.id.freestyle_adjust_brightness);
        mContrast = mContent.findViewById(R.id.freestyle_adjust_contrast);
        mSaturation = mContent.findViewById(R.id.freestyle_adjust_saturation);
        // Same range, start and listener for every bar.
        for (SeekBar bar : Arrays.asList(mBrightness, mContrast, mSaturation)) {
            bar.setMax(100);
            bar.setProgress(50);
            bar.setOnSeekBarChangeListener(this);
        }
    }

    /** The filters for the bars' values: brightness -0.5..0.5, contrast 0.5..1.5, saturation 0..2. */
    GPUImageFilter createFilter() {
        // Example with each bar at 70: brightness 0.2, contrast 1.2, saturation 1.4. At 50 the
        // values are 0, 1.0 and 1.0, which GPUImage treats as no change.
        float b = (mBrightness.getProgress() - 50) / 100f;
        float c = 0.5f + mContrast.getProgress() / 100f;
        float s = mSaturation.getProgress() / 50f;
        // The photo passes through brightness, then contrast, then saturation.
        return new GPUImageFilterGroup(Arrays.asList(new GPUImageBrightnessFilter(b),
                new GPUImageContrastFilter(c), new GPUImageSaturationFilter(s)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Rebuilt from all three bars on every release, since dragging applies nothing.
        FilterView.apply(mFreeStyleActivity, mFreeStyleView, createFilter());
    }
}

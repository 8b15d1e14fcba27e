/*
 * Lets the user tune seven GPU adjustment filters on the editor's current bitmap and preview them
 * live in a GPUImageView. Each tool button maps to one slot of gpuImageFilters through
 * operationIndex, and the seek bar writes its progress into the filter at that slot before asking
 * the view to re-render. The filter and its on-screen value share one rule: a filter whose default
 * progress is 50 is shown centred on zero. A compare button swaps the preview between
 * originalFilter and gpuImageFilterGroup while held, cancel goes back through the activity, and OK
 * hands the work to AdjustApplyTask on a pool thread.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import lib.editor.common.filter.AdjustFilter;
import lib.editor.common.filter.BrightnessFilter;
import lib.editor.common.filter.ContrastFilter;
import lib.editor.common.filter.ExposureFilter;
import lib.editor.common.filter.HueFilter;
import lib.editor.common.filter.SaturationFilter;
import lib.editor.common.filter.ShadowFilter;
import lib.editor.common.filter.TemperatureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.view.GPUImageView;
import com.prisario.photoeditor.view.DoubleOriSeekBar;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;

import photo.filter.selfie.beauty.camera.R;

public class AdjustFragment extends Fragment implements View.OnTouchListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    PhotoEditorActivity mActivity;

    GPUImageView mGpuView;

    /**
     * Buttons of the previous and the current tool; onClickBtn moves the current one into the last
     * slot before taking the clicked one.
     */
    private LinearLayout mLastSelectedView;

    private LinearLayout mCurrentSelectedView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to a PhotoEditorActivity host; any other context throws
        // here.
        mActivity = (PhotoEditorActivity) context;
    }


    private TextView mAdjustValueTextView;

    /**
     * Value label inside the selected button (its fourth child); setSelectedBtn repoints it on
     * each selection, so onProgressChanged writes to the active button.
     */
    private TextView mCurrentValueTxt;

    private DoubleOriSeekBar mAdjustSb;

    /**
     * Raw list indexed by operationIndex: 0 brightness, 1 contrast, 2 hue, 3 saturation, 4
     * exposure, 5 shadow, 6 temperature; the order must match the index each button sets in
     * onClick.
     */
    ArrayList gpuImageFilters;

    /**
     * Starts at 0, so brightness is the active tool when the view is created.
     */
    private int operationIndex;

    GPUImageFilter originalFilter;
    GPUImageFilterGroup gpuImageFilterGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_adjust, null);
        // The root consumes its touches, because onTouch returns true for any view but the compare
        // button, so they do not fall through to views beneath the fragment.
        mainView.setOnTouchListener(this);

        LinearLayout mBtnLayout = (LinearLayout) mainView.findViewById(R.id.image_button_layouts);
        int buttonCount = mBtnLayout.getChildCount();
        // Centres the button row only when all buttons fit: e.g. 7 buttons of 150 px make 1050 px,
        // less than a 1080 px screen.
        if (mActivity.getResources().getDimensionPixelSize(R.dimen.image_button_w) * buttonCount < DisplayUtils.getScreenWidth
                (mActivity)) {
            ((FrameLayout.LayoutParams) mBtnLayout.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        }

        Bitmap cacheBitmap = mActivity.getCurrentBitmap();

        mGpuView = (GPUImageView) mainView.findViewById(R.id.gpuimage);
        mGpuView.setImage(cacheBitmap);

        // The filters are created before setSelectedBtn runs below, which reads the filter at
        // operationIndex.
        gpuImageFilters = new ArrayList();
        gpuImageFilters.add(new BrightnessFilter());
        gpuImageFilters.add(new ContrastFilter());
        gpuImageFilters.add(new HueFilter());
        gpuImageFilters.add(new SaturationFilter());
        gpuImageFilters.add(new ExposureFilter());
        gpuImageFilters.add(new ShadowFilter());
        gpuImageFilters.add(new TemperatureFilter());

        // View.post queues the task on the UI thread, so it runs after onCreateView returns.
        mGpuView.post(new AdjustFilterInitTask(this));

        // The camera editor starts its tools without arguments: the area is then the tool container
        // less the tool's bottom bars.
        int gpuImageHeight = getArguments() != null ? getArguments().getInt("GPU_IMAGE_HEIGHT", 0)
                : container.getHeight() - getResources().getDimensionPixelSize(R.dimen.editor_tool_bars_height);
        // Fit the preview into the available area while keeping the bitmap's aspect ratio
        float heightWidthScale = (float) cacheBitmap.getHeight() / cacheBitmap.getWidth();
        int schreenWidth = DisplayUtils.getScreenWidth(mActivity);

        float widthHeightScale = (float) gpuImageHeight / schreenWidth;

        ViewGroup.LayoutParams layoutParams = mGpuView.getLayoutParams();

        // A bitmap taller in proportion than the area is limited by height: 1000x2000 gives 2.0
        // against 1200/1080 ≈ 1.11, so width = 1200 / 2.0 = 600. A wider one, 2000x1000, gives 0.5
        // and keeps the screen width with height = 0.5 × 1080 = 540; equal ratios leave the layout
        // params untouched.
        if (heightWidthScale > widthHeightScale) {
            layoutParams.width = (int) (gpuImageHeight / heightWidthScale);
        } else if (heightWidthScale < widthHeightScale) {
            layoutParams.height = (int) (heightWidthScale * schreenWidth);
        }

        mGpuView.setLayoutParams(layoutParams);

        LinearLayout bts = (LinearLayout) mainView.findViewById(R.id.brightness_btn);
        bts.setOnClickListener(this);
        ((LinearLayout) mainView.findViewById(R.id.contrast_btn)).setOnClickListener(this);
        ((LinearLayout) mainView.findViewById(R.id.hue_btn)).setOnClickListener(this);
        ((LinearLayout) mainView.findViewById(R.id.saturation_btn)).setOnClickListener(this);
        ((LinearLayout) mainView.findViewById(R.id.exposure_btn)).setOnClickListener(this);
        ((LinearLayout) mainView.findViewById(R.id.shadow_btn)).setOnClickListener(this);
        ((LinearLayout) mainView.findViewById(R.id.temperature_btn)).setOnClickListener(this);

        mAdjustValueTextView = (TextView) mainView.findViewById(R.id.adjust_value_txt);
        mAdjustSb = (DoubleOriSeekBar) mainView.findViewById(R.id.adjust_seek_bar);
        mAdjustSb.setOnSeekBarChangeListener(this);
        // Brightness is selected first to match operationIndex 0; there is no previous button yet.
        mCurrentSelectedView = bts;
        mLastSelectedView = null;
        setSelectedBtn(mCurrentSelectedView, mLastSelectedView, false);

        mainView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mainView.findViewById(R.id.ok_btn).setOnClickListener(this);
        // A touch listener rather than a click listener, so the original shows only while the
        // button is held.
        mainView.findViewById(R.id.adjust_compare).setOnTouchListener(this);
        mainView.findViewById(R.id.btn_reset).setOnClickListener(this);

        return mainView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.adjust_compare) {
            // Release, cancel or an outside touch restores the adjusted group; other actions such
            // as moves return false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mGpuView.setFilter(originalFilter);
                    v.setPressed(true);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    mGpuView.setFilter(gpuImageFilterGroup);
                    v.setPressed(false);
                    return true;
                default:
                    return false;
            }
        }
        // Any other view, such as the root, swallows the event.
        return true;
    }

    /**
     * Styles the selected tool button and loads its filter into the seek bar and labels, then
     * restyles the previous one. Children 1, 2 and 3 must be the icon, name and value text. It
     * reads operationIndex, so callers set the index first.
     */
    private void setSelectedBtn(LinearLayout selected, LinearLayout unselected, boolean animate) {
        if (selected != null) {
            AppCompatImageView iv = (AppCompatImageView) selected.getChildAt(1);
            TextView tv = (TextView) selected.getChildAt(2);
            mCurrentValueTxt = (TextView) selected.getChildAt(3);

            int selectedColor = getResources().getColor(R.color.this_blue);
            iv.setColorFilter(selectedColor);
            tv.setTextColor(selectedColor);
            mCurrentValueTxt.setTextColor(selectedColor);
            mCurrentValueTxt.setVisibility(View.VISIBLE);

            AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
            int value = filter.getProgress();

            // Filters whose default is 50 show their value centered around zero
            boolean isDoubleOri = filter.getDefaultProgress() == 50;
            mAdjustSb.setDoubleOri(isDoubleOri);
            // E.g. progress 70 on a 50-default filter shows "20" and progress 30 shows "-20";
            // other filters show the raw progress.
            String strValue = "" + (isDoubleOri ? value - 50 : value);

            mCurrentValueTxt.setText(strValue);
            mAdjustValueTextView.setText(strValue);
            // If the bar's value changes, this also reaches onProgressChanged, which writes the
            // same value back into the filter.
            mAdjustSb.setProgress(value);
        }

        if (unselected != null) {
            AppCompatImageView iv = (AppCompatImageView) unselected.getChildAt(1);
            TextView tv = (TextView) unselected.getChildAt(2);
            TextView vtv = (TextView) unselected.getChildAt(3);
            // -1 is the colour int 0xFFFFFFFF, opaque white.
            int unselectedColor = -1;
            iv.setColorFilter(unselectedColor);
            tv.setTextColor(unselectedColor);
            vtv.setTextColor(unselectedColor);
            // animate is true when the tool being left sat at its default, so its value label is
            // hidden; a changed tool keeps showing its value.
            vtv.setVisibility(animate ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Becomes the outgoing filter's isDefault() and is passed on as the animate flag.
        boolean selectedView = false;

        int id = v.getId();
        if (id == R.id.brightness_btn) {
            // Tapping the active tool returns early. The outgoing filter is read before
            // operationIndex changes, since afterwards the index points at the new one; the other
            // tool branches follow the same pattern.
            if (operationIndex != 0) {
                selectedView = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
                operationIndex = 0;
            } else {
                return;
            }
        } else if (id == R.id.contrast_btn) {
            if (operationIndex != 1) {
                selectedView = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
                operationIndex = 1;
            } else {
                return;
            }
        } else if (id == R.id.hue_btn) {
            if (operationIndex != 2) {
                selectedView = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
                operationIndex = 2;
            } else {
                return;
            }
        } else if (id == R.id.saturation_btn) {
            if (operationIndex != 3) {
                selectedView = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
                operationIndex = 3;
            } else {
                return;
            }
        } else if (id == R.id.exposure_btn) {
            if (operationIndex != 4) {
                selectedView = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
                operationIndex = 4;
            } else {
                return;
            }
        } else if (id == R.id.shadow_btn) {
            if (operationIndex != 5) {
                selectedView = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
                operationIndex = 5;
            } else {
                return;
            }
        } else if (id == R.id.temperature_btn) {
            if (operationIndex != 6) {
                selectedView = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
                operationIndex = 6;
            } else {
                return;
            }
        } else if (id == R.id.cancel_btn) {
            mActivity.onBackPressed();
            return;

        } else if (id == R.id.ok_btn) {
            // The busy state and the hidden preview are set before AdjustApplyTask is handed to
            // the pool executor.
            mActivity.processing(true);
            mGpuView.setVisibility(View.GONE);
            ThreadPools.getExecutor().execute(new AdjustApplyTask(this));
            return;

        } else {
            if (id == R.id.btn_reset) {
                // Goes through the seek bar so onProgressChanged updates the filter, labels and
                // render; SeekBar notifies only when the value actually changes, so a tool already
                // at its default is left as is.
                int progress = ((AdjustFilter) gpuImageFilters.get(operationIndex)).getDefaultProgress();
                mAdjustSb.setProgress(progress);
            }
            return;
        }
        // Only tool buttons reach here; every other branch returns.
        onClickBtn(v, selectedView);
    }

    /**
     * animate only decides whether the old button's value label is hidden.
     */
    public void onClickBtn(View v, boolean animate) {
        LinearLayout unselected = mCurrentSelectedView;
        mLastSelectedView = mCurrentSelectedView;
        mCurrentSelectedView = (LinearLayout) v;
        setSelectedBtn(mCurrentSelectedView, unselected, animate);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Holds the fragment's monitor while the filter changes, so code synchronized on this
        // fragment sees a settled progress. There is no fromUser check, so programmatic changes
        // pass through as well.
        synchronized (this) {
            AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
            filter.setProgress(progress);
            // Same display rule as setSelectedBtn: a 50-default filter at progress 0 shows "-50".
            String strValue = "" + (filter.getDefaultProgress() == 50 ? progress - 50 : progress);
            mCurrentValueTxt.setText(strValue);
            mAdjustValueTextView.setText(strValue);
            mGpuView.requestRender();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

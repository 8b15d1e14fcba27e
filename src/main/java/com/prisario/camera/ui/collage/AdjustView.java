/*
 * Keeps one adjust filter per tool in a fixed list, in the same order as the names, so one index
 * picks both the label and its filter. Selecting a tool loads that filter's stored progress into
 * the seek bar. Dragging only updates the number shown; releasing writes the progress into the
 * current filter and hands the whole list, wrapped as one filter group, to the collage. Each tool
 * thus keeps its own value between selections, and every release applies all seven together.
 */
package com.prisario.camera.ui.collage;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.ui.function.FunctionView;
import com.prisario.camera.utils.DefaultFilters;
import com.prisario.camera.view.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.view.DoubleOriSeekBar;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import lib.editor.common.filter.AdjustFilter;
import photo.filter.selfie.beauty.camera.R;

/**
 * The collage's adjust panel: the seven adjust tools over one seek bar; the end of a drag puts the
 * adjustments on every photo of the collage.
 */
public class AdjustView extends FunctionView implements SeekBar.OnSeekBarChangeListener {
    private static final int[] NAMES = {R.string.photoeditor_adjust_brightness, R.string.photoeditor_adjust_contrast,
            R.string.photoeditor_adjust_hue, R.string.photoeditor_adjust_saturation, R.string.photoeditor_adjust_exposure,
            R.string.photoeditor_adjust_shadow, R.string.photoeditor_adjust_temperature};

    private final JigsawModelLayout mCollageView;
    /**
     * Index i must match NAMES[i]; each entry is cast to AdjustFilter wherever it is read.
     */
    private final ArrayList<GPUImageFilter> mFilters = DefaultFilters.createAdjustFilters();
    private LinearLayout mList;
    private DoubleOriSeekBar mSeekBar;
    private TextView mValueText;
    private int mCurrent;

    public AdjustView(GridCollageActivity activity, JigsawModelLayout collageView) {
        super(activity);
        mCollageView = collageView;
    }

    @Override
    protected View createView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.collage_function_list, mFunctionLayout, false);
        ((TextView) view.findViewById(R.id.function_title)).setText(R.string.photoeditor_main_adjust);
        view.findViewById(R.id.function_close).setOnClickListener(v -> hide());
        mSeekBar = view.findViewById(R.id.function_seek_bar);
        mSeekBar.setVisibility(View.VISIBLE);
        mSeekBar.setOnSeekBarChangeListener(this);
        mValueText = view.findViewById(R.id.function_value);
        mList = view.findViewById(R.id.function_list);
        // Each tool label is 72 dp wide and 48 dp high.
        int width = DisplayUtils.dpToPx(mActivity, 72);
        for (int i = 0; i < NAMES.length; i++) {
            final int index = i;
            TextView item = new TextView(mActivity);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setBackgroundResource(R.drawable.collage_item_selector);
            item.setOnClickListener(v -> select(index));
            mList.addView(item, new LinearLayout.LayoutParams(width, DisplayUtils.dpToPx(mActivity, 48)));
        }
        // Selecting the first tool here fills the seek bar and value text before the view is first
        // shown.
        select(0);
        return view;
    }

    private void select(int index) {
        mCurrent = index;
        for (int i = 0; i < mList.getChildCount(); i++) {
            mList.getChildAt(i).setSelected(i == index);
        }
        AdjustFilter filter = (AdjustFilter) mFilters.get(index);
        // A default progress of 50 marks a tool centred at zero, so the bar is drawn from the
        // middle.
        mSeekBar.setDoubleOri(filter.getDefaultProgress() == 50);
        mSeekBar.setProgress(filter.getProgress());
        showValue(filter, filter.getProgress());
    }

    private void showValue(AdjustFilter filter, int progress) {
        // Centred tools show the offset from the middle: progress 70 shows 20 and progress 30
        // shows -20; other tools show the raw progress.
        mValueText.setText(String.valueOf(filter.getDefaultProgress() == 50 ? progress - 50 : progress));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the number follows the drag; nothing is applied until the touch ends.
        showValue((AdjustFilter) mFilters.get(mCurrent), progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Stores the released progress in the current tool's filter, then applies every tool's filter
     * at once.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((AdjustFilter) mFilters.get(mCurrent)).setProgress(seekBar.getProgress());
        // The list is copied into the group, so the group holds its own list, while its filters
        // are the same objects this panel keeps changing.
        mCollageView.setFilter(new GPUImageFilterGroup(new ArrayList<>(mFilters)), false);
    }
}

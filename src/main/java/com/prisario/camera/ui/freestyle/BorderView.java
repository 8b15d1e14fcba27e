/*
 * Turns the panel's seek bar and colour row into calls to FreeStyleView.setBorder, which both
 * controls call with a width and a colour, so each passes along the value the other last set. The
 * seek bar counts whole dp, converted to pixels on each change.
 */
package com.prisario.camera.ui.freestyle;

import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DisplayUtils;
import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.adapter.DrawColorAdapter;

import photo.filter.selfie.beauty.camera.R;

/**
 * The photo border panel: the seek bar sets the width of every photo's border (0 to 12 dp), the
 * colour row its colour.
 */
public class BorderView extends FreestyleFunctionView implements SeekBar.OnSeekBarChangeListener,
        DrawColorAdapter.OnDrawColorListener {
    private final FreeStyleView mFreeStyleView;
    private final SeekBar mSeekBar;

    public BorderView(FreeStyleActivity activity, FreeStyleView freeStyleView) {
        super(activity, R.string.border);
        mFreeStyleView = freeStyleView;
        activity.getLayoutInflater().inflate(R.layout.layout_freestyle_seek_colors, mContent, true);
        mSeekBar = mContent.findViewById(R.id.freestyle_seek_bar);
        mSeekBar.setMax(12);
        // Shows the current width in dp, rounded: a 9 px border at 3 px per dp gives 3. The max is
        // set first so the value is capped at 12, and the listener is attached afterwards so this
        // initial value does not call setBorder.
        mSeekBar.setProgress(Math.round(freeStyleView.getBorderWidth() / DisplayUtils.dpToPx(activity, 1)));
        mSeekBar.setOnSeekBarChangeListener(this);
        RecyclerView colors = mContent.findViewById(R.id.freestyle_color_list);
        colors.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colors.setAdapter(new DrawColorAdapter(activity, activity.getResources().getIntArray(R.array.freestyle_colors), this));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic changes too, since fromUser is ignored; 5 dp at 3 px per dp sets a
        // 15 px border in the current colour.
        mFreeStyleView.setBorder(DisplayUtils.dpToPx(mFreeStyleActivity, progress), mFreeStyleView.getBorderColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public int getSelectedColor() {
        return mFreeStyleView.getBorderColor();
    }

    @Override
    public void onColorClick(int color) {
        // A colour with no border yet gives the border the middle width.
        if (mSeekBar.getProgress() == 0) {
            // setProgress(6) calls onProgressChanged, which sets a 6 dp border in the old colour
            // before the new colour is applied below, reading the width back from the view.
            mSeekBar.setProgress(mSeekBar.getMax() / 2);
        }
        mFreeStyleView.setBorder(mFreeStyleView.getBorderWidth(), color);
    }
}

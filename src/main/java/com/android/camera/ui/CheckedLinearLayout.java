package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import photo.filter.selfie.beauty.camera.R;

public class CheckedLinearLayout extends LinearLayout implements Checkable {

    private boolean mChecked;

    public CheckedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (mChecked) {
            // A child with id radio_btn must exist once checked, or this throws
            // NullPointerException. Only true is pushed to it, so unchecking leaves the radio
            // button as it was.
            RadioButton radioButton = (RadioButton) findViewById(R.id.radio_btn);
            radioButton.setChecked(mChecked);
        }
        final int[] drawableState = super.onCreateDrawableState(extraSpace);
        return drawableState;
    }


    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only on a real change, so repeated calls with the same
        // value do nothing.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}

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
        // A child with id radio_btn must exist once checked, or this throws
        // NullPointerException. Both states are pushed to it when it exists, so unchecking
        // also unchecks the radio button.
        RadioButton radioButton = (RadioButton) findViewById(R.id.radio_btn);
        if (mChecked || radioButton != null) {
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

package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The shutter: inactive while a shot is being taken and saved.
 */
public class ShutterButton extends TextView {

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActive(boolean active) {
        setEnabled(active);
    }
}

package com.prisario.camera.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The settings screen's badge with the number of apps on the app wall; its round background and
 * colours come from the layout.
 */
public class AppWallSettingCountView extends AppCompatTextView {

    public AppWallSettingCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

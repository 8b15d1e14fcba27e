/*
 * Stand-in for the maker's private library class com.lb.library.configuration.ConfigurationLinearLayout,
 * which no registry serves: only the members the app calls, written from its callers.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that tells a listener when the device configuration (e.g. orientation) changes. */
public class ConfigurationLinearLayout extends LinearLayout {
    private OnConfigurationChangeListener mListener;

    public ConfigurationLinearLayout(Context context) {
        super(context);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnConfigurationChangeListener(OnConfigurationChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mListener != null) {
            mListener.onViewConfigurationChanged(newConfig);
        }
    }
}

/*
 * Base for the app's centered dialogs: each subclass supplies its content view, and onCreate
 * styles the window from the current theme and the hook methods before installing that view. The
 * window gets the theme's dialog background, centered gravity, a dim of 0.5 and a scale animation
 * style, plus a visible soft keyboard when isShowSoftInput returns true. If the content's
 * root_layout is a ConfigurationLinearLayout, each configuration change resizes the window to the
 * shorter screen side in width, with a wrapped height.
 */
package com.prisario.camera.gallery.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.prisario.base.theme.ThemeManager;
import com.lb.library.DisplayUtils;
import com.lb.library.configuration.ConfigurationLinearLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;

import photo.filter.selfie.beauty.camera.R;

/**
 * 基础对话框
 */
public abstract class BaseDialog extends AlertDialog {
    /**
     * Context passed at construction; subclasses use it to inflate their layout and read strings
     * in getContentView.
     */
    protected Context mContext;

    protected BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(ThemeManager.getInstance().getCurrentTheme().getDialogBackground());
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = getDimAmount();
            layoutParams.windowAnimations = getWindowAnimations();
            if (isShowSoftInput()) {
                layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
            window.setAttributes(layoutParams);
            // AlertDialog can set FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard away from
            // the dialog's text fields; clearing it lets EditText content take input.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // This always passes true, so the back key can dismiss every subclass dialog.
        setCancelable(isCanceledOnTouchOutside());
        // getContentView runs once per onCreate, after the window is styled and before
        // setContentView, so subclasses wire their listeners while inflating.
        View contentView = getContentView();
        View rootView = contentView.findViewById(R.id.root_layout);
        if (rootView instanceof ConfigurationLinearLayout) {
            ((ConfigurationLinearLayout) rootView).setOnConfigurationChangeListener(new OnConfigurationChangeListener() {
                @Override
                public void onViewConfigurationChanged(Configuration newConfiguration) {
                    // Example: on a 1080 x 2340 screen the width is 1080 in either orientation, so
                    // the dialog never grows past the portrait width.
                    int width = Math.min(DisplayUtils.getScreenWidth(BaseDialog.this.mContext), DisplayUtils.getScreenHeight(BaseDialog.this.mContext));
                    setWidthAndHeight(width, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            });
        }
        setContentView(contentView);
    }

    /**
     * Writes both sizes into the window's layout params; it does nothing while the dialog has no
     * window.
     */
    public void setWidthAndHeight(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = width;
            layoutParams.height = height;
            window.setAttributes(layoutParams);
        }
    }

    private float getDimAmount() {
        return 0.5f;
    }

    protected abstract View getContentView();

    private int getWindowAnimations() {
        return R.style.libfile_dialog_anim_scale_style;
    }

    private boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected boolean isShowSoftInput() {
        return false;
    }
}

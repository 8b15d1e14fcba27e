/*
 * Base for centered dialog fragments with a rounded background and a scale animation. The default
 * size is 90% of the screen width by wrap-content height. That size is computed in onAttach, where
 * subclasses can override setDialogDisplaySize or later call setHeight, and it is applied to the
 * window in onStart. On a configuration change the dialog dismisses itself and shows again through
 * the activity's fragment manager. Both dismiss and show allow state loss, so they do not throw
 * after the host has saved its state.
 */
package com.prisario.photoeditor.videoeditor;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;

import com.lb.library.DisplayUtils;

import java.lang.reflect.Field;

import photo.filter.selfie.beauty.camera.R;

public abstract class BaseDialog extends DialogFragment {

    protected FragmentActivity mActivity;
    private int mDialogWidth;
    private int mDialogHeight;

    public void dismiss() {
        // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss throws
        // after onSaveInstanceState.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity, or this cast throws.
        mActivity = (FragmentActivity) activity;
        super.onAttach(activity);
        // 设置弹出尺寸
        setDialogDisplaySize(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 配置改变关闭弹窗
        this.dismiss();
        // 重新显示弹窗
        this.show(mActivity.getSupportFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
        mActivity = getActivity();
        // Uses no title bar and the Holo light dialog theme as the base style for the dialog
        // window.
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Holo_Light_Dialog);
        setShowsDialog(true);
        this.setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        //显示对话框占屏幕的百分比
        LayoutParams layoutParams = getDialog().getWindow()
                .getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Width and height come from setDialogDisplaySize or setHeight and are read here, so size
        // changes must happen before onStart.
        layoutParams.width = mDialogWidth;
        layoutParams.height = mDialogHeight;
        layoutParams.horizontalMargin = 0;
        // Gives the window the scale animation style for showing and hiding.
        layoutParams.windowAnimations = R.style.dialog_anim_scale_style;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setBackgroundDrawable(
                mActivity.getResources().getDrawable(
                        R.drawable.round_corner_background));
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * 默认显示尺寸为屏幕宽度90% x 内容的包裹高度
     */
    protected void setDialogDisplaySize(Activity mContext) {
        mDialogHeight = LayoutParams.WRAP_CONTENT;
        mDialogWidth = DisplayUtils.getScaledScreenWidth(mContext, 0.90F);
    }

    /**
     * Call this after onAttach, which resets the height to WRAP_CONTENT, and before onStart, which
     * applies it.
     */
    protected void setHeight(int mDialogHeight) {
        this.mDialogHeight = mDialogHeight;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Sets DialogFragment's private mDismissed and mShownByMe flags to match a normal
            // show; if either field cannot be reached, the error is logged and the transaction
            // below still runs.
            final Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
            final Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss lets the dialog be added even after state is saved; any
            // exception here is only logged.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Base for activities shown as centred dialogs. onCreate registers the activity with ActivityStack
 * and sets a dialog background, while onDestroy removes it again. When the window attaches or the
 * configuration changes, setWindowParams sets the width to 90% of the screen, wraps the height,
 * dims what lies behind, and applies a scale animation. finish plays a scale-out exit animation.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import lib.file.core.util.ActivityStack;

import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

/**
 * 基于Activity的Dialog父类
 */
public class BaseDialogActivity extends Activity implements View.OnClickListener {

    /**
     * 对话框的ContentView的高度
     */
    private int mDialogHeight;

    /**
     * 对话框的ContentView 的宽度
     */
    private int mDialogWidth;

    /**
     * 设置显示模式为对话框模式，其宽高为屏幕宽高的0.9、-2
     */
    private void setDialogDisplaySize() {
        // Height wraps the content, so the dialog grows with its layout.
        mDialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialogWidth = DisplayUtils.getScaledScreenWidth(this, 0.9F);
    }

    /**
     * 设置Dialog对话框样式
     */
    private void setWindowParams() {
        // The size is recomputed on every call, so a rotation picks up the new screen width.
        setDialogDisplaySize();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = mDialogWidth;
        lp.height = mDialogHeight;
        lp.horizontalMargin = 0F;
        // Dims the content behind the dialog to half brightness.
        lp.dimAmount = 0.5F;
        lp.windowAnimations = R.style.libfile_dialog_anim_scale_style;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void finish() {
        super.finish();
        // Must directly follow super.finish(). Passing 0 gives the activity underneath no enter
        // animation, while this one scales out.
        overridePendingTransition(0, R.anim.libfile_dialog_scale_out);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Window attributes are applied once the window is attached, overriding the full-size
        // layout set in onCreate.
        setWindowParams();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Empty by default; subclasses override it to handle their buttons.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // -1 is MATCH_PARENT. The window is first reset to full size, then setWindowParams
        // recomputes the dialog size for the new configuration.
        this.getWindow().setLayout(-1, -1);
        setWindowParams();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入Activity管理
        ActivityStack.getInstance().add(this);

        Window window = getWindow();
        window.setLayout(-1, -1);
        // 设置背景
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.libfile_dialog_bg));
    }

    @Override
    protected void onDestroy() {
        // 从Activity管理中移除
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated without a parent, so its root layout parameters are not applied
        // inside the window.
        View view = inflater.inflate(layoutResID, null);
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }
}

package com.prisario.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's screen base: inflates {@link #getLayoutId()} as {@link #mContentView}, then hands it to
 * {@link #bindView}. Subclasses may stop before the content view is set, register on the event bus
 * for their lifetime, and receive permission answers split into granted and denied.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeSuperOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (interceptBeforeSetContentView(savedInstanceState)) {
            return;
        }
        if (isTranslucentStatusStyle()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (isBlackStatusText() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        mContentView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(mContentView);
        onContentViewReady();
        bindView(mContentView, savedInstanceState);
        if (isBusNeeded()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (isBusNeeded()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** Runs before the framework's onCreate, e.g. to change the saved state. */
    protected void beforeSuperOnCreate(Bundle savedInstanceState) {
    }

    /** Runs before the content view is set; returning true leaves the screen without it. */
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return false;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View view, Bundle savedInstanceState);

    /** Runs once the content view is set, before {@link #bindView}. */
    protected void onContentViewReady() {
    }

    /** Whether the screen receives events on the event bus while it exists. */
    protected boolean isBusNeeded() {
        return false;
    }

    /** Whether the status bar draws dark icons, for a light screen. */
    protected boolean isBlackStatusText() {
        return false;
    }

    /** Whether the content reaches under a translucent status bar. */
    protected boolean isTranslucentStatusStyle() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}

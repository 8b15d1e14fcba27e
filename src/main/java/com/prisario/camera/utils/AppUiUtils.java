package com.prisario.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.android.camera.app.CameraApp;
import com.bumptech.glide.Glide;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.lb.library.ToastUtils;
import com.lb.library.dialog.CommenMaterialDialog;

import photo.filter.selfie.beauty.camera.R;

/**
 * Shared pieces of the app's screens.
 */
public class AppUiUtils {

    /** A dialog builder with the app's title and OK / Cancel buttons; the caller sets the message. */
    public static CommenMaterialDialog.Builder createDialogBuilder(Activity activity) {
        CommenMaterialDialog.Builder builder = new CommenMaterialDialog.Builder();
        builder.title = activity.getString(R.string.app_name);
        builder.positiveText = activity.getString(android.R.string.ok);
        builder.negativeText = activity.getString(android.R.string.cancel);
        return builder;
    }

    /** The spinning ring shown while an editor is busy; start() and stop() turn it on and off. */
    public static CircularProgressDrawable createProgressDrawable(Context context) {
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setStyle(CircularProgressDrawable.DEFAULT);
        drawable.setColorSchemeColors(Color.WHITE);
        return drawable;
    }

    /** Bytes free for saving on the external storage. */
    public static long getAvailableSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /** Tells that no more stickers can be added. */
    public static void showStickerLimitTip(Context context) {
        ToastUtils.show(context, R.string.editor_sticker_limit);
    }

    /**
     * Asks whether to leave without saving: exitListener runs on "exit", cancelListener (may be
     * null) on "cancel".
     */
    public static void showExitDialog(Activity activity, DialogInterface.OnClickListener cancelListener,
                                      DialogInterface.OnClickListener exitListener) {
        CommenMaterialDialog.Builder builder = createDialogBuilder(activity);
        builder.message = activity.getString(R.string.editor_exit_message);
        builder.positiveText = activity.getString(R.string.editor_exit);
        builder.positiveListener = exitListener;
        builder.negativeListener = cancelListener;
        CommenMaterialDialog.create(activity, builder).show();
    }

    /** Drops the image loader's disk cache; call off the main thread. */
    public static void releaseCache() {
        if (CameraApp.appContext != null) {
            Glide.get(CameraApp.appContext).clearDiskCache();
        }
    }

    /** Sets a bottom-bar item's icon (its first ImageView) and label (its first TextView). */
    public static void setupMenuItem(LinearLayout item, int iconRes, int textRes) {
        for (int i = 0; i < item.getChildCount(); i++) {
            View child = item.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageResource(iconRes);
            } else if (child instanceof TextView) {
                ((TextView) child).setText(textRes);
            }
        }
    }

    /** Frees the image loader's disk cache in the background when an editing screen closes. */
    public static void release() {
        ThreadPools.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                releaseCache();
            }
        });
    }
}

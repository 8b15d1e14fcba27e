/*
 * Loads a photo off the main thread, then shows it rendered through a FaceUnity beauty item whose
 * smoothing, whitening and ruddiness levels follow three sliders. The item is created in
 * bindView() and destroyed in onDestroy(). mSource stays null until loading succeeds, and both the
 * re-render on slider release and the save button wait for it. Saving renders once more and hands
 * the bitmap to SaveBitmapTask; on success it opens the saved picture and closes this screen.
 */
package com.prisario.faceunity.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.faceunity.wrapper.faceunity;
import com.lb.library.ToastUtils;
import com.prisario.base.BaseActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.BackgroundImageLoader;
import com.prisario.camera.utils.task.SaveBitmapTask;

import java.nio.ByteBuffer;

import photo.filter.selfie.beauty.camera.R;

/**
 * Beautifies a photo: the beauty panel's sliders (smooth, whiten, ruddy) set the FaceUnity beauty
 * item's levels, the photo is shown rendered through it, and save writes the result as a new
 * picture into the save folder and the media store, then shows it.
 */
public class FUEditActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String EXTRA_PATH = "path";
    private ImageView mImageView;
    private Bitmap mSource;
    private int mBeautyItem;
    private int mFrameId;

    public static void start(Activity activity, String path) {
        activity.startActivity(new Intent(activity, FUEditActivity.class).putExtra(EXTRA_PATH, path));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fu_edit;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        mImageView = view.findViewById(R.id.fu_edit_image);
        view.findViewById(R.id.fu_edit_back).setOnClickListener(this);
        view.findViewById(R.id.fu_edit_save).setOnClickListener(this);
        ((SeekBar) view.findViewById(R.id.fu_edit_blur)).setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.fu_edit_white)).setOnSeekBarChangeListener(this);
        ((SeekBar) view.findViewById(R.id.fu_edit_red)).setOnSeekBarChangeListener(this);
        // The beautification bundle ships with the SDK.
        mBeautyItem = faceunity.fuCreateItemFromPackage(new byte[0]);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // The bitmap is decoded on a background thread and handed back through runOnUiThread; a
        // null result shows a toast and closes the screen.
        ThreadPools.BackgroundExecutor.execute(() -> {
            Bitmap bitmap = BackgroundImageLoader.loadBitmap(this, path);
            runOnUiThread(() -> {
                if (bitmap == null) {
                    ToastUtils.show(this, R.string.fu_edit_load_failed);
                    finish();
                    return;
                }
                mSource = bitmap;
                mImageView.setImageBitmap(render());
            });
        });
    }

    /** The photo rendered through the beauty item at the current levels. */
    private Bitmap render() {
        // Copies the pixels into a heap buffer, and the SDK renders into that buffer's backing
        // array in place.
        ByteBuffer buffer = ByteBuffer.allocate(mSource.getByteCount());
        mSource.copyPixelsToBuffer(buffer);
        // mFrameId grows by one on each render, so every call passes the SDK a new frame number.
        faceunity.fuRenderToRgbaImage(buffer.array(), mSource.getWidth(), mSource.getHeight(), mFrameId++, new int[]{mBeautyItem});
        Bitmap result = Bitmap.createBitmap(mSource.getWidth(), mSource.getHeight(), Bitmap.Config.ARGB_8888);
        // copyPixelsToBuffer() left the position at the end of the buffer; without the rewind,
        // copyPixelsFromBuffer() would start reading from there and find no pixels left.
        buffer.rewind();
        result.copyPixelsFromBuffer(buffer);
        return result;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Smoothing runs 0-6 in the SDK, whitening and ruddiness 0-1.
        if (seekBar.getId() == R.id.fu_edit_blur) {
            // With a maximum of 100, progress 50 gives a blur_level of 3.0 here, and a level of
            // 0.5 on the other two sliders.
            faceunity.fuItemSetParam(mBeautyItem, "blur_level", progress * 6.0 / seekBar.getMax());
        } else {
            faceunity.fuItemSetParam(mBeautyItem, seekBar.getId() == R.id.fu_edit_white ? "color_level" : "red_level",
                    (double) progress / seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Rendering waits for the slider's release instead of running on every progress step, and
        // it is skipped while the photo is still loading.
        if (mSource != null) {
            mImageView.setImageBitmap(render());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fu_edit_back) {
            onBackPressed();
        } else if (v.getId() == R.id.fu_edit_save && mSource != null) {
            // The button stays disabled while saving, so a second tap starts no second save; it is
            // enabled again only if saving fails.
            v.setEnabled(false);
            new SaveBitmapTask(getApplication(), render(), (Uri uri, String path) -> {
                if (uri == null) {
                    v.setEnabled(true);
                    ToastUtils.show(this, R.string.fu_edit_save_failed);
                    return;
                }
                ActivityLauncher.openSavedImage(this, path);
                finish();
            }).execute();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the beauty item created in bindView().
        faceunity.fuDestroyItem(mBeautyItem);
        super.onDestroy();
    }
}

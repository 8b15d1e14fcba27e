/*
 * Shows an image picked by path from the launching intent in a crop view and lets the user choose
 * a free or preset aspect ratio, type exact crop sizes, rotate and flip, then saves the crop to a
 * temporary file and returns its path and size as the activity result. bindView wires every
 * listener and decodes the bitmap off the main thread into the crop view. The crop view reports
 * window sizes through onCropWindowSizeChanged, which fills the width and height labels. Tapping a
 * label opens a keyboard-driven input row whose text is mirrored back into the labels by
 * onTextChanged. The OK button starts an asynchronous save whose completion callback sets the
 * result.
 */
package com.prisario.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.base.BaseActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.utils.KeyboardHelper;
import com.prisario.camera.utils.StorageUtil;
import com.prisario.camera.view.crop.CropImageView;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtils;

import java.io.File;

import photo.filter.selfie.beauty.camera.R;

public class CropActivity extends BaseActivity implements
    TextWatcher, OnClickListener,
    CropImageView.OnCropImageCompleteListener, CropImageView.OnCropWindowSizeChangeListener {

    private LinearLayout mLayoutWidth, mLayoutHeight, mLayoutRatioSwitch;
    private ImageView mIvCancel, mIvOk, mIvRatioSwitch;
    private TextView mTvCropWidth, mTvCropHeight;
    private CropImageView mCropImageView;
    public static final String CROP_PATH = "CROP_PATH";
    public static final String CROP_BITMAP_SIZE = "CROP_BITMAP_SIZE";
    /**
     * Pixel size of the loaded bitmap, zero until Glide delivers it; swapped on each 90 degree
     * rotation and used as the upper bound when typed sizes are validated.
     */
    private int imageWidth, imageHeight;
    private FrameLayout mLayoutInput;
    private EditText mEtInput;
    /**
     * Preset button currently highlighted; starts as the free-crop button and is replaced in
     * onCropViewClick.
     */
    private LinearLayout mCurrentSelectedView;
    private int themeColor;
    /**
     * Last crop size either reported by the crop view or confirmed from the input row; written
     * back into the labels when the keyboard hides, so unconfirmed typing is discarded.
     */
    private int oldSetWidth, oldSetHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        mIvCancel = findViewById(R.id.cancel_btn);
        mIvOk = findViewById(R.id.ok_btn);
        mLayoutWidth = findViewById(R.id.layout_width);
        mLayoutHeight = findViewById(R.id.layout_height);
        mLayoutRatioSwitch = findViewById(R.id.layout_ratio_switch);
        mLayoutWidth.setOnClickListener(this);
        mLayoutHeight.setOnClickListener(this);
        mLayoutRatioSwitch.setOnClickListener(this);
        mTvCropWidth = findViewById(R.id.tv_crop_width);
        mTvCropHeight = findViewById(R.id.tv_crop_height);
        mIvRatioSwitch = findViewById(R.id.iv_ratio_switch);
        mLayoutInput = findViewById(R.id.layout_input);
        mEtInput = findViewById(R.id.input_et);
        mEtInput.addTextChangedListener(this);
        findViewById(R.id.input_cancel_btn).setOnClickListener(this);
        findViewById(R.id.input_ok_btn).setOnClickListener(this);
        // The input row is made visible only here, when the keyboard appears, padded by the
        // keyboard height so it sits above it; the main cancel and OK buttons are hidden while it
        // is open.
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                mLayoutInput.setPadding(0, 0, 0, keyboardHeight);
                mLayoutInput.setVisibility(View.VISIBLE);
                mIvCancel.setVisibility(View.GONE);
                mIvOk.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                mLayoutInput.setVisibility(View.GONE);
                // After the input OK path, setCropFreeSize has already updated oldSetWidth and
                // oldSetHeight, so the confirmed values survive this reset; after cancel, the
                // previous values come back.
                changeBtnSelectState(false, false);
                mTvCropWidth.setText(String.valueOf(oldSetWidth));
                mTvCropHeight.setText(String.valueOf(oldSetHeight));
                mIvCancel.setVisibility(View.VISIBLE);
                mIvOk.setVisibility(View.VISIBLE);
            }
        });
        mCropImageView = findViewById(R.id.crop_image_view);
        mCropImageView.setOnCropImageCompleteListener(this);
        mCropImageView.setOnCropWindowSizeChangeListener(this);
        String path = getIntent().getStringExtra(CROP_PATH);
        // Decoding runs on the shared pool. Memory and disk caching are both skipped, so each open
        // decodes the file at the given path again, at ARGB_8888.
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Glide.with(CropActivity.this)
                    .asBitmap()
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap source, Transition<? super Bitmap> transition) {
                            mCropImageView.setImageBitmap(source);
                            // These dimensions are only known once the bitmap arrives, so the size
                            // checks in onClick compare against zero until then.
                            imageWidth = source.getWidth();
                            imageHeight = source.getHeight();
                        }

                        // the image could not be loaded, nothing to crop
                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            super.onLoadFailed(placeholder);
                            finish();
                        }
                    });
            }
        });

        // Highlight color applied to the selected preset's icon and label by setSelectedView.
        themeColor = getResources().getColor(R.color.this_blue);

        // The free preset is highlighted at start, and because onCropViewClick ignores taps on a
        // view that is already selected, tapping it again does nothing.
        mCurrentSelectedView = findViewById(R.id.btn_crop_free);
        mCurrentSelectedView.setOnClickListener(this);
        setupImageBtn(mCurrentSelectedView, R.drawable.vector_crop_free, R.string.photoeditor_crop_free);
        setSelectedView(mCurrentSelectedView, true);

        // Each preset button holds a btn_icon and a btn_name child; only the icon and label are
        // set here, and the ratio each one applies is chosen in onClick by its id.
        LinearLayout btn;
        btn = findViewById(R.id.btn_crop_1);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_ig_1_1, "IG 1:1");

        btn = findViewById(R.id.btn_crop_2);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_ig_4_5, "IG 4:5");

        btn = findViewById(R.id.btn_crop_3);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_igs_story, "Ins Story");

        btn = findViewById(R.id.btn_crop_4);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_movie, "Movie");

        btn = findViewById(R.id.btn_crop_5);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_5_4, "5:4");

        btn = findViewById(R.id.btn_crop_6);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_3_4, "3:4");

        btn = findViewById(R.id.btn_crop_7);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_4_3, "4:3");

        btn = findViewById(R.id.btn_crop_8);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_post_f, "Post");

        btn = findViewById(R.id.btn_crop_9);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_cover_f, "Cover");

        btn = findViewById(R.id.btn_crop_10);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_post_p, "Post");

        btn = findViewById(R.id.btn_crop_11);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_3_2, "3:2");

        btn = findViewById(R.id.btn_crop_12);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_2_3, "2:3");

        btn = findViewById(R.id.btn_crop_13);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_9_16, "9:16");

        btn = findViewById(R.id.btn_crop_14);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_16_9, "16:9");

        btn = findViewById(R.id.btn_crop_15);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_1_2, "1:2");

        btn = findViewById(R.id.btn_crop_16);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_cover_v, "Cover");

        btn = findViewById(R.id.btn_crop_17);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_post_r, "Post");

        btn = findViewById(R.id.btn_crop_18);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_header_r, "Header");

        btn = findViewById(R.id.btn_crop_19);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_a_4, "A4");

        btn = findViewById(R.id.btn_crop_20);
        btn.setOnClickListener(this);
        setupImageBtn(btn, R.drawable.vector_crop_a_5, "A5");

        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);

        findViewById(R.id.r_rotate_btn).setOnClickListener(this);
        findViewById(R.id.v_flip_btn).setOnClickListener(this);
        findViewById(R.id.h_flip_btn).setOnClickListener(this);
    }

    /**
     * Labels a preset button from a string resource; the overload below takes a literal label
     * instead.
     */
    private void setupImageBtn(LinearLayout parent, int iconId, int resId) {
        AppCompatImageView icon = parent.findViewById(R.id.btn_icon);
        icon.setImageResource(iconId);
        TextView name = parent.findViewById(R.id.btn_name);
        name.setText(resId);
    }

    private void setupImageBtn(LinearLayout parent, int iconId, String s) {
        AppCompatImageView icon = parent.findViewById(R.id.btn_icon);
        icon.setImageResource(iconId);
        TextView name = parent.findViewById(R.id.btn_name);
        name.setText(s);
    }

    /**
     * Relies on child order: index 0 must be the icon and index 1 the label. Unselected items use
     * an opaque gray. The parent's selected flag is what onCropViewClick checks to ignore repeat
     * taps.
     */
    private void setSelectedView(LinearLayout parent, boolean selected) {
        AppCompatImageView icon = (AppCompatImageView) parent.getChildAt(0);
        int color = selected ? themeColor : 0xFF646464;
        icon.setColorFilter(color);
        TextView name = (TextView) parent.getChildAt(1);
        name.setTextColor(color);
        parent.setSelected(selected);
    }

    /**
     * Marks which size is being edited; onTextChanged reads mLayoutWidth.isSelected() to decide
     * where typed text goes, so passing false for both leaves height as the target.
     */
    private void changeBtnSelectState(boolean widthSelected, boolean heightSelected) {
        mLayoutWidth.setSelected(widthSelected);
        mLayoutHeight.setSelected(heightSelected);
        mTvCropWidth.setSelected(widthSelected);
        mTvCropHeight.setSelected(heightSelected);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cancel_btn) {
            onBackPressed();
        } else if (viewId == R.id.ok_btn) {
            Rect rect = mCropImageView.getCropRect();
            // Height over width, for example 300 by 400 gives 1.33 and is saved, while 100 by 500
            // gives 5.0 and shows a toast; the bounds are exclusive, so exactly 1:4 is refused,
            // and a zero-width rect yields Infinity or NaN, which also fails the test.
            float ratio = rect.height() * 1.0f / rect.width();
            // only crop areas between 1:4 and 4:1 can be saved
            if (ratio > 0.25f && ratio < 4.0f) {
                mCropImageView.saveCroppedImageAsync(getOutputUri());
            } else {
                ToastUtils.show(this, R.string.proportion_is_not_supported_tip);
            }
        } else if (viewId == R.id.layout_width) {
            changeBtnSelectState(true, false);
            // setText fires onTextChanged, which writes the same value back into the label and, in
            // fixed-ratio mode, recomputes the other side; the cursor is then moved to the end of
            // the text.
            mEtInput.setText(mTvCropWidth.getText());
            mEtInput.setSelection(mEtInput.getText().length());
            showInput();
        } else if (viewId == R.id.layout_height) {
            changeBtnSelectState(false, true);
            mEtInput.setText(mTvCropHeight.getText());
            mEtInput.setSelection(mEtInput.getText().length());
            showInput();
        } else if (viewId == R.id.layout_ratio_switch) {
            // Toggles whether the free crop is locked to the current width and height ratio.
            onRatioSwitchChange(!mLayoutRatioSwitch.isSelected());
        } else if (viewId == R.id.input_cancel_btn) {
            changeBtnSelectState(false, false);
            hideInput();
        } else if (viewId == R.id.input_ok_btn) {
            // The labels, not the edit text, are parsed, since onTextChanged has already copied
            // the typed value into them; empty input became "0" there and so fails the minimum
            // check below.
            int width = Integer.parseInt(mTvCropWidth.getText().toString());
            int height = Integer.parseInt(mTvCropHeight.getText().toString());
            String tip;
            // Width must lie between the crop view's minimum result width and the image width; the
            // toast shows the allowed range as "min*max", and returning keeps the input row open
            // for correction.
            if (width > imageWidth || width < mCropImageView.getMinCropResultWidth()) {
                tip = getString(R.string.photoeditor_crop_set_width_failed, mCropImageView.getMinCropResultWidth() + "*" + imageWidth);
                ToastUtils.show(this, tip);
                return;
            }
            if (height > imageHeight || height < mCropImageView.getMinCropResultHeight()) {
                tip = getString(R.string.photoeditor_crop_set_height_failed, mCropImageView.getMinCropResultHeight() + "*" + imageHeight);
                ToastUtils.show(this, tip);
                return;
            }

            changeBtnSelectState(false, false);
            // Stores the confirmed size before hiding the keyboard, so the keyboard-hide callback
            // restores these numbers rather than the old ones.
            setCropFreeSize(width, height);
            hideInput();
        } else if (viewId == R.id.btn_crop_free) {
            // Presets pass width and height ratio parts to setAspectRatio as given; the free
            // preset's zeros are never read. Some presets share a ratio, such as btn_crop_7 and
            // btn_crop_8 at 4:3, and btn_crop_10 and btn_crop_12 at 2:3.
            onCropViewClick(v, false, 0, 0);
        } else if (viewId == R.id.btn_crop_1) {
            onCropViewClick(v, true, 1, 1);
        } else if (viewId == R.id.btn_crop_2) {
            onCropViewClick(v, true, 4, 5);
        } else if (viewId == R.id.btn_crop_3) {
            onCropViewClick(v, true, 76, 135);
        } else if (viewId == R.id.btn_crop_4) {
            onCropViewClick(v, true, 40, 17);
        } else if (viewId == R.id.btn_crop_5) {
            onCropViewClick(v, true, 5, 4);
        } else if (viewId == R.id.btn_crop_6) {
            onCropViewClick(v, true, 3, 4);
        } else if (viewId == R.id.btn_crop_7) {
            onCropViewClick(v, true, 4, 3);
        } else if (viewId == R.id.btn_crop_8) {
            onCropViewClick(v, true, 4, 3);
        } else if (viewId == R.id.btn_crop_9) {
            onCropViewClick(v, true, 45, 17);
        } else if (viewId == R.id.btn_crop_10) {
            onCropViewClick(v, true, 2, 3);
        } else if (viewId == R.id.btn_crop_11) {
            onCropViewClick(v, true, 3, 2);
        } else if (viewId == R.id.btn_crop_12) {
            onCropViewClick(v, true, 2, 3);
        } else if (viewId == R.id.btn_crop_13) {
            onCropViewClick(v, true, 9, 16);
        } else if (viewId == R.id.btn_crop_14) {
            onCropViewClick(v, true, 16, 9);
        } else if (viewId == R.id.btn_crop_15) {
            onCropViewClick(v, true, 1, 2);
        } else if (viewId == R.id.btn_crop_16) {
            onCropViewClick(v, true, 135, 76);
        } else if (viewId == R.id.btn_crop_17) {
            onCropViewClick(v, true, 2, 1);
        } else if (viewId == R.id.btn_crop_18) {
            onCropViewClick(v, true, 3, 1);
        } else if (viewId == R.id.btn_crop_19) {
            onCropViewClick(v, true, 210, 297);
        } else if (viewId == R.id.btn_crop_20) {
            onCropViewClick(v, true, 148, 210);
        } else if (viewId == R.id.r_rotate_btn) {
            // A quarter turn exchanges the image sides, so the stored bounds are swapped to match,
            // for example 4000 by 3000 becomes 3000 by 4000; flips keep the size, so they need no
            // swap.
            mCropImageView.rotateImage(90);
            int rotatedWidth = imageHeight;
            imageHeight = imageWidth;
            imageWidth = rotatedWidth;
        } else if (viewId == R.id.v_flip_btn) {
            mCropImageView.flipImageVertically();
        } else if (viewId == R.id.h_flip_btn) {
            mCropImageView.flipImageHorizontally();
        }
    }

    /**
     * Focuses the field and asks for the keyboard; the input row itself only becomes visible once
     * the keyboard listener reports the keyboard shown.
     */
    private void showInput() {
        mEtInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtInput, 0);
    }

    /**
     * Hides the input row at once rather than waiting for the keyboard callback, then dismisses
     * the keyboard using the decor view's window token.
     */
    private void hideInput() {
        mLayoutInput.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) mEtInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank or whitespace-only text is treated as "0", so the labels never go empty.
        String input = s.toString().trim();
        if (input.length() == 0) {
            input = "0";
        }
        // with a fixed aspect ratio the other side follows the edited one
        if (mCropImageView.isFixAspectRatio()) {
            Pair<Integer, Integer> ratio = mCropImageView.getAspectRatio();
            // Ratio as first over second. Editing width gives height = width / rate rounded half
            // up; with 4:5 the rate is 0.8, so typing 400 gives (int)(500 + 0.5) = 500, and typing
            // 401 gives 501. Editing height gives width = height * rate in the same way.
            float rate = 1.0f * ratio.first / ratio.second;
            if (mLayoutWidth.isSelected()) {
                mTvCropWidth.setText(input);
                mTvCropHeight.setText(String.valueOf((int) (Integer.parseInt(input) / rate + 0.5f)));
            } else {
                mTvCropWidth.setText(String.valueOf((int) (Integer.parseInt(input) * rate + 0.5f)));
                mTvCropHeight.setText(input);
            }
        } else {
            (mLayoutWidth.isSelected() ? mTvCropWidth : mTvCropHeight).setText(input);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // The result code is OK only when the crop view reports no error, but the output path and
        // crop size are put into the result intent either way before the activity is closed
        // through AndroidUtil.end.
        int resultCode = result.getError() == null ? RESULT_OK : RESULT_CANCELED;
        Intent result_intent = new Intent();
        result_intent.putExtra(CROP_PATH, result.getUri().getPath());
        result_intent.putExtra(CROP_BITMAP_SIZE, result.getCropSize());
        setResult(resultCode, result_intent);
        AndroidUtil.end(this);
    }

    protected Uri getOutputUri() {
        // The name is made unique by the current time in milliseconds and placed in the "Crop"
        // directory from StorageUtil, which is created if missing; the crop view writes the saved
        // image to the returned file URI.
        String filename = "Crop" + System.currentTimeMillis() + ".tmp";
        File f = new File(StorageUtil.getDir("Crop"), filename);
        File parent = f.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return Uri.fromFile(f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCropImageView != null) {
            // Clears the completion listener on the crop view so the view no longer refers to this
            // activity once it is destroyed.
            mCropImageView.setOnCropImageCompleteListener(null);
        }
    }

    @Override
    public void onCropWindowSizeChanged(int setWidth, int setHeight) {
        oldSetWidth = setWidth;
        oldSetHeight = setHeight;
        mTvCropWidth.setText(String.valueOf(setWidth));
        mTvCropHeight.setText(String.valueOf(setHeight));
    }

    public void onCropViewClick(View v, boolean fixed, int... ratios) {
        // A repeat tap on the highlighted preset is ignored, which also keeps the current window
        // untouched.
        if (v.isSelected())
            return;
        // The ratio-lock switch is only offered in free mode and is reset to off on every preset
        // change, so a lock from an earlier free session does not carry over.
        mLayoutRatioSwitch.setVisibility(fixed ? View.GONE : View.VISIBLE);
        mLayoutRatioSwitch.setSelected(false);
        mIvRatioSwitch.setSelected(false);

        setSelectedView(mCurrentSelectedView, false);
        mCurrentSelectedView = (LinearLayout) v;

        mCropImageView.setFixedAspectRatio(fixed);
        if (fixed) {
            // Only the first two ratio values are read, as the width and height parts of the fixed
            // ratio.
            mCropImageView.setAspectRatio(ratios[0], ratios[1]);
        }
        setSelectedView(mCurrentSelectedView, true);
    }

    public void setCropFreeSize(int setWidth, int setHeight) {
        // Records the size as the new baseline before applying it to the crop view, so the label
        // reset on keyboard hide keeps it.
        oldSetWidth = setWidth;
        oldSetHeight = setHeight;
        mCropImageView.setCropFreeSize(setWidth, setHeight);
    }

    public void onRatioSwitchChange(boolean isHorizontal) {
        mLayoutRatioSwitch.setSelected(isHorizontal);
        mIvRatioSwitch.setSelected(isHorizontal);
        // Locking uses the sizes currently shown, for example labels of 600 and 400 lock the
        // window to 600:400; turning the switch off returns the view to a free crop.
        int cropWidth = Integer.parseInt(mTvCropWidth.getText().toString());
        int cropHeight = Integer.parseInt(mTvCropHeight.getText().toString());
        mCropImageView.setFixedAspectRatio(isHorizontal);
        if (isHorizontal) {
            mCropImageView.setAspectRatio(cropWidth, cropHeight);
        }
    }
}

/*
 * Shows the editor's current bitmap in a GPU preview sized to fit the screen and lets the user
 * pick one of six effects, each a filter kept in gpuImageFilters at the index held in
 * operationIndex. Picking a button moves the highlight between button cells and loads that
 * effect's stored progress into the shared seek bar. Moving the bar writes the progress back to
 * the selected effect and re-renders. Holding the compare button swaps the preview to
 * originalFilter until release, then back to gpuImageFilterGroup. OK hides the preview and hands
 * the work to EffectApplyTask on a thread pool, and cancel goes back through the activity.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.view.GPUImageView;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;

import lib.image.editor.gpu.ColorSeparationEffect;
import lib.image.editor.gpu.EdgeGlowEffect;
import lib.image.editor.gpu.Effect;
import lib.image.editor.gpu.FishEyeEffect;
import lib.image.editor.gpu.GrainEffect;
import lib.image.editor.gpu.SharpenEffect;
import lib.image.editor.gpu.VignetteEffect;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import photo.filter.selfie.beauty.camera.R;

public class EffectFragment extends Fragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    GPUImageView mGpuImgView;
    PhotoEditorActivity mActivity;
    private TextView mEffectValueTextView;
    private AppCompatSeekBar mEffectSb;
    /**
     * Button cells whose children 1, 2 and 3 are the icon, the name and the value text;
     * setSelectedBtn reads them only by those positions.
     */
    private LinearLayout mCurrentSelectedView, mLastSelectedView;
    /**
     * Value text inside the currently selected cell, updated together with mEffectValueTextView on
     * every progress change.
     */
    private TextView mCurrentValueTxt;
    /**
     * Six effects in button order: 0 vignette, 1 sharpen, 2 grain, 3 fish eye, 4 color separation,
     * 5 edge glow. The click handler and operationIndex depend on this order, and the raw list is
     * why every read casts to Effect.
     */
    ArrayList gpuImageFilters; //存放每个特效的滤镜
    GPUImageFilter originalFilter; //存放原始图像滤镜
    GPUImageFilterGroup gpuImageFilterGroup; //原始图像滤镜跟特效滤镜的组合滤镜

    /**
     * Starts at 0, so vignette is the selected effect before any click; every click, reset and
     * seek bar change reads the effect at this index.
     */
    private int operationIndex; //记录当前选中的特效

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to PhotoEditorActivity; attaching it to any other host
        // throws ClassCastException.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effect, null);
        // The root listener consumes every touch, because onTouch returns true, so taps on empty
        // parts of the panel don't reach views beneath it.
        view.setOnTouchListener(this);
        LinearLayout mEffectBtnLayouts = view.findViewById(R.id.image_button_layouts);
        int length = mEffectBtnLayouts.getChildCount();

        // Centers the button row only when all buttons fit across the screen, e.g. 6 buttons at 60
        // px take 360 px, less than a 1080 px screen; a wider row keeps the gravity from its
        // layout.
        if (length
                * mActivity.getResources().getDimensionPixelSize(R.dimen.image_button_w)
                < DisplayUtils.getScreenWidth(mActivity)) {
            ((FrameLayout.LayoutParams) mEffectBtnLayouts.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        }
        Bitmap currentBitmap = mActivity.getCurrentBitmap();
        mGpuImgView = view.findViewById(R.id.gpuimage);
        // The camera editor starts its tools without arguments: the area is then the tool container
        // less the tool's bottom bars.
        int gpuImageHeight = getArguments() != null ? getArguments().getInt("GPU_IMAGE_HEIGHT", 0)
                : container.getHeight() - getResources().getDimensionPixelSize(R.dimen.editor_tool_bars_height);
        // Both ratios are height over width, so the larger one is the taller shape.
        float imageRatio = (float) currentBitmap.getHeight() / currentBitmap.getWidth();
        float availableRatio = (gpuImageHeight + 1)
                / (float) DisplayUtils.getScreenWidth(mActivity);

        int width = DisplayUtils.getScreenWidth(mActivity);
        ViewGroup.LayoutParams params = mGpuImgView.getLayoutParams();
        // A 1000x2000 bitmap (ratio 2) in a 1199 px high area on a 1080 px screen (ratio about
        // 1.11) is taller, so the width becomes 1200 / 2 = 600; a 2000x1000 bitmap (ratio 0.5)
        // becomes 0.5 * 1080 = 540 high. Equal ratios leave the params as the layout set them.
        if (imageRatio > availableRatio) {
            params.width = (int) ((gpuImageHeight + 1) / imageRatio);
        } else if (imageRatio < availableRatio) {
            params.height = (int) (imageRatio * width);
        }
        mGpuImgView.setLayoutParams(params);
        mGpuImgView.setImage(currentBitmap);

        gpuImageFilters = new ArrayList<>();
        gpuImageFilters.add(new VignetteEffect());
        gpuImageFilters.add(new SharpenEffect());
        gpuImageFilters.add(new GrainEffect(mActivity));
        gpuImageFilters.add(new FishEyeEffect());
        gpuImageFilters.add(new ColorSeparationEffect(mActivity));
        gpuImageFilters.add(new EdgeGlowEffect(mActivity));

        // Posted rather than run here, so the task runs later on the UI thread, after this method
        // has returned.
        mGpuImgView.post(new EffectFilterInitTask(this));

        LinearLayout mVignetteBtn = view.findViewById(R.id.vignette_btn);
        mVignetteBtn.setOnClickListener(this);
        LinearLayout mSharpenBtn = view.findViewById(R.id.sharpen_btn);
        mSharpenBtn.setOnClickListener(this);
        LinearLayout mPixelateBtn = view.findViewById(R.id.grain_btn);
        mPixelateBtn.setOnClickListener(this);
        LinearLayout mFishEyeBtn = view.findViewById(R.id.fish_eye_btn);
        mFishEyeBtn.setOnClickListener(this);
        LinearLayout mColorSeparationBtn = view.findViewById(R.id.color_separation_btn);
        mColorSeparationBtn.setOnClickListener(this);
        LinearLayout mEdgeDetectionBtn = view.findViewById(R.id.edge_glow_btn);
        mEdgeDetectionBtn.setOnClickListener(this);

        mEffectValueTextView = view.findViewById(R.id.effect_value_txt);
        mEffectSb = view.findViewById(R.id.effect_seek_bar);
        mEffectSb.setOnSeekBarChangeListener(this);

        // The vignette cell starts highlighted to match operationIndex 0; with no previous cell
        // only the current one is styled.
        mCurrentSelectedView = mVignetteBtn;
        mLastSelectedView = null;
        setSelectedBtn(mVignetteBtn, null, false);

        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        view.findViewById(R.id.btn_reset).setOnClickListener(this);
        view.findViewById(R.id.effect_compare).setOnTouchListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        boolean result;
        int progress;
        int id = v.getId();
        if (id == R.id.vignette_btn) {
            // Clicking the effect that is already selected does nothing, so the highlight and seek
            // bar stay as they are.
            if (operationIndex == 0) {
                return;
            }
            // The previous effect's isValueHidden must be read before operationIndex changes; it
            // decides whether the old cell keeps showing its value once deselected.
            result = ((Effect) gpuImageFilters.get(operationIndex)).isValueHidden();
            operationIndex = 0;
            onClickBtn(v, result);
        } else if (id == R.id.sharpen_btn) {
            if (operationIndex == 1) {
                return;
            }
            result = ((Effect) gpuImageFilters.get(operationIndex)).isValueHidden();
            operationIndex = 1;
            onClickBtn(v, result);
        } else {
            if (id == R.id.grain_btn) {
                if (operationIndex == 2) {
                    return;
                }
                result = ((Effect) gpuImageFilters.get(operationIndex)).isValueHidden();
                operationIndex = 2;

                onClickBtn(v, result);
            } else if (id == R.id.fish_eye_btn) {
                if (operationIndex == 3) {
                    return;
                }
                result = ((Effect) gpuImageFilters.get(operationIndex)).isValueHidden();
                operationIndex = 3;
                onClickBtn(v, result);
            } else if (id == R.id.color_separation_btn) {
                if (operationIndex == 4) {
                    return;
                }
                result = ((Effect) gpuImageFilters.get(operationIndex)).isValueHidden();
                operationIndex = 4;
                onClickBtn(v, result);
            } else if (id == R.id.edge_glow_btn) {
                if (operationIndex == 5) {
                    return;
                }
                result = ((Effect) gpuImageFilters.get(operationIndex)).isValueHidden();
                operationIndex = 5;
                onClickBtn(v, result);
            } else if (id == R.id.cancel_btn) {
                mActivity.onBackPressed();
            } else if (id == R.id.ok_btn) {
                // The preview is hidden while the effect is applied on a pool thread.
                mActivity.processing(true);
                mGpuImgView.setVisibility(View.GONE);
                ThreadPools.getExecutor().execute(new EffectApplyTask(this));
            } else if (id == R.id.btn_reset) {
                // SeekBar calls onProgressChanged only when the value actually changes, and that
                // writes the default into the effect and re-renders; if the bar already sits at
                // the default, nothing further happens.
                progress = ((Effect) gpuImageFilters.get(operationIndex)).getDefaultProgress();
                mEffectSb.setProgress(progress);
            }
        }
    }

    /**
     * Shifts the highlight: the old current cell becomes the last one and is reset to white, and
     * the clicked cell becomes current. operationIndex must already hold the new effect, because
     * setSelectedBtn reads its progress.
     */
    private void onClickBtn(View view, boolean hideSb) {
        mLastSelectedView = mCurrentSelectedView;
        mCurrentSelectedView = (LinearLayout) view;
        setSelectedBtn(mCurrentSelectedView, mLastSelectedView, hideSb);
    }

    private void setSelectedBtn(LinearLayout currentSelectedView, LinearLayout lastSelectedView, boolean hideSb) {
        AppCompatImageView cImage;
        TextView cNameTxt;
        TextView lValueTxt;
        if (currentSelectedView != null) {
            cImage = (AppCompatImageView) currentSelectedView.getChildAt(1);
            cNameTxt = (TextView) currentSelectedView.getChildAt(2);
            mCurrentValueTxt = (TextView) currentSelectedView.getChildAt(3);

            int cColor = getResources().getColor(R.color.this_blue);
            cImage.setColorFilter(cColor);
            cNameTxt.setTextColor(cColor);
            mCurrentValueTxt.setTextColor(cColor);
            mCurrentValueTxt.setVisibility(View.VISIBLE);

            // Loading the stored progress into the bar fires onProgressChanged when it differs
            // from the bar's position, which writes the same value back to the effect and requests
            // a render.
            int progress = ((Effect) gpuImageFilters.get(operationIndex)).getProgress();
            String text = progress + "";
            mCurrentValueTxt.setText(text);
            mEffectValueTextView.setText(text);
            mEffectSb.setProgress(progress);
        }

        if (lastSelectedView != null) {
            cImage = (AppCompatImageView) lastSelectedView.getChildAt(1);
            cNameTxt = (TextView) lastSelectedView.getChildAt(2);
            lValueTxt = ((TextView) lastSelectedView.getChildAt(3));

            cImage.setColorFilter(Color.WHITE);
            cNameTxt.setTextColor(Color.WHITE);
            lValueTxt.setTextColor(Color.WHITE);
            // INVISIBLE rather than GONE keeps the old cell's size, so the button row doesn't
            // shift.
            lValueTxt.setVisibility(hideSb ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Synchronizes on the fragment, so the progress update and render request don't interleave
        // with other code that locks this fragment.
        synchronized (this) {
            ((Effect) gpuImageFilters.get(operationIndex)).setProgress(progress);
            mGpuImgView.requestRender();
            String text = progress + "";
            mCurrentValueTxt.setText(text);
            mEffectValueTextView.setText(text);
        }
    }

    /**
     * Start and stop of tracking need no handling, because each change is applied in
     * onProgressChanged as it happens.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the compare button swaps filters; touches on other views, the root included, still
        // end up consumed.
        switch (v.getId()) {
            case R.id.effect_compare:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // While the button is held the preview renders with originalFilter; any
                        // end of the gesture (up, cancel or outside) restores the combined group,
                        // so the preview can't stay on the original.
                        mGpuImgView.setFilter(originalFilter);
                        v.setPressed(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        mGpuImgView.setFilter(gpuImageFilterGroup);
                        v.setPressed(false);
                        break;
                }
                break;
        }
        return true;
    }
}

/*
 * Drives a bottom editing panel for one photo of a stitched set: it slides the panel in and out,
 * opens a filter list and an adjust panel inside it, and applies the chosen edits to the current
 * PicSewPhoto. The panel is inflated lazily from a ViewStub on the first showBottomEditMenu call,
 * and onInflate wires every control and then shows the panel. Each show or photo change goes
 * through loadScaleBmp, which loads a scaled bitmap in the background for the filter thumbnails
 * and rebuilds the adjust controls from the photo's stored adjust filters. Every edit writes back
 * to the photo and then calls the activity's updatePhotos with the position saved in
 * mCurrentPosition.
 */
package com.prisario.camera.ui.picsew;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.cleaner.AppCleaner;
import com.prisario.photoeditor.model.download.DownloadListener;
import com.prisario.camera.activity.PicsewActivity;
import com.prisario.camera.entity.PicSewPhoto;
import com.prisario.camera.gallery.util.thread.ThreadPools.BackgroundExecutor;
import lib.editor.common.filter.AdjustFilter;
import com.prisario.camera.model.filter.GpuImageRenderer;
import com.prisario.camera.model.gpu.factory.GpuFilterFactory;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.camera.ui.decoration.SpaceItemDecoration;
import com.prisario.camera.utils.DefaultFilters;
import com.prisario.camera.utils.BackgroundImageLoader;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.AppUiUtils;
import com.prisario.camera.utils.glide.GpuImageTransformation;
import com.prisario.photoeditor.view.DoubleOriSeekBar;
import com.lb.library.SimpleAnimatorListener;
import com.lb.library.ToastUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * One instance serves as the stub's inflate listener, the click listener for every button, the
 * adjust seek bar listener and the update listener of both slide animators.
 */
public class BottomEditMenu implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener,
        ViewStub.OnInflateListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Both animators start as empty 0-to-0 ranges; showMenu and hideMenu set the real range from
     * the panel height just before starting them.
     */
    private ValueAnimator showAnimator, hideAnimator;
    /**
     * Kept so the animators can change bottomMargin in place: 0 means fully visible and minus the
     * panel height means fully off screen.
     */
    private FrameLayout.LayoutParams mBottomEditMenuLayoutParams;
    private FrameLayout mBottomEditMenu;
    private FilterAdapter mFilterAdapter;
    private LinearLayout mFilterBtn, mAdjustBtn, mCurrentSelectedView, mLastSelectedView;
    /**
     * gpuFilters holds the preset filters built once in onInflate for the filter list;
     * gpuImageFilters holds the current photo's adjust filters, one per adjust button, indexed by
     * operationIndex.
     */
    private ArrayList<GPUImageFilter> gpuFilters, gpuImageFilters;
    private PicSewPhoto mCurrentPhoto;
    /**
     * mCurrentFilterIndex is the selected row of the filter list and drives its border;
     * mCurrentPosition is the photo's position, passed back to updatePhotos.
     */
    private int mCurrentFilterIndex, mCurrentPosition;
    private PicsewActivity mPicSewAct;
    private TextView mCurrentValueTxt, mAdjustValueTextView;
    private DoubleOriSeekBar mAdjustSb;
    /**
     * Index of the selected adjust button and of its filter in gpuImageFilters, 0 to 6 in the
     * order of the button cases in onClick.
     */
    private int operationIndex;
    private MenuShowListener menuShowListener;

    private View filterView, adjustView;
    /**
     * Written on a background thread in loadScaleBmp and read by the filter holders when they bind
     * on the UI thread.
     */
    private Bitmap mCurrentScaleBitmap;
    private LinearLayout imageButtonLayouts;

    /**
     * Nothing is inflated here, so the view fields stay null until the stub is inflated through
     * showBottomEditMenu.
     */
    public BottomEditMenu(PicsewActivity picSewActivity, MenuShowListener menuShowListener) {
        mPicSewAct = picSewActivity;
        showAnimator = ObjectAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator = ObjectAnimator.ofInt(0, 0);
        hideAnimator.addUpdateListener(this);
        this.menuShowListener = menuShowListener;
    }

    /**
     * Resets every adjust button to white and writes its filter's value, then selects the first
     * button without a previous one. Child i is paired with filter i, so the button order in the
     * layout must match the filter list order.
     */
    private void initAdjustParameter() {
        int childCount = imageButtonLayouts.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout child = (LinearLayout) imageButtonLayouts.getChildAt(i);
            AppCompatImageView imageView = (AppCompatImageView) child.getChildAt(1);
            TextView labelView = (TextView) child.getChildAt(2);
            TextView valueView = (TextView) child.getChildAt(3);
            imageView.setColorFilter(Color.WHITE);
            labelView.setTextColor(Color.WHITE);
            valueView.setTextColor(Color.WHITE);
            AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(i);
            int value = filter.getProgress();
            // Filters whose origin is 50 are shown relative to the middle of the bar
            value = filter.getDefaultProgress() == 50 ? value - 50 : value;
            valueView.setText(value + "");
            // A value label is shown only for filters moved away from their default.
            valueView.setVisibility(filter.isDefault() ? View.INVISIBLE : View.VISIBLE);
        }
        // mLastSelectedView is cleared so the following setSelectedBtn call in loadScaleBmp only
        // highlights this button.
        mCurrentSelectedView = (LinearLayout) imageButtonLayouts.getChildAt(0);
        mLastSelectedView = null;
        operationIndex = 0;
    }

    /**
     * Highlights current in the accent colour and loads its filter's value into both value labels
     * and the seek bar; then turns last back to white, hiding its label when valueHidden is true.
     * Children 1, 2 and 3 are taken as the icon, name and value of each button.
     */
    private void setSelectedBtn(LinearLayout current, LinearLayout last, boolean valueHidden) {
        if (current != null) {
            AppCompatImageView imageView = (AppCompatImageView) current.getChildAt(1);
            TextView labelView = (TextView) current.getChildAt(2);
            mCurrentValueTxt = (TextView) current.getChildAt(3);
            int color = mPicSewAct.getResources().getColor(R.color.this_blue);
            imageView.setColorFilter(color);
            labelView.setTextColor(color);
            mCurrentValueTxt.setTextColor(color);
            mCurrentValueTxt.setVisibility(View.VISIBLE);

            // Reads operationIndex rather than current, so callers must update operationIndex
            // before calling.
            AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
            int value = filter.getProgress();
            boolean dualOri = filter.getDefaultProgress() == 50;
            mAdjustSb.setDoubleOri(dualOri);
            String text = dualOri ? value - 50 + "" : value + "";
            mCurrentValueTxt.setText(text);
            mAdjustValueTextView.setText(text);
            // setProgress makes the seek bar call onProgressChanged, which writes the same value
            // back through updateText.
            mAdjustSb.setProgress(value);
        }
        if (last != null) {
            AppCompatImageView imageView = (AppCompatImageView) last.getChildAt(1);
            TextView labelView = (TextView) last.getChildAt(2);
            TextView valueView = (TextView) last.getChildAt(3);
            imageView.setColorFilter(Color.WHITE);
            labelView.setTextColor(Color.WHITE);
            valueView.setTextColor(Color.WHITE);
            // valueHidden is computed by onClick from the filter of the button being left, so a
            // button returned to its default loses its number.
            valueView.setVisibility(valueHidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The bitmap and adjust state are reloaded even when the panel is already fully shown; only
     * the listener call, the slide-in and the banner change are skipped.
     */
    private void showMenu(int height) {
        loadScaleBmp();
        if (isWholeShow()) return;
        if (menuShowListener != null) {
            menuShowListener.onMenuShow();
        }
        // Slides bottomMargin from minus the height up to 0, for example from -600 to 0 for a 600
        // px panel.
        showAnimator.setIntValues(-height, 0);
        showAnimator.start();
        mPicSewAct.mAdBannerView.setVisibility(View.GONE);
    }

    /**
     * Runs once, when showBottomEditMenu first inflates the stub; every view field must be set
     * before the showMenu call at the end, because loadScaleBmp uses them.
     */
    @Override
    public void onInflate(ViewStub stub, View inflated) {
        mBottomEditMenu = (FrameLayout) inflated;
        mBottomEditMenuLayoutParams = (FrameLayout.LayoutParams) mBottomEditMenu.getLayoutParams();
        inflated.findViewById(R.id.dropdown_btn).setOnClickListener(this);

        mFilterBtn = inflated.findViewById(R.id.pic_sew_filter);
        mFilterBtn.setOnClickListener(this);
        AppUiUtils.setupMenuItem(mFilterBtn, R.drawable.vector_main_filter, R.string.photoeditor_main_filters);

        mAdjustBtn = inflated.findViewById(R.id.pic_sew_adjust);
        mAdjustBtn.setOnClickListener(this);
        AppUiUtils.setupMenuItem(mAdjustBtn, R.drawable.vector_main_adjust, R.string.photoeditor_main_adjust);

        LinearLayout mosaicBtn = inflated.findViewById(R.id.pic_sew_mosaic);
        mosaicBtn.setOnClickListener(this);
        AppUiUtils.setupMenuItem(mosaicBtn, R.drawable.vector_main_mosaic, R.string.photoeditor_main_mosaic);

        LinearLayout mCropBtn = inflated.findViewById(R.id.pic_sew_crop);
        mCropBtn.setOnClickListener(this);
        AppUiUtils.setupMenuItem(mCropBtn, R.drawable.vector_main_crop, R.string.photoeditor_main_crop);

        LinearLayout rotateBtn = inflated.findViewById(R.id.pic_sew_rotate);
        rotateBtn.setOnClickListener(this);
        AppUiUtils.setupMenuItem(rotateBtn, R.drawable.vector_rotate_right, R.string.photoeditor_rotate);

        LinearLayout vFlipBtn = inflated.findViewById(R.id.pic_sew_v);
        vFlipBtn.setOnClickListener(this);
        AppUiUtils.setupMenuItem(vFlipBtn, R.drawable.vector_crop_vflip, R.string.v_flip);

        LinearLayout hFlipBtn = inflated.findViewById(R.id.pic_sew_h);
        hFlipBtn.setOnClickListener(this);
        AppUiUtils.setupMenuItem(hFlipBtn, R.drawable.vector_crop_h_flip, R.string.h_flip);

        LinearLayout replaceBtn = inflated.findViewById(R.id.pic_sew_replace);
        replaceBtn.setOnClickListener(this);
        AppUiUtils.setupMenuItem(replaceBtn, R.drawable.vector_replace, R.string.replace);

        inflated.findViewById(R.id.filter_back_btn).setOnClickListener(this);
        filterView = mBottomEditMenu.findViewById(R.id.filter_view);
        // Consume touches so they do not reach the views underneath the panel
        filterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        RecyclerView recyclerView = inflated.findViewById(R.id.filter_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mPicSewAct, LinearLayoutManager.HORIZONTAL, false));
        int itemSpace = mPicSewAct.getResources().getDimensionPixelSize(R.dimen.recycler_view_item_space);
        recyclerView.addItemDecoration(new SpaceItemDecoration(itemSpace, true, false));
        mFilterAdapter = new FilterAdapter();
        recyclerView.setAdapter(mFilterAdapter);
        // Built once per panel and reused by every photo; loadScaleBmp looks up each photo's
        // filter in this list.
        gpuFilters = (ArrayList<GPUImageFilter>) GpuFilterFactory.createFilters(mPicSewAct, new GPUImageFilter());

        inflated.findViewById(R.id.adjust_back_btn).setOnClickListener(this);
        adjustView = inflated.findViewById(R.id.adjust_view);
        adjustView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        imageButtonLayouts = inflated.findViewById(R.id.image_button_layouts);
        // For example, 7 buttons of 60 px give 420 px; on a 1080 px screen that is narrower, so
        // gravity is set to centre them.
        int imageButtonTotalW = imageButtonLayouts.getChildCount() * mPicSewAct.getResources().getDimensionPixelSize(R.dimen.adjust_image_button_w);
        int screenWidth = DisplayUtils.getScreenWidth(mPicSewAct);
        // Center the adjust buttons when they do not fill the screen width
        if (imageButtonTotalW < screenWidth) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageButtonLayouts.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }

        inflated.findViewById(R.id.btn_reset).setOnClickListener(this);
        inflated.findViewById(R.id.brightness_btn).setOnClickListener(this);
        inflated.findViewById(R.id.contrast_btn).setOnClickListener(this);
        inflated.findViewById(R.id.hue_btn).setOnClickListener(this);
        inflated.findViewById(R.id.saturation_btn).setOnClickListener(this);
        inflated.findViewById(R.id.exposure_btn).setOnClickListener(this);
        inflated.findViewById(R.id.shadow_btn).setOnClickListener(this);
        inflated.findViewById(R.id.temperature_btn).setOnClickListener(this);
        mAdjustValueTextView = inflated.findViewById(R.id.adjust_value_txt);
        mAdjustSb = inflated.findViewById(R.id.adjust_seek_bar);
        mAdjustSb.setOnSeekBarChangeListener(this);

        // The height comes from a dimension resource because the newly inflated panel has not been
        // laid out yet, so its getHeight would return 0.
        int height = mPicSewAct.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_height);
        showMenu(height);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Both animators share this callback; setLayoutParams must be called again to make the new
        // margin take effect.
        mBottomEditMenuLayoutParams.bottomMargin = (int) animation.getAnimatedValue();
        mBottomEditMenu.setLayoutParams(mBottomEditMenuLayoutParams);
    }

    @Override
    public void onClick(View v) {
        boolean valueHidden = false;
        int id = v.getId();
        // Called for every click, including ids that fall through to the default case.
        mPicSewAct.setNeedPopSaveDialog(false);
        switch (id) {
            case R.id.pic_sew_replace: {
                ActivityLauncher.pickPhoto(mPicSewAct, 1);
                return;
            }
            case R.id.dropdown_btn:
            case R.id.filter_back_btn:
            case R.id.adjust_back_btn: {
                // Closing goes through the activity's back handling, which lets the activity
                // decide whether to call hideMenu.
                mPicSewAct.onBackPressed();
                return;
            }
            case R.id.pic_sew_filter: {
                // On the first open the list gets its filters here; otherwise a full refresh is
                // made so the thumbnails show the latest bitmap.
                if (mFilterAdapter.isFilterListEmpty()) {
                    mFilterAdapter.setFilters(gpuFilters);
                } else {
                    mFilterAdapter.notifyDataSetChanged();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int[] position = new int[2];
                    mFilterBtn.getLocationOnScreen(position);
                    // The reveal grows from radius 0 to the panel width, centred on the filter
                    // button's horizontal middle and on the vertical middle of the button row at
                    // the panel bottom.
                    Animator animator = ViewAnimationUtils.createCircularReveal(filterView, position[0] + mFilterBtn.getWidth() / 2, mBottomEditMenu.getHeight() - mFilterBtn.getHeight() / 2, 0, mBottomEditMenu.getWidth());
                    animator.setDuration(400);
                    animator.addListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animation.removeListener(this);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The panel is made visible only when the reveal starts, so it does
                            // not appear at full size before the animation begins.
                            filterView.setVisibility(View.VISIBLE);
                        }
                    });
                    animator.start();
                } else {
                    filterView.setVisibility(View.VISIBLE);
                }
                return;
            }
            case R.id.pic_sew_adjust: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int[] position = new int[2];
                    v.getLocationOnScreen(position);
                    // Same reveal as the filter panel, centred on the tapped adjust button.
                    Animator animator = ViewAnimationUtils.createCircularReveal(adjustView, position[0] + v.getWidth() / 2, mBottomEditMenu.getHeight() - v.getHeight() / 2, 0, mBottomEditMenu.getWidth());
                    animator.setDuration(400);
                    animator.addListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animation.removeListener(this);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            adjustView.setVisibility(View.VISIBLE);
                        }
                    });
                    animator.start();
                } else {
                    adjustView.setVisibility(View.VISIBLE);
                }
                return;
            }
            case R.id.pic_sew_mosaic: {
                ActivityLauncher.openMosaic(mPicSewAct, mCurrentPhoto.getPath(), 4);
                return;
            }
            case R.id.pic_sew_crop: {
                ActivityLauncher.openCrop(mPicSewAct, mCurrentPhoto.getPath(), 3);
                return;
            }
            case R.id.pic_sew_rotate: {
                mCurrentPhoto.rotate(mPicSewAct);
                mPicSewAct.updatePhotos(mCurrentPhoto, mCurrentPosition, false);
                return;
            }
            case R.id.pic_sew_v: {
                mCurrentPhoto.vFlip(mPicSewAct);
                mPicSewAct.updatePhotos(mCurrentPhoto, mCurrentPosition, true);
                return;
            }
            case R.id.pic_sew_h: {
                mCurrentPhoto.hFlip(mPicSewAct);
                mPicSewAct.updatePhotos(mCurrentPhoto, mCurrentPosition, true);
                return;
            }
            case R.id.brightness_btn: {
                // Tapping the selected button again does nothing; otherwise the old filter is read
                // before operationIndex changes so that valueHidden describes the button being
                // left.
                if (operationIndex == 0) return;
                AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
                operationIndex = 0;
                valueHidden = filter.isDefault();
                break;
            }
            case R.id.contrast_btn: {
                if (operationIndex == 1) return;
                AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
                operationIndex = 1;
                valueHidden = filter.isDefault();
                break;
            }
            case R.id.hue_btn: {
                if (operationIndex == 2) return;
                AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
                operationIndex = 2;
                valueHidden = filter.isDefault();
                break;
            }
            case R.id.saturation_btn: {
                if (operationIndex == 3) return;
                AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
                operationIndex = 3;
                valueHidden = filter.isDefault();
                break;
            }
            case R.id.exposure_btn: {
                if (operationIndex == 4) return;
                AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
                operationIndex = 4;
                valueHidden = filter.isDefault();
                break;
            }
            case R.id.shadow_btn: {
                if (operationIndex == 5) return;
                AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
                operationIndex = 5;
                valueHidden = filter.isDefault();
                break;
            }
            case R.id.temperature_btn: {
                if (operationIndex == 6) return;
                AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
                operationIndex = 6;
                valueHidden = filter.isDefault();
                break;
            }
            case R.id.btn_reset: {
                // Moves the bar back to the filter's default, for example 50 for a two-sided
                // filter, and then calls onStopTrackingTouch directly, because setProgress alone
                // does not call it, and the reset would never reach the photo.
                AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
                int originValue = filter.getDefaultProgress();
                mAdjustSb.setProgress(originValue);
                onStopTrackingTouch(mAdjustSb);
                return;
            }
            default:
                return;
        }
        onClickBtn(v, valueHidden);
    }

    /**
     * Swaps the selection pair and restyles both buttons; v must be one of the adjust button
     * layouts, since it is cast to LinearLayout.
     */
    public void onClickBtn(View v, boolean valueHidden) {
        mLastSelectedView = mCurrentSelectedView;
        mCurrentSelectedView = (LinearLayout) v;
        setSelectedBtn(mCurrentSelectedView, mLastSelectedView, valueHidden);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateText(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stores the released value in the selected filter, wraps all adjust filters in a new
        // GPUImageFilterGroup saved on the photo, and asks the activity to redraw that photo.
        int progress = seekBar.getProgress();
        AdjustFilter filter = updateText(progress);
        gpuImageFilters.set(operationIndex, (GPUImageFilter) filter);
        mCurrentPhoto.setAdjustFilter(mPicSewAct, new GPUImageFilterGroup(gpuImageFilters));
        mPicSewAct.updatePhotos(mCurrentPhoto, mCurrentPosition, true);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public boolean isWholeShow() {
        // True for any margin of 0 or more, which is where the show animation ends.
        return mBottomEditMenuLayoutParams.bottomMargin > -1;
    }

    public boolean isWholeHide() {
        // Allows 5 px of slack; for a 600 px panel, margins from -604 to -596 count as hidden.
        return Math.abs(mBottomEditMenuLayoutParams.bottomMargin + mBottomEditMenu.getHeight()) < 5;
    }

    public boolean isAnimatorRunning() {
        // isStarted also covers an animator that has started but is still in its start delay.
        return showAnimator.isRunning() || showAnimator.isStarted() || hideAnimator.isRunning() || hideAnimator.isStarted();
    }

    /**
     * Closes one layer per call: an open filter panel first, then an open adjust panel, then the
     * whole menu. With hideAll false it stops after the first layer it closes; with hideAll true
     * it goes on and also slides the menu away.
     */
    public void hideMenu(boolean hideAll) {
        // Needs a panel that has already been inflated, since it reads the layout params and the
        // height.
        if (isWholeHide()) return;
        if (filterView.isShown()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[] position = new int[2];
                mFilterBtn.getLocationOnScreen(position);
                // The reverse of the opening reveal: the radius shrinks from the panel width to 0,
                // and the view is hidden only when it ends.
                Animator animator = ViewAnimationUtils.createCircularReveal(filterView, position[0] + mFilterBtn.getWidth() / 2, mBottomEditMenu.getHeight() - mFilterBtn.getHeight() / 2, mBottomEditMenu.getWidth(), 0);
                animator.setDuration(400);
                animator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        filterView.setVisibility(View.GONE);
                        animation.removeListener(this);
                    }
                });
                animator.start();
            } else {
                filterView.setVisibility(View.GONE);
            }
            AppCleaner.clean();
            // isShown stays true while the filter reveal is still running, so with hideAll the
            // adjust check below still sees the real state of that panel.
            if (!hideAll) return;
        }
        if (adjustView.isShown()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[] position = new int[2];
                mAdjustBtn.getLocationOnScreen(position);
                Animator animator = ViewAnimationUtils.createCircularReveal(adjustView, position[0] + mAdjustBtn.getWidth() / 2, mBottomEditMenu.getHeight() - mAdjustBtn.getHeight() / 2, mBottomEditMenu.getWidth(), 0);
                animator.setDuration(400);
                animator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        adjustView.setVisibility(View.GONE);
                        animation.removeListener(this);
                    }
                });
                animator.start();
            } else {
                adjustView.setVisibility(View.GONE);
            }
            if (!hideAll) return;
        }
        if (menuShowListener != null) {
            menuShowListener.onMenuHide();
        }
        // The listener is told before the slide starts; it is reached only when no sub-panel
        // stopped the call.
        hideAnimator.setIntValues(0, -mBottomEditMenu.getHeight());
        hideAnimator.start();
        mPicSewAct.mAdBannerView.setVisibility(View.VISIBLE);
    }

    /**
     * The photo is stored before the stub is inflated because onInflate goes on to loadScaleBmp,
     * which reads it.
     */
    public void showBottomEditMenu(int position, PicSewPhoto photo, boolean needRotate) {
        mCurrentPhoto = photo;
        // After the first inflation the stub is replaced in the hierarchy, so this lookup returns
        // null and later calls take the else branch.
        ViewStub viewStub = mPicSewAct.findViewById(R.id.bottom_edit_stub);
        if (viewStub != null) {
            viewStub.setOnInflateListener(this);
            viewStub.inflate();
        } else {
            if (isWholeShow()) {
                // Tapping the same photo again while the menu is shown, with no rotation needed,
                // acts as a toggle and closes the top layer; a different photo only reloads the
                // panel data.
                if (mCurrentPosition == position && !needRotate) {
                    hideMenu(false);
                } else {
                    loadScaleBmp();
                }
            } else {
                showMenu(mBottomEditMenu.getHeight());
            }
        }
        // Set last, so the comparison above still sees the previous position.
        mCurrentPosition = position;
    }

    /**
     * Points the photo at a new file and redraws it. When exactly two ints are given, for example
     * updateCurrentPhoto(path, 1080, 1920), rotation is reset to 0 and the width and height are
     * replaced; otherwise the old size and rotation are kept.
     */
    public void updateCurrentPhoto(String path, int... wh) {
        mCurrentPhoto.setPath(path);
        if (wh != null && wh.length == 2) {
            mCurrentPhoto.setRotationDegrees(0);
            mCurrentPhoto.setResWidth(wh[0]);
            mCurrentPhoto.setResHeight(wh[1]);
        }
        mPicSewAct.updatePhotos(mCurrentPhoto, mCurrentPosition, false);
        loadScaleBmp();
    }

    /**
     * Lists the preset filters as thumbnails and marks the photo's selected filter with a border.
     */
    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {

        private final Drawable borderDrawable;
        private final LayoutInflater inflater;
        private final int itemType;
        private ArrayList<GPUImageFilter> filters;

        public FilterAdapter() {
            itemType = 1;
            borderDrawable = ContextCompat.getDrawable(mPicSewAct, R.drawable.selector_border);
            inflater = LayoutInflater.from(mPicSewAct);
        }

        public FilterHolder createFilterHolder(ViewGroup parent, int viewType) {
            return new FilterHolder(inflater.inflate(R.layout.photo_edit_filter_item, parent, false));
        }

        public void bindFilterHolder(FilterHolder holder, int position) {
            holder.bind(position);
        }

        /**
         * An empty payload list means a full bind, which the base class sends to the two-argument
         * onBindViewHolder; any payload, such as the 1 sent by FilterHolder.onClick, only redraws
         * the border and avoids rendering the thumbnail again.
         */
        public void bindFilterHolderWithPayload(FilterHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateBorder(position);
            }
        }

        /**
         * The list is stored by reference, and notifyDataSetChanged rebinds every row against the
         * latest scaled bitmap.
         */
        public void setFilters(ArrayList<GPUImageFilter> filters) {
            this.filters = filters;
            notifyDataSetChanged();
        }

        public boolean isFilterListEmpty() {
            return filters == null || filters.isEmpty();
        }

        @Override
        public int getItemCount() {
            return filters == null ? 0 : filters.size();
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position) {
            bindFilterHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position, List<Object> payloads) {
            bindFilterHolderWithPayload(holder, position, payloads);
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFilterHolder(parent, viewType);
        }
    }

    /**
     * Each holder renders its own thumbnail with its own GpuImageRenderer, so rows bound at the
     * same time do not share renderer state.
     */
    private class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView mFilterThumb;
        private TextView mFilterName;
        private GpuImageRenderer mGpuImage;
        private DownloadProgressView mProgressView;
        private String downloadUrl;

        public FilterHolder(View itemView) {
            super(itemView);
            mFilterThumb = itemView.findViewById(R.id.filter_thumb);
            mFilterName = itemView.findViewById(R.id.filter_name);
            mProgressView = itemView.findViewById(R.id.download_progress);
            itemView.setOnClickListener(this);
            mGpuImage = new GpuImageRenderer(mPicSewAct);
        }

        /**
         * Shows the border drawable in the item's foreground only for the selected row.
         */
        private void updateBorder(int position) {
            ((FrameLayout) itemView).setForeground(mCurrentFilterIndex == position ? mFilterAdapter.borderDrawable : null);
        }

        /**
         * Row 0 shows the scaled bitmap unchanged; the other rows run it through their filter. The
         * name comes from GpuFilterFactory by position, with -1 falling back to the none label.
         */
        public void bind(int position) {
            updateBorder(position);
            GPUImageFilter filter = mFilterAdapter.filters.get(position);
            if (position == 0) {
                mProgressView.setState(3);
                downloadUrl = null;
                mFilterThumb.setImageBitmap(mCurrentScaleBitmap);
            } else {
                // The filters of the list are all built in, so each is ready (status 3).
                downloadUrl = null;
                int status = 3;
                mProgressView.setState(status);
                if (status == 3) {
                    mGpuImage.setImage(mCurrentScaleBitmap);
                    mGpuImage.setFilter(filter);
                    // The Glide disk and memory caches are turned off, so a new bitmap for another
                    // photo is always filtered again instead of an older cached result being
                    // reused.
                    Glide.with(mPicSewAct).load(mCurrentScaleBitmap).transform(new GpuImageTransformation(mGpuImage))
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mFilterThumb);
                } else {
                    mFilterThumb.setImageBitmap(mCurrentScaleBitmap);
                }
            }
            int nameRes = GpuFilterFactory.getNameRes(position);
            if (nameRes == -1) {
                mFilterName.setText(R.string.filter_none);
            } else {
                mFilterName.setText(nameRes);
            }
        }

        /**
         * Applies the tapped filter to the photo and redraws it, then moves the border. The old
         * row is notified before mCurrentFilterIndex changes and the new row after, so both
         * borders update.
         */
        @Override
        public void onClick(View v) {
            if (mCurrentFilterIndex == getAdapterPosition()) return;
            GPUImageFilter filter = mFilterAdapter.filters.get(getAdapterPosition());
            mCurrentPhoto.setFilter(mPicSewAct, filter);
            mPicSewAct.updatePhotos(mCurrentPhoto, mCurrentPosition, true);

            mFilterAdapter.notifyItemChanged(mCurrentFilterIndex, 1);
            mCurrentFilterIndex = getAdapterPosition();
            mFilterAdapter.notifyItemChanged(mCurrentFilterIndex, 1);
        }

        @Override
        public void onDownloadEnd(String downloadUrl, boolean success) {
            // Events for other URLs are ignored; a holder whose downloadUrl is null ignores all of
            // them.
            if (this.downloadUrl == null || !this.downloadUrl.equals(downloadUrl)) return;
            if (!success) {
                mProgressView.setState(0);
                Context context = itemView.getContext();
                ToastUtils.show(context, R.string.download_failed);
            } else {
                mProgressView.setState(3);
            }
        }

        @Override
        public void onDownloadProgress(String downloadUrl, long downloadSize, long totalSize) {
            if (this.downloadUrl == null || !this.downloadUrl.equals(downloadUrl)) return;
            mProgressView.setState(2);
            // The fraction is downloadSize divided by totalSize, for example 512 of 2048 bytes
            // gives 0.25.
            mProgressView.setProgress((float) downloadSize / totalSize);
        }

        @Override
        public void onDownloadStart(String downloadUrl) {
            if (this.downloadUrl == null || !this.downloadUrl.equals(downloadUrl)) return;
            mProgressView.setState(2);
            mProgressView.setProgress(0);
        }
    }

    /**
     * Stores progress in the selected filter and shows it in both value labels; for a filter whose
     * default is 50, progress 30 shows as -20, while for a default of 0 it shows as 30. Returns
     * the filter so onStopTrackingTouch can apply it.
     */
    public AdjustFilter updateText(int progress) {
        AdjustFilter filter = (AdjustFilter) gpuImageFilters.get(operationIndex);
        filter.setProgress(progress);
        String valueText = filter.getDefaultProgress() == 50 ? progress - 50 + "" : progress + "";
        mCurrentValueTxt.setText(valueText);
        mAdjustValueTextView.setText(valueText);
        return filter;
    }

    /**
     * Refreshes everything that depends on the current photo: the selected filter row, the
     * thumbnail bitmap and the adjust controls. It needs the panel to be inflated already.
     */
    public void loadScaleBmp() {
        // indexOf returns -1 when the photo's filter is not found in the list, which maps to row
        // 0; for example, a photo with no filter from this list selects the first row.
        int filterIndex = gpuFilters.indexOf(mCurrentPhoto.getFilter());
        mCurrentFilterIndex = filterIndex > 0 ? filterIndex : 0;
        // The bitmap is loaded off the UI thread, and the adapter is refreshed on the UI thread
        // only after it is ready, so the thumbnails are rebuilt from the new bitmap.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mCurrentScaleBitmap = BackgroundImageLoader.loadBitmap(mPicSewAct, mCurrentPhoto.getPath());
                mPicSewAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFilterAdapter.setFilters(gpuFilters);
                    }
                });
            }
        });
        // A photo with no saved adjust group gets a fresh default set; otherwise the group's own
        // filter list is edited in place by later slider moves.
        GPUImageFilterGroup adjustFilterList = (GPUImageFilterGroup) mCurrentPhoto.getAdjustFilter();
        gpuImageFilters = adjustFilterList == null ? DefaultFilters.createAdjustFilters() : (ArrayList<GPUImageFilter>) adjustFilterList.getFilters();
        initAdjustParameter();
        // initAdjustParameter has just selected the first button and cleared the previous one, so
        // this only highlights that button and loads its value into the seek bar.
        setSelectedBtn(mCurrentSelectedView, mLastSelectedView, false);
    }

    /**
     * onMenuShow runs before the slide-in, and only when the panel was not already fully shown;
     * onMenuHide runs before the slide-out of the whole menu, not when only a sub-panel closes.
     */
    public interface MenuShowListener {
        void onMenuShow();

        void onMenuHide();
    }
}

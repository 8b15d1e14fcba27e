/*
 * Drives a bottom panel for editing one chosen photo of a collage. The panel inflates lazily from
 * a ViewStub and slides in and out by animating its bottom margin. It holds two sub-panels: a
 * horizontal filter list, and an adjust panel with a seek bar. showSinglePhotoEdit records the
 * chosen JigsawModelView; its first call inflates the stub, whose onInflate wires every button and
 * calls showMenu, while later calls go straight to showMenu. showMenu runs loadScaleBmp, which
 * finds the photo's current filter, loads a scaled bitmap off the UI thread and rebuilds the
 * adjust filters, so a photo must be chosen before any menu action. Filter taps and finished seek
 * bar drags reach the photo through the collage view's setFilter.
 */
package com.prisario.camera.ui.collage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.cleaner.AppCleaner;
import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.entity.CollagePhoto;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import lib.editor.common.filter.AdjustFilter;
import com.prisario.camera.model.filter.GpuImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import com.prisario.camera.model.gpu.factory.GpuFilterFactory;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.camera.ui.decoration.SpaceItemDecoration;
import com.prisario.camera.utils.DefaultFilters;
import com.prisario.camera.utils.BackgroundImageLoader;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.AppUiUtils;
import com.prisario.camera.utils.glide.GpuImageTransformation;
import com.prisario.photoeditor.view.DoubleOriSeekBar;
import com.prisario.camera.view.collage.widget.JigsawModelLayout;
import com.prisario.camera.view.collage.widget.JigsawModelView;
import com.lb.library.SimpleAnimatorListener;
import com.lb.library.ToastUtils;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * One instance serves as animator update, click, stub inflate and seek bar listener, and the click
 * and seek callbacks depend on the state that loadScaleBmp sets up.
 */
public class CollageSinglePhotoView implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener,
		ViewStub.OnInflateListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Both animators feed onAnimationUpdate, which writes the animated int into the panel's bottom
	 * margin; showing runs from minus the start height to 0, and hiding runs from 0 to minus the
	 * panel's height.
	 */
	private ValueAnimator showAnimator;
	private ValueAnimator hideAnimator;

	private FrameLayout mEditRootView;
	/**
	 * Stays null until onInflate runs, and isWholeHide treats null as hidden; the animators mutate
	 * this same object.
	 */
	private FrameLayout.LayoutParams mRootViewLayoutParams;

	private GridCollageActivity mActivity;
	private JigsawModelLayout mCollageView;
	/**
	 * Built once in onInflate; a photo's stored filter is matched against it by indexOf, so only
	 * these filter objects are found.
	 */
	private ArrayList<GPUImageFilter> gpuFilters;

	private View mFilterView;
	private LinearLayout mCollageFilterBtn;
	private LinearLayout mCollageAdjustBtn;
	private FilterAdapter mFilterAdapter;
	/**
	 * Written by a background thread in loadScaleBmp and read by FilterHolder.bind to draw
	 * thumbnails.
	 */
	private Bitmap mCurrentScaleBitmap;
	/**
	 * Position in the filter list that carries the border, or 0 when the photo's filter was not
	 * found.
	 */
	private int mCurrentFilterIndex;

	private View mAdjustView;
	private LinearLayout imageButtonLayouts;
	private DoubleOriSeekBar mAdjustSb;
	private TextView mCurrentValueTxt;
	private TextView mAdjustValueTextView;
	/**
	 * One adjust filter per child of imageButtonLayouts, matched by index, so the order of the
	 * buttons must match the order of the filters; onClick maps brightness to 0 through
	 * temperature to 6.
	 */
	private ArrayList<GPUImageFilter> gpuImageFilters;
	private LinearLayout mCurrentSelectedView;
	private LinearLayout mLastSelectedView;
	/**
	 * Index into both gpuImageFilters and imageButtonLayouts for the item the seek bar currently
	 * edits.
	 */
	private int operationIndex;

	private EditViewShowListener editViewShowListener;

	public CollageSinglePhotoView(GridCollageActivity context, JigsawModelLayout collageView,
			EditViewShowListener listener) {
		mActivity = context;
		mCollageView = collageView;
		editViewShowListener = listener;
		// Placeholder ranges; setIntValues replaces them before each start.
		showAnimator = ObjectAnimator.ofInt(0, 0);
		showAnimator.addUpdateListener(this);
		hideAnimator = ObjectAnimator.ofInt(0, 0);
		hideAnimator.addUpdateListener(this);
	}

	/**
	 * Resets every adjust button to white (the int -1 is opaque white) and shows each value,
	 * assuming children 1, 2 and 3 are icon, label and value. When the default is 50 the label is
	 * centered: progress 80 shows "30", and otherwise the raw progress is shown. Values still at
	 * their default stay invisible.
	 */
	private void initAdjustParameter() {
		int childCount = imageButtonLayouts.getChildCount();
		LinearLayout linearLayout;
		AppCompatImageView imageView;
		TextView textView;
		TextView valueView;
		AdjustFilter adjustFilter;
		int value;
		for (int i = 0; i < childCount; i++) {
			linearLayout = (LinearLayout) imageButtonLayouts.getChildAt(i);
			imageView = (AppCompatImageView) linearLayout.getChildAt(1);
			textView = (TextView) linearLayout.getChildAt(2);
			valueView = (TextView) linearLayout.getChildAt(3);
			imageView.setColorFilter(-1);
			textView.setTextColor(-1);
			valueView.setTextColor(-1);

			adjustFilter = (AdjustFilter) gpuImageFilters.get(i);
			value = adjustFilter.getProgress();
			valueView.setText(adjustFilter.getDefaultProgress() == 50 ? "" + (value - 50) : "" + value);
			valueView.setVisibility(adjustFilter.isDefault() ? View.INVISIBLE : View.VISIBLE);
		}
		// The selection returns to the first item with no previous one, so the setSelectedBtn call
		// that follows highlights index 0 only.
		mCurrentSelectedView = (LinearLayout) imageButtonLayouts.getChildAt(0);
		mLastSelectedView = null;
		operationIndex = 0;
	}

	/**
	 * Highlights selectedView in blue and loads the filter at operationIndex into the seek bar, so
	 * operationIndex must already point at that item. When keep is true, the previous item's value
	 * label is hidden; callers pass whether the outgoing filter is at its default.
	 */
	private void setSelectedBtn(LinearLayout selectedView, LinearLayout lastSelectedView, boolean keep) {
		int progress;
		if (selectedView != null) {
			AppCompatImageView appCompatImageView = (AppCompatImageView) selectedView.getChildAt(1);
			TextView textView = (TextView) selectedView.getChildAt(2);
			mCurrentValueTxt = (TextView) selectedView.getChildAt(3);
			int color = mActivity.getResources().getColor(R.color.this_blue);
			appCompatImageView.setColorFilter(color);
			textView.setTextColor(color);
			mCurrentValueTxt.setTextColor(color);
			mCurrentValueTxt.setVisibility(View.VISIBLE);

			AdjustFilter adjustFilter = (AdjustFilter) gpuImageFilters.get(operationIndex);
			progress = adjustFilter.getProgress();

			// A default of 50 marks a two-sided slider: the seek bar is told so, and labels are
			// shifted by 50, so progress 20 shows "-30".
			boolean showSkip = adjustFilter.getDefaultProgress() == 50;
			mAdjustSb.setDoubleOri(showSkip);
			String progressDesc = showSkip ? "" + (progress - 50) : "" + progress;
			mCurrentValueTxt.setText(progressDesc);
			mAdjustValueTextView.setText(progressDesc);

			// Setting the progress can fire onProgressChanged, which writes the same value back
			// through updateText.
			mAdjustSb.setProgress(progress);
		}
		if (lastSelectedView != null) {
			AppCompatImageView imageView = (AppCompatImageView) lastSelectedView.getChildAt(1);
			TextView textView = (TextView) lastSelectedView.getChildAt(2);
			TextView valueView = (TextView) lastSelectedView.getChildAt(3);
			imageView.setColorFilter(-1);
			textView.setTextColor(-1);
			valueView.setTextColor(-1);
			valueView.setVisibility(keep ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * loadScaleBmp runs even when the panel is already fully shown, so choosing another photo
	 * refreshes the lists without replaying the slide-in.
	 */
	private void showMenu(int height) {
		loadScaleBmp();
		if (isWholeShow()) {
			return;
		}
		if (editViewShowListener != null) {
			editViewShowListener.onEditViewShow();
		}
		showAnimator.setIntValues(-height, 0);
		showAnimator.start();
	}

	/**
	 * Closes in layers. An open filter or adjust sub-panel shrinks in a circular reveal centered
	 * on its button, with the radius going from the panel's width to 0, and is set to GONE when
	 * that ends; with keepEditShow the main panel then stays. Otherwise the whole panel slides
	 * away. Returns false only when the panel was already fully hidden, so a caller can tell
	 * whether anything closed.
	 */
	public boolean hideMenu(boolean keepEditShow) {
		if (isWholeHide()) {
			return false;
		}
		if (mFilterView.isShown()) {
			// Circular reveal needs API 21; older versions hide the sub-panel at once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				int[] loc = new int[2];
				mCollageFilterBtn.getLocationOnScreen(loc);
				Animator animator = ViewAnimationUtils.createCircularReveal(mFilterView,
						loc[0] + mCollageFilterBtn.getWidth() / 2,
						mEditRootView.getHeight() - mCollageFilterBtn.getHeight() / 2, mEditRootView.getWidth(), 0);
				animator.setDuration(400);
				animator.addListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mFilterView.setVisibility(View.GONE);
						animation.removeListener(this);
					}
				});
				animator.start();
			} else {
				mFilterView.setVisibility(View.GONE);
			}
			AppCleaner.clean();
			if (keepEditShow) {
				return true;
			}
		}
		if (mAdjustView.isShown()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				int[] loc = new int[2];
				mCollageAdjustBtn.getLocationOnScreen(loc);
				Animator animator = ViewAnimationUtils.createCircularReveal(mAdjustView,
						loc[0] + mCollageAdjustBtn.getWidth() / 2,
						mEditRootView.getHeight() - mCollageAdjustBtn.getHeight() / 2, mEditRootView.getWidth(), 0);
				animator.setDuration(400);
				animator.addListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mAdjustView.setVisibility(View.GONE);
						animation.removeListener(this);
					}
				});
				animator.start();
			} else {
				mAdjustView.setVisibility(View.GONE);
			}
			if (keepEditShow) {
				return true;
			}
		}
		if (editViewShowListener != null) {
			editViewShowListener.onEditViewHide();
		}
		// A bottom margin of minus the panel's height pushes it fully below the bottom edge, which
		// is the state isWholeHide tests for.
		hideAnimator.setIntValues(0, -mEditRootView.getHeight());
		hideAnimator.start();
		return true;
	}

	/**
	 * Reaches the same end state as hideMenu(false), but at once: sub-panels gone and the margin
	 * set directly, with no animation.
	 */
	public boolean hideMenuWithoutAnim() {
		if (isWholeHide()) {
			return false;
		}
		if (mFilterView.isShown()) {
			mFilterView.setVisibility(View.GONE);
		}
		if (mAdjustView.isShown()) {
			mAdjustView.setVisibility(View.GONE);
		}
		if (editViewShowListener != null) {
			editViewShowListener.onEditViewHide();
		}
		mRootViewLayoutParams.bottomMargin = -mEditRootView.getHeight();
		mEditRootView.setLayoutParams(mRootViewLayoutParams);
		return true;
	}

	/**
	 * Checking isStarted as well covers any start delay before the animator counts as running.
	 */
	public boolean isAnimatorRunning() {
		return showAnimator.isRunning() || showAnimator.isStarted() || hideAnimator.isRunning()
				|| hideAnimator.isStarted();
	}

	/**
	 * Allows 5 px of slack: with a height of 480, a margin of -478 gives 2, which counts as
	 * hidden. It is also true before inflation.
	 */
	public boolean isWholeHide() {
		return mRootViewLayoutParams == null || Math.abs(mRootViewLayoutParams.bottomMargin + mEditRootView.getHeight()) < 5;
	}

	public boolean isWholeShow() {
		// A margin of 0 or more counts as fully shown; mid-animation values such as -120 count as
		// neither shown nor hidden.
		return mRootViewLayoutParams != null && mRootViewLayoutParams.bottomMargin > -1;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		mRootViewLayoutParams.bottomMargin = (int) animation.getAnimatedValue();
		mEditRootView.setLayoutParams(mRootViewLayoutParams);
	}

	/**
	 * The three back buttons close nothing here and defer to the activity's back handling.
	 */
	@Override
	public void onClick(View v) {
		int[] loc;
		Animator animator;
		boolean keep;
		switch (v.getId()) {
		case R.id.adjust_back_btn:
		case R.id.dropdown_btn:
		case R.id.filter_back_btn:
			mActivity.onBackPressed();
			break;
		case R.id.collage_filter:
			// The reveal grows from radius 0 to the panel's width, centered on the tapped button
			// near the panel's bottom; the view turns visible at the start so the growing circle
			// has something to draw.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				loc = new int[2];
				v.getLocationOnScreen(loc);
				animator = ViewAnimationUtils.createCircularReveal(mFilterView, loc[0] + v.getWidth() / 2,
						mEditRootView.getHeight() - v.getHeight() / 2, 0, mEditRootView.getWidth());
				animator.setDuration(400);
				animator.addListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						mFilterView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						animation.removeListener(this);
					}
				});
				animator.start();
			} else {
				mFilterView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.collage_adjust:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				loc = new int[2];
				v.getLocationOnScreen(loc);
				animator = ViewAnimationUtils.createCircularReveal(mAdjustView, loc[0] + v.getWidth() / 2,
						mEditRootView.getHeight() - v.getHeight() / 2, 0, mEditRootView.getWidth());
				animator.setDuration(400);
				animator.addListener(new SimpleAnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						mAdjustView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						animation.removeListener(this);
					}
				});
				animator.start();
			} else {
				mAdjustView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.collage_crop:
			ActivityLauncher.openCrop(
					mActivity, jigsawModelView.getCollagePhoto().getPath(),
					4
			);
			break;
		case R.id.collage_mosaic:
			ActivityLauncher.openMosaic(
					mActivity, jigsawModelView.getCollagePhoto().getPath(),
					5
			);
			break;
		// Rotate and flip act on the selected photo in place; the vertical flip passes false and
		// the horizontal flip passes true.
		case R.id.collage_rotate:
			mCollageView.rotateSelectedBitmap(jigsawModelView.getCollagePhoto());
			break;
		case R.id.collage_v:
			mCollageView.flipSelectedBitmap(jigsawModelView.getCollagePhoto(), false);
			break;
		case R.id.collage_h:
			mCollageView.flipSelectedBitmap(jigsawModelView.getCollagePhoto(), true);
			break;
		case R.id.collage_replace:
			ActivityLauncher.pickPhoto(mActivity, 3);
			break;
		// At least one photo must remain. hideMenu(true) closes an open sub-panel and keeps the
		// main panel, or slides the whole panel away if no sub-panel is open.
		case R.id.collage_delete:
			if (mCollageView.getItemCount() > 1) {
				hideMenu(true);
				mCollageView.deleteSelectedBitmap(jigsawModelView.getCollagePhoto());
			} else {
				ToastUtils.show(
						mActivity, mActivity.getString(R.string.collage_photos_could_not_be_empty)
				);
			}
			break;
		// setProgress does not go through touch tracking, so onStopTrackingTouch is called by hand
		// to re-render the photo with the default value.
		case R.id.btn_reset:
			AdjustFilter adjustFilter = (AdjustFilter) gpuImageFilters.get(operationIndex);
			int progress = adjustFilter.getDefaultProgress();
			mAdjustSb.setProgress(progress);
			onStopTrackingTouch(mAdjustSb);
			break;
		case R.id.brightness_btn:
			// A tap on the item already selected is ignored. keep is read from the outgoing filter
			// before operationIndex changes, because setSelectedBtn reads the new index; the six
			// cases below follow the same pattern.
			if (operationIndex != 0) {
				keep = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
				operationIndex = 0;
				onClickBtn(v, keep);
			}
			break;
		case R.id.contrast_btn:
			if (operationIndex != 1) {
				keep = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
				operationIndex = 1;
				onClickBtn(v, keep);
			}
			break;
		case R.id.hue_btn:
			if (operationIndex != 2) {
				keep = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
				operationIndex = 2;
				onClickBtn(v, keep);
			}
			break;
		case R.id.saturation_btn:
			if (operationIndex != 3) {
				keep = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
				operationIndex = 3;
				onClickBtn(v, keep);
			}
			break;
		case R.id.exposure_btn:
			if (operationIndex != 4) {
				keep = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
				operationIndex = 4;
				onClickBtn(v, keep);
			}
			break;
		case R.id.shadow_btn:
			if (operationIndex != 5) {
				keep = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
				operationIndex = 5;
				onClickBtn(v, keep);
			}
			break;
		case R.id.temperature_btn:
			if (operationIndex != 6) {
				keep = ((AdjustFilter) gpuImageFilters.get(operationIndex)).isDefault();
				operationIndex = 6;
				onClickBtn(v, keep);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shifts the current item into the previous slot; v must be a LinearLayout with icon, label
	 * and value at children 1, 2 and 3.
	 */
	public void onClickBtn(View v, boolean keep) {
		mLastSelectedView = mCurrentSelectedView;
		mCurrentSelectedView = (LinearLayout) v;
		setSelectedBtn(mCurrentSelectedView, mLastSelectedView, keep);
	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		// Runs once, on the first inflate; the layout params kept here are the object that the
		// animators and the hide methods mutate.
		mEditRootView = (FrameLayout) inflated;
		mRootViewLayoutParams = (FrameLayout.LayoutParams) mEditRootView.getLayoutParams();
		inflated.findViewById(R.id.dropdown_btn).setOnClickListener(this);

		mCollageFilterBtn = (LinearLayout) inflated.findViewById(R.id.collage_filter);
		mCollageFilterBtn.setOnClickListener(this);
		AppUiUtils.setupMenuItem(mCollageFilterBtn, R.drawable.vector_main_filter, R.string.photoeditor_main_filters);
		mCollageAdjustBtn = (LinearLayout) inflated.findViewById(R.id.collage_adjust);
		mCollageAdjustBtn.setOnClickListener(this);
		AppUiUtils.setupMenuItem(mCollageAdjustBtn, R.drawable.vector_main_adjust, R.string.photoeditor_main_adjust);
		LinearLayout mosaicBtn = (LinearLayout) inflated.findViewById(R.id.collage_mosaic);
		mosaicBtn.setOnClickListener(this);
		AppUiUtils.setupMenuItem(mosaicBtn, R.drawable.vector_main_mosaic, R.string.photoeditor_main_mosaic);
		LinearLayout cropBtn = (LinearLayout) inflated.findViewById(R.id.collage_crop);
		cropBtn.setOnClickListener(this);
		AppUiUtils.setupMenuItem(cropBtn, R.drawable.vector_main_crop, R.string.photoeditor_main_crop);
		LinearLayout rotateBtn = (LinearLayout) inflated.findViewById(R.id.collage_rotate);
		rotateBtn.setOnClickListener(this);
		AppUiUtils.setupMenuItem(rotateBtn, R.drawable.vector_rotate_right, R.string.photoeditor_rotate);
		LinearLayout vflipBtn = (LinearLayout) inflated.findViewById(R.id.collage_v);
		vflipBtn.setOnClickListener(this);
		AppUiUtils.setupMenuItem(vflipBtn, R.drawable.vector_crop_vflip, R.string.v_flip);
		LinearLayout hflipBtn = (LinearLayout) inflated.findViewById(R.id.collage_h);
		hflipBtn.setOnClickListener(this);
		AppUiUtils.setupMenuItem(hflipBtn, R.drawable.vector_crop_h_flip, R.string.h_flip);
		LinearLayout replaceBtn = (LinearLayout) inflated.findViewById(R.id.collage_replace);
		replaceBtn.setOnClickListener(this);
		AppUiUtils.setupMenuItem(replaceBtn, R.drawable.vector_replace, R.string.replace);
		LinearLayout deleteBtn = (LinearLayout) inflated.findViewById(R.id.collage_delete);
		deleteBtn.setOnClickListener(this);
		AppUiUtils.setupMenuItem(deleteBtn, R.drawable.vector_detail_delete, R.string.photoeditor_delete);

		inflated.findViewById(R.id.filter_back_btn).setOnClickListener(this);
		mFilterView = inflated.findViewById(R.id.filter_view);
		// Consuming every touch keeps taps on the sub-panel from reaching the collage beneath it.
		mFilterView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		RecyclerView filterRecyclerView = (RecyclerView) inflated.findViewById(R.id.filter_recyclerView);
		filterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
		int space = mActivity.getResources().getDimensionPixelSize(R.dimen.recycler_view_item_space);
		filterRecyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
		mFilterAdapter = new FilterAdapter();
		filterRecyclerView.setAdapter(mFilterAdapter);
		gpuFilters = (ArrayList<GPUImageFilter>) GpuFilterFactory.createFilters(mActivity, new GPUImageFilter());

		inflated.findViewById(R.id.adjust_back_btn).setOnClickListener(this);
		mAdjustView = inflated.findViewById(R.id.adjust_view);
		mAdjustView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		imageButtonLayouts = (LinearLayout) inflated.findViewById(R.id.image_button_layouts);
		// If all adjust buttons fit within the screen width the row is centered; for example, 7
		// buttons of 60 px make 420, which is less than 1080. Otherwise the row keeps its gravity
		// from the layout.
		int tplWidth = imageButtonLayouts.getChildCount()
				* mActivity.getResources().getDimensionPixelSize(R.dimen.adjust_image_button_w);
		if (tplWidth < DisplayUtils.getScreenWidth(mActivity)) {
			((FrameLayout.LayoutParams) imageButtonLayouts.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
		}
		inflated.findViewById(R.id.btn_reset).setOnClickListener(this);
		((LinearLayout) inflated.findViewById(R.id.brightness_btn)).setOnClickListener(this);
		((LinearLayout) inflated.findViewById(R.id.contrast_btn)).setOnClickListener(this);
		((LinearLayout) inflated.findViewById(R.id.hue_btn)).setOnClickListener(this);
		((LinearLayout) inflated.findViewById(R.id.saturation_btn)).setOnClickListener(this);
		((LinearLayout) inflated.findViewById(R.id.exposure_btn)).setOnClickListener(this);
		((LinearLayout) inflated.findViewById(R.id.shadow_btn)).setOnClickListener(this);
		((LinearLayout) inflated.findViewById(R.id.temperature_btn)).setOnClickListener(this);
		mAdjustValueTextView = (TextView) inflated.findViewById(R.id.adjust_value_txt);
		mAdjustSb = (DoubleOriSeekBar) inflated.findViewById(R.id.adjust_seek_bar);
		mAdjustSb.setOnSeekBarChangeListener(this);
		// The start offset is a fixed 160 dp because the just-inflated panel has no measured
		// height yet.
		showMenu(DisplayUtils.dpToPx(mActivity, 160));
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
		// Applies the whole group of adjust filters to the photo at once, so one drag keeps the
		// other adjustments as they were.
		AdjustFilter filter = updateText(seekBar.getProgress());
		gpuImageFilters.set(operationIndex, (GPUImageFilter) filter);
		mCollageView.setFilter(jigsawModelView.getCollagePhoto(), new GPUImageFilterGroup(gpuImageFilters), false);
	}

	private JigsawModelView jigsawModelView;

	/**
	 * findViewById finds the stub only before inflation, since an inflated stub leaves the view
	 * tree; null therefore means the panel already exists.
	 */
	public void showSinglePhotoEdit(JigsawModelView modelView) {
		jigsawModelView = modelView;
		ViewStub viewStub = (ViewStub) mActivity.findViewById(R.id.single_photo_edit_stub);
		if (viewStub != null) {
			viewStub.setOnInflateListener(this);
			viewStub.inflate();
		} else {
			showMenu(mEditRootView.getHeight());
		}
	}

	/**
	 * Relies on setSelectedBtn having set mCurrentValueTxt. Returns the filter it changed so
	 * onStopTrackingTouch can apply it.
	 */
	public AdjustFilter updateText(int progress) {
		AdjustFilter adjustFilter = (AdjustFilter) gpuImageFilters.get(operationIndex);
		adjustFilter.setProgress(progress);
		String progressDesc = adjustFilter.getDefaultProgress() == 50 ? "" + (progress - 50) : "" + progress;
		mCurrentValueTxt.setText(progressDesc);
		mAdjustValueTextView.setText(progressDesc);
		return adjustFilter;
	}

	/**
	 * Shows nothing until setFilters is called from the load started in loadScaleBmp.
	 */
	private class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {

		private ArrayList<GPUImageFilter> filters;

		private LayoutInflater inflater;

		private Drawable borderDrawable;

		FilterAdapter() {
			borderDrawable = ContextCompat.getDrawable(mActivity, R.drawable.selector_border);
			inflater = LayoutInflater.from(mActivity);
		}

		void setFilters(ArrayList<GPUImageFilter> list) {
			filters = list;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return filters == null ? 0 : filters.size();
		}

		@NonNull
		@Override
		public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new FilterHolder(inflater.inflate(R.layout.photo_edit_filter_item, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
			holder.bind(position);
		}

		@Override
		public void onBindViewHolder(@NonNull FilterHolder holder, int position, @NonNull List<Object> payloads) {
			// A non-empty payload, such as the 0 sent by FilterHolder.onClick, redraws only the
			// selection border and skips re-rendering the thumbnail.
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				holder.updateFrame(position);
			}
		}
	}

	/**
	 * Each holder owns its own renderer, so thumbnails bound at the same time do not share filter
	 * state.
	 */
	private class FilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView mFilterName;
		private ImageView mFilterThumb;
		private DownloadProgressView mProgressView;
		private String downloadUrl;
		private GpuImageRenderer mGpuImage;

		FilterHolder(View itemView) {
			super(itemView);
			mFilterThumb = itemView.findViewById(R.id.filter_thumb);
			mFilterName = itemView.findViewById(R.id.filter_name);
			mProgressView = itemView.findViewById(R.id.download_progress);
			itemView.setOnClickListener(this);
			mGpuImage = new GpuImageRenderer(mActivity);
		}

		/**
		 * Position 0 shows the plain bitmap. Other positions render it through the GPU filter with
		 * Glide, skipping both caches so each thumbnail comes from the current bitmap rather than
		 * from a cached result.
		 */
		void bind(int position) {
			updateFrame(position);
			GPUImageFilter filter = mFilterAdapter.filters.get(position);
			if (position == 0) { // 第一项为"无"滤镜，直接显示为已下载
				mProgressView.setState(3);
				downloadUrl = null;
				mFilterThumb.setImageBitmap(mCurrentScaleBitmap);
			} else {
				// The filters of the list are all built in, so each is ready (state 3).
				int state = 3;
				downloadUrl = null;
				mProgressView.setState(state);
				if (state == 3) {
					mGpuImage.setImage(mCurrentScaleBitmap);
					mGpuImage.setFilter(filter);
					Glide.with(mActivity).load(mCurrentScaleBitmap).transform(
							new GpuImageTransformation(mGpuImage)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
							.into(mFilterThumb);
				} else {
					mFilterThumb.setImageBitmap(mCurrentScaleBitmap);
				}
			}
			int filterNameId = GpuFilterFactory.getNameRes(position);
			// A name id of -1 falls back to the "none" label.
			if (filterNameId == -1) {
				mFilterName.setText(R.string.filter_none);
			} else {
				mFilterName.setText(filterNameId);
			}
		}

		@Override
		public void onClick(View v) {
			// A tap on the filter already chosen does nothing. Otherwise the filter is applied,
			// and the old and new positions are redrawn through the border-only payload path.
			if (mCurrentFilterIndex == getAdapterPosition()) {
				return;
			}
			GPUImageFilter filter = mFilterAdapter.filters.get(getAdapterPosition());
			mCollageView.setFilter(jigsawModelView.getCollagePhoto(), filter, true);
			int lastFilterIndex = mCurrentFilterIndex;
			mFilterAdapter.notifyItemChanged(lastFilterIndex, 0);
			mCurrentFilterIndex = getAdapterPosition();
			mFilterAdapter.notifyItemChanged(mCurrentFilterIndex, 0);
		}

		void updateFrame(int position) {
			((FrameLayout) itemView).setForeground(mCurrentFilterIndex == position ? mFilterAdapter.borderDrawable : null);
			itemView.setSelected(mCurrentFilterIndex == position);
		}
	}

	/**
	 * The filter index is resolved on the calling thread, and the bitmap loads in the background;
	 * the adapter refresh is posted back to the UI thread after loading, so thumbnails always bind
	 * to the new bitmap. The adjust group is read from the image path at the model view's index,
	 * so jigsawModelView must be in the collage's model view list.
	 */
	public void loadScaleBmp() {
		final CollagePhoto collagePhoto = jigsawModelView.getCollagePhoto();
		// The filter index starts at 0. A stored filter is one of this panel's list, found by
		// identity.
		mCurrentFilterIndex = 0;
		GPUImageFilter currentGpuFilter = collagePhoto.getFilter();
		if (currentGpuFilter != null) {
			// indexOf gives -1 for a filter not in the list, and Math.max turns that into 0.
			mCurrentFilterIndex = Math.max(0, gpuFilters.indexOf(currentGpuFilter));
		}
		ThreadPools.BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				mCurrentScaleBitmap = BackgroundImageLoader.loadBitmap(
						mActivity, collagePhoto.getPath());
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mFilterAdapter.setFilters(gpuFilters);
					}
				});
			}
		});

		GPUImageFilterGroup filterList = (GPUImageFilterGroup) mCollageView.getImagePaths()
				.get(mCollageView.getModelViewList().indexOf(jigsawModelView)).getAdjustFilter();
		// With no stored group the photo starts from the default adjust set; then every button is
		// reset and the first item is selected.
		gpuImageFilters = filterList != null ? (ArrayList<GPUImageFilter>) filterList.getFilters() : DefaultFilters.createAdjustFilters();

		initAdjustParameter();
		setSelectedBtn(mCurrentSelectedView, mLastSelectedView, false);
	}

	/**
	 * onEditViewShow fires before the slide-in starts, and onEditViewHide fires before the
	 * slide-out or the instant hide.
	 */
	public interface EditViewShowListener {
		void onEditViewShow();

		void onEditViewHide();
	}
}

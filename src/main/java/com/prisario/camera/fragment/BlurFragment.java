/*
 * Lets the user apply one of three blur filters to the editor's current bitmap through a
 * GPU-rendered preview. onCreateView builds the filter list, installs the first filter and wires
 * the buttons; tab clicks swap the active filter, the seek bar sets its intensity, a one-finger
 * drag moves it and a pinch scales it, each followed by a re-render. mCurrentFilter is the shared
 * state that the touch, seek bar and reset handlers all act on. OK renders the filtered bitmap on
 * a background executor and hands it back to the activity on the UI thread; cancel just leaves.
 * onAttach must run before onCreateView, which reads mActivity.
 */
package com.prisario.camera.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.model.filter.BaseBlurFilter;
import com.prisario.camera.model.filter.LinearBlurFilter;
import com.prisario.camera.model.filter.MosaicBlurFilter;
import com.prisario.camera.model.filter.RoundBlurFilter;
import com.prisario.camera.view.GPUImageView;
import com.prisario.camera.view.doodle.DoodleScaleDetector;

import java.util.ArrayList;

import photo.filter.selfie.beauty.camera.R;

public class BlurFragment extends Fragment
		implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
		DoodleScaleDetector.ScaleListener {
	private int themeColor;
	private PhotoEditorActivity mActivity;
	private GPUImageView mGpuImage;
	private LinearLayout mSelectedView;
	private BaseBlurFilter mCurrentFilter;
	private ArrayList<BaseBlurFilter> baseBlurFilters;
	private GestureDetector gestureDetector;
	private AppCompatSeekBar mBlurSeekBar;
	private TextView mBlurValueTxt;
	private DoodleScaleDetector scaleGestureDetector;

	/**
	 * Tints the icon (child 0) and label (child 1) with themeColor when selected and with -1
	 * (opaque white) otherwise, so the layout's first two children must be an image view and a
	 * text view.
	 */
	private void setSelectedView(LinearLayout linearLayout, boolean z) {
		int i = -1;
		((AppCompatImageView) linearLayout.getChildAt(0)).setColorFilter(z ? this.themeColor : -1);
		TextView textView = (TextView) linearLayout.getChildAt(1);
		if (z) {
			i = this.themeColor;
		}
		textView.setTextColor(i);
		linearLayout.setSelected(z);
	}

	/**
	 * Fills a filter tab with its icon drawable and label string resource.
	 */
	private void setupImageBtn(LinearLayout linearLayout, int i, int i2) {
		((AppCompatImageView) linearLayout.findViewById(R.id.btn_icon)).setImageResource(i);
		((TextView) linearLayout.findViewById(R.id.btn_name)).setText(i2);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast fails with ClassCastException if the host is not a PhotoEditorActivity.
		this.mActivity = (PhotoEditorActivity) context;
	}

	/**
	 * When z is true the filter at index i is installed and its own saved progress is copied to
	 * the seek bar and label, so each filter keeps its setting across switches; the highlight
	 * moves in both cases.
	 */
	public void onBlurBtnClick(boolean z, int i, View view) {
		if (z) {
			this.mCurrentFilter = this.baseBlurFilters.get(i);
			this.mGpuImage.setFilter(this.mCurrentFilter);
			this.mBlurSeekBar.setProgress(this.mCurrentFilter.getProgress());
			this.mBlurValueTxt.setText(this.mCurrentFilter.getProgress() + "");
		}
		setSelectedView(this.mSelectedView, false);
		this.mSelectedView = (LinearLayout) view;
		setSelectedView(this.mSelectedView, true);
	}

	@Override
	public void onClick(View view) {
		boolean z = false;
		int id = view.getId();
		if (id == R.id.blur_round) {
			// z becomes true only when the tapped type differs from the current one, so re-tapping
			// the active tab keeps its state; indices 0, 1 and 2 follow the order of the list
			// built in onCreateView.
			if (!(this.mCurrentFilter instanceof RoundBlurFilter)) {
				z = true;
			}
			onBlurBtnClick(z, 0, view);
		} else if (id == R.id.blur_linear) {
			if (!(this.mCurrentFilter instanceof LinearBlurFilter)) {
				z = true;
			}
			onBlurBtnClick(z, 1, view);
		} else if (id == R.id.blur_mosaic) {
			if (!(this.mCurrentFilter instanceof MosaicBlurFilter)) {
				z = true;
			}
			onBlurBtnClick(z, 2, view);
		} else if (id == R.id.cancel_btn) {
			this.mActivity.onBackPressed();
		} else if (id == R.id.ok_btn) {
			// The busy indicator is shown and the preview hidden before rendering; the bitmap is
			// rendered off the UI thread, and the activity callbacks then run back on it through
			// runOnUiThread.
			this.mActivity.processing(true);
			this.mGpuImage.setVisibility(View.GONE);
			ThreadPools.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap c = BlurFragment.this.mGpuImage.getGPUImage().getBitmapWithFilterApplied();
					BlurFragment.this.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BlurFragment.this.mActivity.processing(false);
							BlurFragment.this.mActivity.onBitmapChanged(c);
							BlurFragment.this.mActivity.onBackPressed();
						}
					});
				}
			});
		} else if (id == R.id.btn_reset && !"50".contentEquals(mBlurValueTxt.getText())) {
			this.mBlurSeekBar.setProgress(50);
			this.mBlurValueTxt.setText("50");
			this.mCurrentFilter.setProgress(50);
			BaseBlurFilter baseBlurFilter = this.mCurrentFilter;
			float f = 50.0f;
			if (baseBlurFilter instanceof MosaicBlurFilter) {
				// The mosaic filter uses its own scale: 0.0102 is (50 + 1) / 5000, the value
				// onProgressChanged gives for progress 50, so a reset matches a slider moved to
				// 50.
				f = 0.0102f;
			}
			baseBlurFilter.setIntensity(f);
			this.mGpuImage.requestRender();
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View inflate = layoutInflater.inflate(R.layout.fragment_blur, null);
		inflate.setOnTouchListener(this);
		Bitmap currentBitmap = this.mActivity.getCurrentBitmap();
		this.themeColor = this.mActivity.getResources().getColor(R.color.this_blue);
		this.mGpuImage = (GPUImageView) inflate.findViewById(R.id.gpuimage);
		this.mGpuImage.setImage(currentBitmap);
		this.baseBlurFilters = new ArrayList<>();
		this.baseBlurFilters.add(new RoundBlurFilter(this.mActivity));
		this.baseBlurFilters.add(new LinearBlurFilter(this.mActivity));
		this.baseBlurFilters.add(new MosaicBlurFilter(this.mActivity));
		// Round blur is the default, matching the blur_round tab highlighted below.
		this.mCurrentFilter = this.baseBlurFilters.get(0);
		this.mGpuImage.setFilter(this.mCurrentFilter);
		this.mGpuImage.setOnTouchListener(this);
		this.gestureDetector = new GestureDetector(this.mActivity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
				synchronized (this) {
					// Only single-finger scrolls move the filter, leaving two-finger gestures to
					// the scale detector; f and f2 are the scroll distances since the previous
					// event.
					if (motionEvent.getPointerCount() == 1 && motionEvent2.getPointerCount() == 1) {
						BlurFragment.this.mCurrentFilter.move(f, f2);
						BlurFragment.this.mGpuImage.requestRender();
					}
				}
				return true;
			}
		});
		scaleGestureDetector = new DoodleScaleDetector(mActivity, this);
		scaleGestureDetector.setSpanSlop(5);
		scaleGestureDetector.setMinSpan(5);
		this.mBlurSeekBar = (AppCompatSeekBar) inflate.findViewById(R.id.blur_seek_bar);
		// The seek bar and label both start at 50, the value the reset button returns to.
		this.mBlurSeekBar.setProgress(50);
		this.mBlurSeekBar.setOnSeekBarChangeListener(this);
		this.mBlurValueTxt = (TextView) inflate.findViewById(R.id.blur_value_txt);
		this.mBlurValueTxt.setText("50");
		LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.blur_round);
		linearLayout.setOnClickListener(this);
		setupImageBtn(linearLayout, R.drawable.vector_blur_round, R.string.photoeditor_blur_round);
		this.mSelectedView = linearLayout;
		linearLayout = (LinearLayout) inflate.findViewById(R.id.blur_linear);
		linearLayout.setOnClickListener(this);
		setupImageBtn(linearLayout, R.drawable.vector_blur_linear, R.string.photoeditor_blur_linear);
		linearLayout = (LinearLayout) inflate.findViewById(R.id.blur_mosaic);
		linearLayout.setOnClickListener(this);
		setupImageBtn(linearLayout, R.drawable.vector_blur_mosaic, R.string.photoeditor_mosaic);
		setSelectedView(this.mSelectedView, true);
		inflate.findViewById(R.id.cancel_btn).setOnClickListener(this);
		inflate.findViewById(R.id.ok_btn).setOnClickListener(this);
		inflate.findViewById(R.id.btn_reset).setOnClickListener(this);
		return inflate;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
		// Only user drags are handled, so the setProgress calls in onBlurBtnClick and reset do not
		// re-apply intensity.
		if (z) {
			synchronized (this) {
				this.mBlurValueTxt.setText(i + "");
				if (this.mCurrentFilter instanceof MosaicBlurFilter) {
					// For mosaic, progress 50 gives 51 / 5000 = 0.0102 and progress 0 gives
					// 0.0002, so mosaic intensity never reaches zero; the other filters take the
					// progress value itself.
					this.mCurrentFilter.setIntensity(((i + 1) * 1.0f) / 5000.0f);
				} else {
					this.mCurrentFilter.setIntensity((float) i);
				}
				this.mCurrentFilter.setProgress(i);
				this.mGpuImage.requestRender();
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public boolean onScale(DoodleScaleDetector doodleScaleDetector) {
		synchronized (this) {
			// Subtracting 1 turns the factor into a relative change per event: 1.05 grows the
			// filter by 0.05 and 0.95 shrinks it by 0.05.
			this.mCurrentFilter.scale(doodleScaleDetector.getScaleFactor() - 1.0f);
			this.mGpuImage.requestRender();
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(DoodleScaleDetector doodleScaleDetector) {
		// Returning true lets the detector go on sending onScale events for this gesture.
		return true;
	}

	@Override
	public void onScaleEnd(DoodleScaleDetector doodleScaleDetector) {

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only touches on the preview reach the detectors; touches on the root view are consumed
		// without effect, and returning true stops every touch from passing to views behind the
		// fragment.
		if (view.getId() == R.id.gpuimage) {
			this.gestureDetector.onTouchEvent(motionEvent);
			this.scaleGestureDetector.onTouchEvent(motionEvent);
		}
		return true;
	}
}

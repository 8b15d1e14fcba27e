/*
 * Runs the glitch-effect panel: a horizontal list of glitch filters and a progress seek bar taken
 * from the activity's layout. Both work on one shared currentFilter. show() takes it from the
 * selected photo sticker, or from the whole view if none is selected, and otherwise from the first
 * list entry, which is shown as "none". Dragging the seek bar changes the filter's progress live,
 * and releasing it applies the filter to the view. Tapping a list item switches the filter, resets
 * its progress to the default and applies it. hide() hides the seek bar and clears the current
 * photo.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.photoeditor.utils.FilterUtils;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;
import com.prisario.photoeditor.view.FilterSeekBar;
import com.lb.library.DisplayUtils;

import com.prisario.photoeditor.R;

import gpufilter.GlitchFilter;
import com.prisario.camera.ui.decoration.SpaceItemDecoration;
import glitch.ProgressFilter;
import com.prisario.photoeditor.ui.menu.MenuPanel;

import java.util.List;

public class FreestyleGlitchMenu implements MenuPanel, View.OnClickListener {

	private TextView tvProgress;
	private FreeStyleActivity mActivity;
	private GlitchAdapter glitchAdapter;
	private GlitchFilter currentFilter;
	private FilterSeekBar seekBarFilter;
	private FreeStyleView freeStyleView;
	private LinearLayout layoutSeekBar;
	private List<GlitchFilter> gpuGlitchFilters;
	private View view;

	public FreestyleGlitchMenu(FreeStyleActivity activity, FreeStyleView freeStyleView) {
		this.mActivity = activity;
		this.freeStyleView = freeStyleView;
		view = activity.getLayoutInflater().inflate(R.layout.layout_freestyle_glitch_menu, null);
		view.findViewById(R.id.btn_close_glitch).setOnClickListener(this);

		gpuGlitchFilters = FilterUtils.getGlitchFilters(mActivity);

		// The seek bar row comes from the activity, not from this menu's view. Its child 0 must be
		// the FilterSeekBar and child 1 the progress label.
		this.layoutSeekBar = mActivity.findViewById(R.id.layout_seek_bar);
		tvProgress = (TextView) this.layoutSeekBar.getChildAt(1);
		seekBarFilter = (FilterSeekBar) this.layoutSeekBar.getChildAt(0);
		seekBarFilter.setOnSeekBarChangeListener(new FilterSeekBar.SeekBarListener() {
			@Override
			public void onProgressChanged(FilterSeekBar seekBar, int progress, boolean fromUser) {
				// Only ProgressFilter instances react. For other filters, the bar's movement
				// changes neither the label nor the filter.
				if (currentFilter instanceof ProgressFilter) {
					((ProgressFilter) currentFilter).setProgress(progress);
					tvProgress.setText(String.valueOf(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(FilterSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(FilterSeekBar seekBar) {
				// The progress is already stored on the filter object while dragging. Passing it
				// to the view only on release applies it once per drag.
				freeStyleView.setGlitchFilter(currentFilter);
			}
		});

		int space = DisplayUtils.dpToPx(mActivity, 2);
		RecyclerView recyclerView = view.findViewById(R.id.rv_glitch);
		// A 2 dp spacing is used for the item gap and both edge insets.
		recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		glitchAdapter = new GlitchAdapter();
		recyclerView.setAdapter(glitchAdapter);
	}

	@Override
	public int getMenuHeight() {
		// The panel height is a fixed 152 dp, whatever the screen size.
		return DisplayUtils.dpToPx(mActivity, 152);
	}

	@Override
	public View getMenuView() {
		return view;
	}

	@Override
	public void hide() {
		mActivity.showActionBar();
		showSeekBarLayout(false);
		// The current photo is cleared, so the next show() reads the view-level filter unless a
		// photo is selected again.
		freeStyleView.setCurrentPhoto(null);
	}

	@Override
	public boolean isHideActionBar() {
		return true;
	}

	@Override
	public boolean isOverlay() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		mActivity.hideMenu();
	}


	@Override
	public void show() {
		// A selected photo sticker's own filter takes priority. Without one, the view's filter is
		// used. Either way, a null filter falls back to list entry 0.
		PhotoSticker p = freeStyleView.getCurrentPhoto();
		if (p == null) {
			if (freeStyleView.getGlitchFilter() != null) {
				currentFilter = freeStyleView.getGlitchFilter();
			} else {
				currentFilter = gpuGlitchFilters.get(0);
			}
		} else {
			if (p.getGlitchFilter() != null) {
				currentFilter = p.getGlitchFilter();
			} else {
				currentFilter = gpuGlitchFilters.get(0);
			}
		}
		// The list refresh runs before the seek bar update, so the highlight matches the new
		// currentFilter when the panel opens.
		glitchAdapter.refreshCheckState();
		if (currentFilter instanceof ProgressFilter) {
			tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
			seekBarFilter.setProgress(((ProgressFilter) currentFilter).getProgress());
		}
		showSeekBarLayout(true);
	}

	// the seek bar is only shown for filters with an adjustable progress
	public void showSeekBarLayout(boolean b) {
		// INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when a
		// filter without progress is chosen.
		layoutSeekBar.setVisibility(b && currentFilter instanceof ProgressFilter ? View.VISIBLE : View.INVISIBLE);
	}

	class GlitchAdapter extends RecyclerView.Adapter<GlitchHolder> {

		private void refreshCheckState() {
			// The "check" payload triggers a partial rebind that only calls onRefresh, leaving
			// thumbnails and names untouched.
			notifyItemRangeChanged(0, getItemCount(), "check");
		}

		@Override
		public int getItemCount() {
			// A null list gives an empty adapter instead of an exception.
			return gpuGlitchFilters == null ? 0 : gpuGlitchFilters.size();
		}

		@Override
		public void onBindViewHolder(GlitchHolder holder, int position) {
			holder.onBind(position);
		}

		@Override
		public void onBindViewHolder(GlitchHolder holder, int position, List<Object> payloads) {
			// With no payload, super performs a full bind through the two-argument
			// onBindViewHolder. Any payload only updates the selection frame.
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				holder.onRefresh(position);
			}
		}

		@Override
		public GlitchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new GlitchHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_glitch, parent, false));
		}
	}

	class GlitchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView ivGlitchThumb;
		private TextView tvGlitchName;
		private ImageView ivSelectFrame;

		public GlitchHolder(View itemView) {
			super(itemView);
			ivGlitchThumb = itemView.findViewById(R.id.iv_glitch_thumb);
			tvGlitchName = itemView.findViewById(R.id.tv_glitch_name);
			ivSelectFrame = itemView.findViewById(R.id.iv_select_frame);
			itemView.setOnClickListener(this);
		}

		public void onBind(int position) {
			// Position 0 shows the "none" icon and label instead of a thumbnail and name from the
			// filter.
			if (position == 0) {
				ivGlitchThumb.setImageResource(R.drawable.ic_glitch_none);
				tvGlitchName.setText(R.string.glitch_none);
			} else {
				GlitchFilter filter = gpuGlitchFilters.get(position);
				ivGlitchThumb.setImageResource(filter.getThumbRes());
				tvGlitchName.setText(filter.getName());
			}
			onRefresh(position);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			// Tapping the filter that is already selected does nothing. Without this check, its
			// progress would be reset to the default and reapplied.
			if (currentFilter.equals(gpuGlitchFilters.get(position))) {
				return;
			}
			currentFilter = gpuGlitchFilters.get(position);
			glitchAdapter.refreshCheckState();

			// Every entry past index 0 is cast to ProgressFilter. Its progress, the seek bar and
			// the label are all set to that filter's default together, so they stay in step.
			if (position != 0) {
				((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
				seekBarFilter.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
				tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
			}
			freeStyleView.setGlitchFilter(currentFilter);
			showSeekBarLayout(true);
		}

		public void onRefresh(int position) {
			// Equality with currentFilter decides the highlight. The "none" entry gets a
			// transparent background and its own selected icon, while the others get a colored
			// background.
			if (currentFilter.equals(gpuGlitchFilters.get(position))) {
				ivSelectFrame.setVisibility(View.VISIBLE);
				if (position == 0) {
					ivSelectFrame.setBackgroundColor(Color.TRANSPARENT);
					ivSelectFrame.setImageResource(R.drawable.ic_glitch_none_selected);
				} else {
					ivSelectFrame.setBackgroundColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.glitch_select_background));
					ivSelectFrame.setImageResource(R.drawable.ic_glitch_selected);
				}
			} else {
				ivSelectFrame.setVisibility(View.GONE);
			}
		}
	}
}

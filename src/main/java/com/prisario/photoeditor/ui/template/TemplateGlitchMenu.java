/*
 * Panel for choosing one glitch filter from a horizontal list and adjusting its progress with a
 * seek bar that belongs to the activity. show picks the filter to mark. With a photo selected,
 * that is the photo's filter. Without one, it is the view group's filter. In either case it falls
 * back to the list's first entry. It then refreshes the list's selection frames and fills the seek
 * bar. Tapping an item sets that filter to its default progress and applies it to the view group.
 * Dragging the bar only updates the filter's progress until release, when it is applied. hide
 * re-enables swapping, shows the action bar, hides the bar and clears the group's current template
 * view.
 */
package com.prisario.photoeditor.ui.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.utils.FilterUtils;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.OnSeekBarChangeListener;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.lb.library.DensityUtils;

import res.ColorRes;
import res.DrawableRes;
import res.LayoutRes;
import res.StringRes;
import res.ViewIds;

import java.util.List;

import filter.GlitchFilter;
import decoration.SpacingItemDecoration;

import progressfilter.ProgressFilter;

import menu.MenuPanel;

public class TemplateGlitchMenu implements MenuPanel, View.OnClickListener {
    private RecyclerView rvGlitch;
    private View view;
    private GlitchAdapter glitchAdapter;
    private TemplateActivity mActivity;
    private GlitchFilter currentFilter;
    private List<GlitchFilter> gpuGlitchFilters;
    private LinearLayout layoutSeekBar;
    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;
    private TemplateViewGroup templateViewGroup;

    public TemplateGlitchMenu(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        mActivity = activity;
        this.templateViewGroup = templateViewGroup;
        view = activity.getLayoutInflater().inflate(LayoutRes.layout_template_glitch_menu, null);
        view.findViewById(ViewIds.menu_close).setOnClickListener(this);
        gpuGlitchFilters = FilterUtils.getGlitchFilters(mActivity);
        layoutSeekBar = mActivity.findViewById(ViewIds.layout_seek_bar);
        // The seek-bar layout's children are read by index: 0 is the bar and 1 is the progress
        // text, so the layout must keep this order.
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only progress filters take the bar's value; other filters leave it unused.
                if (currentFilter instanceof ProgressFilter) {
                    ((ProgressFilter) currentFilter).setProgress(progress);
                    tvProgress.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is pushed to the view group only when the drag ends; during the drag
                // only the filter's progress changes.
                TemplateGlitchMenu.this.templateViewGroup.setGlitchFilter(currentFilter);
            }
        });
        // 2 dp of spacing, for example 6 px at density 3, is used for every gap of the decoration.
        int itemDecoration = DensityUtils.dp2px(mActivity, 2);
        rvGlitch = (RecyclerView) view.findViewById(ViewIds.rv_glitch);
        rvGlitch.addItemDecoration(new SpacingItemDecoration(itemDecoration, true, false, itemDecoration, itemDecoration));
        rvGlitch.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter();
        rvGlitch.setAdapter(glitchAdapter);
    }

    @Override
    public int getMenuHeight() {
        // MenuContainer uses this both as the frame height and as the slide distance.
        return DensityUtils.dp2px(mActivity, 152);
    }

    @Override
    public View getMenuView() {
        return view;
    }

    @Override
    public void hide() {
        // Undoes the swap lock set in show.
        templateViewGroup.setSwapEnabled(true);
        mActivity.showActionBar();
        showSeekBarLayout(false);
        templateViewGroup.setCurrentTemplateViewNull();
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
        templateViewGroup.setSwapEnabled(false);
        TemplatePhoto currentPhoto = templateViewGroup.getCurrentPhoto();
        // Precedence: a selected photo's filter first, or the group's filter when no photo is
        // selected, then the list's first entry.
        if (currentPhoto == null) {
            if (templateViewGroup.getGlitchFilter() != null) {
                currentFilter = templateViewGroup.getGlitchFilter();
            } else {
                currentFilter = gpuGlitchFilters.get(0);
            }
        } else if(currentPhoto.getGlitchFilter()!=null){
            currentFilter = currentPhoto.getGlitchFilter();
        }else{
            currentFilter = gpuGlitchFilters.get(0);
        }
        // The "check" payload rebinds only the selection frames, not the thumbnails and names.
        glitchAdapter.refreshChecked();
        // For a filter without progress, the bar keeps its old value, but showSeekBarLayout keeps
        // it hidden.
        if (currentFilter instanceof ProgressFilter) {
            tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
            seekBarFilter.setProgress(((ProgressFilter) currentFilter).getProgress());
        }
        showSeekBarLayout(true);
    }

    public void showSeekBarLayout(boolean show) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        layoutSeekBar.setVisibility(show && currentFilter instanceof ProgressFilter ? View.VISIBLE : View.INVISIBLE);
    }

    class GlitchAdapter extends RecyclerView.Adapter<GlitchHolder> {

        @Override
        public int getItemCount() {
            return gpuGlitchFilters == null ? 0 : gpuGlitchFilters.size();
        }

        @Override
        public void onBindViewHolder(GlitchHolder holder, int position) {
            holder.onBind(position);
        }

        @Override
        public void onBindViewHolder(GlitchHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind; any payload updates only the selection
            // frame.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.onRefresh(position);
            }
        }

        public GlitchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GlitchHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_template_glitch, parent, false));
        }

        private void refreshChecked() {
            // The payload's content is not checked; its presence alone selects the light refresh
            // path.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    class GlitchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivGlitchThumb;
        private TextView tvGlitchName;
        private ImageView ivSelectFrame;

        public GlitchHolder(View itemView) {
            super(itemView);
            ivGlitchThumb = (ImageView) itemView.findViewById(ViewIds.iv_glitch_thumb);
            tvGlitchName = (TextView) itemView.findViewById(ViewIds.tv_glitch_name);
            ivSelectFrame = (ImageView) itemView.findViewById(ViewIds.iv_select_frame);
            itemView.setOnClickListener(this);
        }

        public void onBind(int position) {
            // The first entry stands for "no glitch" and has its own icon and label
            if (position == 0) {
                ivGlitchThumb.setImageResource(DrawableRes.ic_glitch_none);
                tvGlitchName.setText(StringRes.glitch_none);
            } else {
                GlitchFilter filter =gpuGlitchFilters.get(position);
                ivGlitchThumb.setImageResource(filter.getThumb());
                tvGlitchName.setText(filter.getName());
            }
            onRefresh(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Tapping the already-selected entry changes nothing and keeps its adjusted progress.
            if (currentFilter.equals(gpuGlitchFilters.get(position))) {
                return;
            }
            currentFilter=gpuGlitchFilters.get(position);
            glitchAdapter.refreshChecked();
            // Every entry after the first is cast to ProgressFilter, so the list must hold only
            // progress filters beyond index 0.
            if (position != 0) {
                ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                seekBarFilter.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
            }
            // Applied at once on tap, unlike seek-bar changes, which wait for release.
            templateViewGroup.setGlitchFilter(currentFilter);
            showSeekBarLayout(true);
        }

        public void onRefresh(int position) {
            // The "none" entry gets a frame with no background; other selected entries get the
            // tinted background and frame.
            if (currentFilter.equals(gpuGlitchFilters.get(position))) {
                if (position == 0) {
                    // A color of 0 is fully transparent.
                    ivSelectFrame.setBackgroundColor(0);
                    ivSelectFrame.setImageResource(DrawableRes.select_frame_none);
                } else {
                    ivSelectFrame.setBackgroundColor(ContextCompat.getColor(mActivity, ColorRes.select_frame_background));
                    ivSelectFrame.setImageResource(DrawableRes.select_frame);
                }
                ivSelectFrame.setVisibility(View.VISIBLE);
            } else {
                ivSelectFrame.setVisibility(View.GONE);
            }
        }
    }
}

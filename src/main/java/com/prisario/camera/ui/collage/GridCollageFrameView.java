/*
 * Builds the frame panel's view when asked and fills it in the background. createView inflates the
 * menu, turns on the activity's busy state and loads the frame list on a background executor. Back
 * on the UI thread it clears the busy state and, if a list arrived, calls setData. setData binds a
 * pager with one page per frame type and links the tabs to it, so a tab and its page share one
 * type index. Both the adapter and the tab titles read mFrameBean, so setData runs only after that
 * field is set.
 */
package com.prisario.camera.ui.collage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools.BackgroundExecutor;
import com.prisario.camera.ui.function.FunctionView;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.CollageFramePagerFragment;
import com.prisario.photoeditor.utils.FrameUtils;
import com.prisario.photoeditor.utils.GroupNameUtils;

import photo.filter.selfie.beauty.camera.R;

/**
 * The collage's frame panel: a tab per frame type of the resource server's list, each a page of
 * its frames (CollageFramePagerFragment); a tap sets the frame over the whole collage
 * (GridCollageActivity.collageFrameView), downloading it first where needed.
 */
public class GridCollageFrameView extends FunctionView {
    /**
     * Kept typed as GridCollageActivity, beside the base class's mActivity, for processing() and
     * as the host of the page fragments.
     */
    private final GridCollageActivity mCollageActivity;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    /**
     * Null until the background load returns a list; the adapter and the tab callback look up
     * types in it by position.
     */
    private FrameBean mFrameBean;

    public GridCollageFrameView(GridCollageActivity activity) {
        super(activity);
        mCollageActivity = activity;
    }

    @Override
    protected View createView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.collage_frame_menu, mFunctionLayout, false);
        ((TextView) view.findViewById(R.id.function_title)).setText(R.string.photoeditor_frame);
        view.findViewById(R.id.function_close).setOnClickListener(v -> hide());
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        // The list comes from the server (or its kept copy) off the main thread; the screen waits.
        mCollageActivity.processing(true);
        BackgroundExecutor.execute(() -> {
            final FrameBean frameBean = FrameUtils.loadFrameBean(mActivity);
            // Views and the adapter may only be touched on the main thread, hence the hop back
            // before setData.
            mActivity.runOnUiThread(() -> {
                mCollageActivity.processing(false);
                // When the list is null, the pager gets no adapter and no tabs are made.
                if (frameBean != null) {
                    mFrameBean = frameBean;
                    setData();
                }
            });
        });
        return view;
    }

    private void setData() {
        // Hosted by the activity, so the page fragments live in the activity's fragment manager.
        mViewPager.setAdapter(new FragmentStateAdapter(mCollageActivity) {
            @Override
            public int getItemCount() {
                // Position i in both the pager and the tabs stands for getTypes().get(i).
                return mFrameBean.getTypes().size();
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Each page receives just the frames of its type, filtered out of the whole list.
                return CollageFramePagerFragment.create(FrameUtils.getFramesOfType(mFrameBean,
                        mFrameBean.getTypes().get(position).getType()));
            }
        });
        // attach() needs the adapter already set; the mediator then makes one tab per adapter item
        // and calls this lambda to fill it.
        new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) -> {
            // Inflated against tab.view for its layout params only; setCustomView then puts it in
            // the tab.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_tab_item, tab.view, false);
            TextView title = view.findViewById(R.id.tab_title);
            title.setText(GroupNameUtils.getGroupName(mActivity, mFrameBean.getTypes().get(position).getType()));
            tab.setCustomView(view);
        }).attach();
    }
}

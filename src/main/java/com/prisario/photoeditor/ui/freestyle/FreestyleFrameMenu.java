/*
 * Shows the frame chooser: frame data is loaded off the UI thread and laid out as one ViewPager2
 * page per frame type, with tabs titled by group name. lastFrame holds the frame to fall back to.
 * show() records the canvas frame on opening, and the confirm button records the frame chosen.
 * hide() puts lastFrame back if the canvas holds a different one, so a frame previewed without
 * confirming is undone. useFrame applies a frame and turns the pager to that frame's type page.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools.BackgroundExecutor;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.FreestyleFramePagerFragment;
import com.prisario.photoeditor.ui.menu.MenuPanel;
import com.prisario.photoeditor.utils.FrameUtils;
import com.prisario.photoeditor.utils.GroupNameUtils;
import com.lb.library.DisplayUtils;

public class FreestyleFrameMenu implements MenuPanel, View.OnClickListener {
	private FreeStyleActivity mActivity;
	private View view;

	private TabLayout tabLayout;
	private ViewPager2 viewPager;

	/**
	 * The frame that hide() restores. It is updated only by show() and by the confirm button.
	 */
	private FrameBean.Frame lastFrame;

	private FrameBean frameBean;

	private TabLayoutMediator mediator;

	public FreestyleFrameMenu(FreeStyleActivity activity) {
		this.mActivity = activity;
		view = activity.getLayoutInflater().inflate(R.layout.layout_freestyle_frame_menu, null);
		view.findViewById(R.id.btn_frame_shop).setOnClickListener(this);
		view.findViewById(R.id.btn_frame_confirm).setOnClickListener(this);
		tabLayout = view.findViewById(R.id.tab_layout);
		viewPager = view.findViewById(R.id.view_pager);
		reload();
	}

	/** Loads the frame list anew (after frames were downloaded in the shop) and shows it. */
	public void reload() {
		// The busy state is turned on before the background load and always turned off on the UI
		// thread afterwards. A null result leaves the pager as it was.
		mActivity.processing(true);
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The field is written on the background thread and read only inside the
				// runOnUiThread callback that follows.
				frameBean = FrameUtils.loadFrameBean(mActivity);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.processing(false);
						if (frameBean != null) {
							setData();
						}
					}
				});
			}
		});
	}

	private void scrollToPosition(FrameBean.Frame frame) {
		if (frame == null) {
			return;
		}
		// A negative position means the frame's type was not found, and the pager is not moved.
		int position = FrameUtils.findTypePosition(frameBean, frame);
		if (position >= 0) {
			viewPager.setCurrentItem(position);
		}
	}

	private void setData() {
		// Each call installs a new adapter. Its page count and the frames on each page come from
		// the frameBean present at that time.
		viewPager.setAdapter(new FragmentStateAdapter(mActivity) {
			@Override
			public int getItemCount() {
				return frameBean.getTypes().size();
			}

			@Override
			public Fragment createFragment(int position) {
				FreestyleFramePagerFragment pagerFragment = FreestyleFramePagerFragment.create(FrameUtils.getFramesOfType(frameBean, frameBean.getTypes().get(position).getType()));
				return pagerFragment;
			}
		});

		// The previous mediator is detached before a new one is built, so reloading rebuilds the
		// tabs against the new adapter.
		if (mediator != null) {
			mediator.detach();
		}
		mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(TabLayout.Tab tab, int position) {
				View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_tab_item, tab.view, false);
				TextView textView = view.findViewById(R.id.tab_title);
				textView.setText(GroupNameUtils.getGroupName(mActivity, frameBean.getTypes().get(position).getType()));
				tab.setCustomView(view);
			}
		});
		mediator.attach();
	}

	@Override
	public int getMenuHeight() {
		// The panel takes 40% of the screen height; a 2000 px screen gives 800 px.
		return (int) (DisplayUtils.getScreenHeight(mActivity) * 0.4f);
	}

	@Override
	public View getMenuView() {
		return view;
	}

	@Override
	public void hide() {
		// Frames are compared by reference. A frame applied through useFrame but not confirmed is
		// replaced by lastFrame, which may be null.
		if (lastFrame != mActivity.mFreeStyleView.getFrame()) {
			mActivity.mFreeStyleView.setFrame(lastFrame);
		}
	}

	@Override
	public boolean isHideActionBar() {
		return true;
	}

	@Override
	public boolean isOverlay() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_frame_confirm) {
			// The frame is recorded before hideMenu, so the hide() that follows finds no
			// difference and keeps the choice.
			lastFrame = mActivity.mFreeStyleView.getFrame();
			mActivity.hideMenu();
		} else if (id == R.id.btn_frame_shop) {
			ShopActivity.openActivity(mActivity, 2, 5, false, 36);
		}
	}

	@Override
	public void show() {
		lastFrame = mActivity.mFreeStyleView.getFrame();
	}

	/**
	 * Null frames are ignored, so neither the canvas nor the pager changes.
	 */
	public void useFrame(FrameBean.Frame frame) {
		if (frame != null) {
			mActivity.mFreeStyleView.setFrame(frame);
			scrollToPosition(frame);
		}
	}
}

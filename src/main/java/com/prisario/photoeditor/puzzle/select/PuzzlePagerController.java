package com.prisario.photoeditor.puzzle.select;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;
import photo.lib.core.AppUtils;

/**
 * Shows the pager as an overlay inside a parent. While it is shown, the parent's other children
 * are hidden, and hide restores them.
 */
public class PuzzlePagerController {
    PuzzleSelectActivity activity;
    PuzzlePagerAdapter pagerAdapter;
    ViewPager viewPager;

    public PuzzlePagerController(PuzzleSelectActivity activity) {
        this.activity = activity;
        this.viewPager = (ViewPager) activity.getLayoutInflater().inflate(R.layout.layout_puzzle_select_pager, null);
        this.viewPager.setPageMargin(AppUtils.dpToPx(activity, 12.0f));
        this.pagerAdapter = new PuzzlePagerAdapter(this,activity.getLayoutInflater());
        this.viewPager.setAdapter(this.pagerAdapter);
    }

    /**
     * Sets every child except the pager to VISIBLE (0) or GONE (8). A null container is ignored.
     */
    final void setChildrenVisible(ViewGroup container, boolean visible) {
        if (container != null) {
            int i = 0;
            while (i < container.getChildCount()) {
                View child = container.getChildAt(i);
                if (child == this.viewPager) {
                    i++;
                } else {
                    child.setVisibility(visible ? 0 : 8);
                    i++;
                }
            }
        }
    }

    /**
     * Items and position are set before attaching, so the pager opens on the chosen page. A call
     * while already attached only swaps the items and page, with no new animation.
     */
    public void show(ViewGroup parent, List<String> images, int position) {
        this.pagerAdapter.setItems(images);
        this.viewPager.setCurrentItem(position, false);
        if (this.viewPager.getParent() == null) {
            parent.addView(this.viewPager);
            Animation showAni = AnimationUtils.loadAnimation(this.activity, R.anim.puzzle_scale_alpha_in);
            showAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Siblings are hidden only after the scale-in ends, so they stay visible
                    // behind the pager while it animates.
                    setChildrenVisible(parent, false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.viewPager.startAnimation(showAni);
        }
    }

    /**
     * Returns false when the pager is not attached. It returns true when a hide starts or an
     * animation is already running.
     */
    public boolean hide() {
        if (this.viewPager.getParent() == null) {
            return false;
        }
        Animation hideAni = this.viewPager.getAnimation();
        // While any pager animation is running, including the show animation, nothing new starts.
        if (hideAni != null && hideAni.hasStarted() && !hideAni.hasEnded()) {
            return true;
        }
        ViewGroup parent = (ViewGroup) this.viewPager.getParent();
        // Siblings come back before the scale-out starts, so they are visible while the pager
        // fades.
        setChildrenVisible(parent, true);
        hideAni = AnimationUtils.loadAnimation(this.activity, R.anim.puzzle_scale_alpha_out);
        hideAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager is detached and cleared only after the animation ends. getParent() is
                // then null again, which lets show attach it anew.
                parent.removeView(PuzzlePagerController.this.viewPager);
                PuzzlePagerController.this.pagerAdapter.clearItems();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.viewPager.startAnimation(hideAni);
        return true;
    }
}
